/*
 * Reuses one ListView for two stages. onCreateView fills it with the class names from the
 * arguments, and tapping a class stores it in mClass and requests that class's statistics with
 * this fragment as listener. requestCompleted keeps the first returned row as mClassRow and
 * switches the list to the student stage, where row 0 stands for the whole class and later rows
 * map to mClassRow's user collection. Picking a row reports through the callback held by
 * GlobalDataManager and then dismisses the sheet; a failed request dismisses it too.
 */
package com.rentalio.kitaboocloud.analytics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.rentalio.kitaboo.constants.utils.Utils;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.AnalyticsDataVo;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.notifier.GlobalDataManager;
import com.rentalio.services.adapter.KitabooServiceAPI;
import com.rentalio.services.exception.ServiceException;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.kitaboo.response.FetchAnalyticsServiceResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.util.ArrayList;

/**
 * The statistics screen's picker, from the bottom: first the book's classes (arguments "classList",
 * "bookId"); a class then lists "all students" and each of its students, and the choice goes to
 * the screen's AddAnalyticsStudentSelectCallback before the sheet closes.
 */
public class StudentBottomSwipeDialogFragment extends BottomSheetDialogFragment implements IServiceResponseListener {

    private ListView mList;
    private ArrayList<IClass> mClassList;
    /**
     * This is the class tapped last. It is set in the click handler before the request starts, so
     * it is in place by the time the student rows can be picked.
     */
    private IClass mClass;
    /**
     * This is the first row of the statistics response. Its getUserColl supplies the student names
     * and is also the list indexed on a pick, so the two stay in step.
     */
    private AnalyticsDataVo mClassRow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The class list is read on each onCreateView, so a recreated view starts again at the
        // class stage.
        mClassList = getArguments().getParcelableArrayList("classList");
        mList = new ListView(getContext());
        showClasses();
        return mList;
    }

    private void showClasses() {
        ArrayList<String> names = new ArrayList<String>();
        for (IClass c : mClassList)
            names.add(c.getName());
        mList.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, names));
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mClass = mClassList.get(position);
                // The token comes from the signed-in user, and the fixed timestamp is passed
                // through Utils.escapeString before it is sent.
                KitabooServiceAPI.getObject().getServiceAdapter().getAnalytics(getArguments().getLong("bookId"), mClass.getID(),
                        UserController.getInstance(getContext()).getUserVO().getToken(), Utils.escapeString("1970-01-01 00:00:01"),
                        StudentBottomSwipeDialogFragment.this);
            }
        });
    }

    private void showStudents() {
        ArrayList<String> names = new ArrayList<String>();
        // Row 0 is the whole class, which shifts every student down by one: the student at index 0
        // of getUserColl appears at list position 1.
        names.add(getString(R.string.all_students_text));
        for (AnalyticsDataVo student : mClassRow.getUserColl())
            names.add(student.getName());
        mList.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, names));
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AddAnalyticsStudentSelectCallback callback = GlobalDataManager.getInstance().getAnalyticCallback();
                if (position == 0) {
                    // The whole-class choice passes mClassRow itself with isAllStudent true and
                    // leaves the current user name untouched.
                    callback.onStudentSelected(null, mClassRow, mClass, true, false);
                } else {
                    // This undoes the one-row shift, so tapping position 3 picks
                    // getUserColl().get(2).
                    AnalyticsDataVo student = mClassRow.getUserColl().get(position - 1);
                    // The name is stored before the callback runs, so it is already in
                    // GlobalDataManager while the callback handles the pick.
                    GlobalDataManager.getInstance().setCurrentUserName(student.getName());
                    callback.onStudentSelected(null, student, mClass, false, true);
                }
                // The sheet is dismissed after either branch, so it reports only one selection.
                dismiss();
            }
        });
    }

    @Override
    public void requestCompleted(IServiceResponse response) {
        FetchAnalyticsServiceResponse analytics = (FetchAnalyticsServiceResponse) response;
        // isAdded skips a response that arrives after the sheet is gone. An empty list leaves the
        // class stage showing, so another class can be tapped.
        if (isAdded() && !analytics.getListOfdata().isEmpty()) {
            // Only the first row is used, and it must carry the user collection that showStudents
            // lists.
            mClassRow = analytics.getListOfdata().get(0);
            showStudents();
        }
    }

    @Override
    public void requestErrorOccured(ServiceException exception) {
        // Any request failure closes the sheet without reporting a choice; the isAdded check
        // avoids dismissing a sheet that is already detached.
        if (isAdded())
            dismiss();
    }
}
