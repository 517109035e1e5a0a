/*
 * Lets the user share one My Data note with classes. setUgcItemData builds one check box per
 * class, kept in a list parallel to the class list. shareData walks both lists together and adds
 * each checked class's members to the note's share list through
 * CustomStickyNoteShareScreen.addMembers. It then asks the sharing-setting listener to store the
 * note for that class. The back, share and cancel buttons only forward the tapped view to the
 * click listener.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

import java.util.ArrayList;

/**
 * Shares one note of My Data with classes: a check box per class; sharing puts the members of the
 * checked classes on the note's share list and has the reader store the note once per class.
 */
public class CustomUGCEnterpriseItemSharingScreen extends LinearLayout {

    public interface OnShareViewItemClickListener {
        void onCancelClicked(View view);

        void onBackbtnClicked(View view);

        void onShareClicked(View view);
    }

    /**
     * Used by cancelClicked and passed along each time the note is saved.
     */
    private final CustomMyDataFragment mMyData;
    private final LinearLayout mClassList;
    /**
     * mChecks.get(i) is the check box of mClasses.get(i); setUgcItemData rebuilds both together.
     */
    private final ArrayList<CheckBox> mChecks = new ArrayList<>();
    private ArrayList<IClass> mClasses = new ArrayList<>();
    private HighlightVO mHighlight;
    private long mUserID;
    private CustomISharingSettingListner mShareSettingListener;
    private OnShareViewItemClickListener mClickListener;

    public CustomUGCEnterpriseItemSharingScreen(Context context, CustomMyDataFragment myData,
                                                ReaderThemeSettingVo readerTheme, boolean isMobile) {
        super(context);
        mMyData = myData;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        LinearLayout header = new LinearLayout(context);
        Button back = new Button(context);
        back.setText(R.string.mydata_back);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onBackbtnClicked(v);
                }
            }
        });
        header.addView(back);
        addView(header);
        mClassList = new LinearLayout(context);
        mClassList.setOrientation(VERTICAL);
        addView(mClassList);
        LinearLayout buttons = new LinearLayout(context);
        Button share = new Button(context);
        share.setText(R.string.note_share);
        share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onShareClicked(v);
                }
            }
        });
        Button cancel = new Button(context);
        cancel.setText(R.string.delete_popup_cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onCancelClicked(v);
                }
            }
        });
        buttons.addView(share);
        buttons.addView(cancel);
        addView(buttons);
    }

    public void setOnclickListner(OnShareViewItemClickListener listener) {
        mClickListener = listener;
    }

    public void setShareSettingListenr(CustomISharingSettingListner listener) {
        mShareSettingListener = listener;
    }

    /**
     * Clears the old check boxes before adding new ones, so calling it for another note keeps no
     * stale classes. A null class list shows none.
     */
    public void setUgcItemData(HighlightVO highlight, ArrayList<IClass> classes, long userID, String accountType) {
        mHighlight = highlight;
        mClasses = classes == null ? new ArrayList<IClass>() : classes;
        mUserID = userID;
        mClassList.removeAllViews();
        mChecks.clear();
        for (IClass userClass : mClasses) {
            CheckBox check = new CheckBox(getContext());
            check.setText(userClass.getID());
            mChecks.add(check);
            mClassList.addView(check);
        }
    }

    /** Shares the note with the checked classes. */
    public void myDataSharehareClicked() {
        shareData();
    }

    public void shareData() {
        // With no note set, sharing does nothing.
        if (mHighlight == null) {
            return;
        }
        for (int i = 0; i < mClasses.size(); i++) {
            // Unchecked classes are skipped, and so are classes that are not UserClassVO, since
            // only UserClassVO supplies the member list.
            if (!mChecks.get(i).isChecked() || !(mClasses.get(i) instanceof UserClassVO)) {
                continue;
            }
            UserClassVO userClass = (UserClassVO) mClasses.get(i);
            // Members accumulate on the same note across classes. With user 1 and checked classes
            // with members 1, 2 and 2, 3, the list gains 2 then 3, and the second save already
            // holds both.
            CustomStickyNoteShareScreen.addMembers(mHighlight, userClass, mUserID);
            if (mShareSettingListener != null) {
                // Called once per shared class, after that class's members were added.
                mShareSettingListener.saveMydataHiglightedNotetoDatabase(mHighlight, userClass, mMyData);
            }
        }
    }

    /** Back to the My Data list. */
    public void cancelClicked() {
        // Asks the My Data fragment to open its main screen; nothing is shared.
        if (mMyData != null) {
            mMyData.openMainScreen();
        }
    }
}
