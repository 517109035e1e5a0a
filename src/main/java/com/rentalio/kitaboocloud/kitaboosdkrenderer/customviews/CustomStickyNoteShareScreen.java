package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.rentalio.commons.Constants.EBookType;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.UserClassVO;
import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.customui.interfaces.IStickyNoteShareSettingListener;
import com.rentalio.customui.interfaces.IUser;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

import java.util.ArrayList;

/**
 * The screen that shares a sticky note with classes: one check box per class of the user; sharing
 * adds every member of the chosen classes (but the user) to the note's share list and hands the
 * note to the reader (IStickyNoteShareSettingListener) once per chosen class.
 */
public class CustomStickyNoteShareScreen extends LinearLayout {

    public interface onNoteShareItemClick {
        void onShareClicked(View v);

        void onCancelClicked(View v);
    }

    private final CustomNoteView mNoteView;
    private final LinearLayout mClassList;
    private final ArrayList<CheckBox> mChecks = new ArrayList<>();
    private ArrayList<IClass> mClasses = new ArrayList<>();
    private HighlightVO mHighlight;
    private long mUserID;
    private onNoteShareItemClick mItemClickListener;

    public CustomStickyNoteShareScreen(Context context, CustomNoteView noteView, ReaderThemeSettingVo readerTheme) {
        super(context);
        mNoteView = noteView;
        setOrientation(VERTICAL);
        setPadding(24, 24, 24, 24);
        setBackgroundColor(Color.WHITE);
        mClassList = new LinearLayout(context);
        mClassList.setOrientation(VERTICAL);
        addView(mClassList);
        LinearLayout buttons = new LinearLayout(context);
        Button share = new Button(context);
        share.setText(R.string.note_share);
        share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onShareClicked(v);
                }
            }
        });
        Button cancel = new Button(context);
        cancel.setText(R.string.delete_popup_cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onCancelClicked(v);
                }
            }
        });
        buttons.addView(share);
        buttons.addView(cancel);
        addView(buttons);
    }

    public void addItemClickListner(onNoteShareItemClick listener) {
        mItemClickListener = listener;
    }

    public void setData(ArrayList<IClass> classes, long userID, String accountType, HighlightVO highlight,
                        EBookType readerType, String selectedHighlightColor) {
        mClasses = classes == null ? new ArrayList<IClass>() : classes;
        mUserID = userID;
        mHighlight = highlight;
        mClassList.removeAllViews();
        mChecks.clear();
        for (IClass userClass : mClasses) {
            CheckBox check = new CheckBox(getContext());
            check.setText(userClass.getID());
            mChecks.add(check);
            mClassList.addView(check);
        }
    }

    /** Shares from the note popup, then closes it. */
    public void shareClicked() {
        share();
        if (mNoteView != null) {
            mNoteView.dismiss();
        }
    }

    /** Shares a note opened from My Data (the caller closes its own dialog). */
    public void myDataSharehareClicked() {
        share();
    }

    /** Back to the note without sharing. */
    public void cancelClicked() {
        if (mNoteView != null) {
            mNoteView.showNoteContent();
        }
    }

    /**
     * Puts the members of the checked classes on the note's share list and tells the reader,
     * once per checked class. The note's own user is never added.
     */
    void share() {
        if (mHighlight == null) {
            return;
        }
        IStickyNoteShareSettingListener listener = getContext() instanceof IStickyNoteShareSettingListener
                ? (IStickyNoteShareSettingListener) getContext() : null;
        for (int i = 0; i < mClasses.size(); i++) {
            if (!mChecks.get(i).isChecked() || !(mClasses.get(i) instanceof UserClassVO)) {
                continue;
            }
            UserClassVO userClass = (UserClassVO) mClasses.get(i);
            addMembers(mHighlight, userClass, mUserID);
            if (listener != null) {
                listener.onStickyNoteDataSaveToDataBase(mHighlight, userClass);
            }
        }
    }

    /** Adds the class's members, but userID and those already on it, to the note's share list. */
    static void addMembers(HighlightVO highlight, UserClassVO userClass, long userID) {
        for (IUser member : userClass.getStudentList()) {
            if (member.getUserID() != userID && !isSharedWith(highlight, member.getUserID())) {
                UserVO user = new UserVO();
                user.setUserID(member.getUserID());
                highlight.getUserShareColl().add(user);
            }
        }
    }

    private static boolean isSharedWith(HighlightVO highlight, long userID) {
        for (UserVO user : highlight.getUserShareColl()) {
            if (user.getUserID() == userID) {
                return true;
            }
        }
        return false;
    }
}
