/*
 * Shows one screen of highlight-sharing choices for a user's classes. setData builds a bold class
 * title and then one row per other student of each class. Each row has two check boxes, which add
 * or remove that student's ID directly in the class's share and receive sets. Save passes the same
 * class list, with those edits already in it, to the listener. The screen closes once the listener
 * reports success; with no listener, Save just closes it. close() dismisses the tablet dialog when
 * there is one, and otherwise returns My Data to its main screen.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rentalio.customui.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.customui.interfaces.IUser;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.exception.ServiceException;

import java.util.ArrayList;

/**
 * The class sharing settings of My Data: for every member of the user's classes, whether the
 * user's highlights are shared with them and whether theirs are received. Save sends the settings
 * through the reader and closes the screen once the server answered.
 */
public class CustomUGCSharingSettingsScreen extends LinearLayout {

    /**
     * Used by close() only when no dialog was given; with neither set, closing does nothing.
     */
    private final CustomMyDataFragment mMyData;
    private final Dialog mDialog;
    private final LinearLayout mList;
    /**
     * The list given to setData, not a copy, so the check boxes edit the caller's class objects
     * and save() sends those same objects.
     */
    private ArrayList<IClass> mClasses = new ArrayList<>();
    private long mUserID;
    private CustomISharingSettingListner mListener;

    public CustomUGCSharingSettingsScreen(Context context, CustomMyDataFragment myData,
                                          ReaderThemeSettingVo readerTheme, boolean isMobile) {
        this(context, myData, readerTheme, isMobile, null);
    }

    /** dialog: the tablet window the screen sits in, closed with the screen. */
    public CustomUGCSharingSettingsScreen(Context context, CustomMyDataFragment myData,
                                          ReaderThemeSettingVo readerTheme, boolean isMobile, Dialog dialog) {
        super(context);
        mMyData = myData;
        mDialog = dialog;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        LinearLayout header = new LinearLayout(context);
        Button back = new Button(context);
        back.setText(R.string.mydata_back);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        Button save = new Button(context);
        save.setText(R.string.ugc_save_settings);
        save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        header.addView(back);
        header.addView(save);
        addView(header);
        mList = new LinearLayout(context);
        mList.setOrientation(VERTICAL);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(mList);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public void setShreSettingListener(CustomISharingSettingListner listener) {
        mListener = listener;
    }

    /**
     * Rebuilds every row from scratch on each call, and a null list counts as empty. Entries that
     * are not UserClassVO get no rows but stay in mClasses and are still sent by save().
     */
    public void setData(ArrayList<IClass> classes, long userID, String accountType) {
        mClasses = classes == null ? new ArrayList<IClass>() : classes;
        mUserID = userID;
        mList.removeAllViews();
        for (IClass item : mClasses) {
            if (!(item instanceof UserClassVO)) {
                continue;
            }
            final UserClassVO userClass = (UserClassVO) item;
            TextView title = new TextView(getContext());
            title.setText(userClass.getID());
            title.setTypeface(null, Typeface.BOLD);
            mList.addView(title);
            // The user's own entry is skipped, so nobody gets a row for sharing with themselves.
            for (IUser member : userClass.getStudentList()) {
                if (member.getUserID() == mUserID) {
                    continue;
                }
                // The share and receive sets hold Integer values, so the long ID is narrowed to
                // int for both the initial contains checks and later edits.
                final int memberID = (int) member.getUserID();
                LinearLayout row = new LinearLayout(getContext());
                TextView name = new TextView(getContext());
                name.setText(member.getRoleName() + " " + memberID);
                row.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
                // The box opens ticked when the member is already in the set; ticking or unticking
                // it changes the set at once, not on Save.
                row.addView(toggle(R.string.ugc_share_with, userClass.getShareUserList().contains(memberID),
                        new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton b, boolean checked) {
                                set(userClass.getShareUserList(), memberID, checked);
                            }
                        }));
                row.addView(toggle(R.string.ugc_receive_from, userClass.getRecieveUserList().contains(memberID),
                        new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton b, boolean checked) {
                                set(userClass.getRecieveUserList(), memberID, checked);
                            }
                        }));
                mList.addView(row);
            }
        }
    }

    private CheckBox toggle(int title, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        CheckBox box = new CheckBox(getContext());
        box.setText(title);
        box.setChecked(checked);
        box.setOnCheckedChangeListener(listener);
        return box;
    }

    /**
     * Adds the ID when on is true and removes it otherwise; adding an ID already there or removing
     * one that is absent leaves the set unchanged. For example, set(s, 42, true) on {7} gives {7,
     * 42}.
     */
    static void set(java.util.HashSet<Integer> users, int userID, boolean on) {
        if (on) {
            users.add(userID);
        } else {
            users.remove(userID);
        }
    }

    private void save() {
        if (mListener == null) {
            close();
            return;
        }
        // The listener receives mClasses with every toggle already applied, since the sets were
        // edited in place.
        mListener.syncUserForHighlightSettingService(mClasses, new IServiceResponseListener() {
            @Override
            public void requestCompleted(IServiceResponse response) {
                // post runs close() on this view's UI thread, so dismissing the dialog or
                // switching screens works whichever thread delivers the answer.
                post(new Runnable() {
                    @Override
                    public void run() {
                        close();
                    }
                });
            }

            @Override
            public void requestErrorOccured(ServiceException exception) {
            }
        });
    }

    /**
     * The dialog takes precedence: with one present, My Data is not told to switch screens.
     */
    private void close() {
        if (mDialog != null) {
            mDialog.dismiss();
        } else if (mMyData != null) {
            mMyData.openMainScreen();
        }
    }
}
