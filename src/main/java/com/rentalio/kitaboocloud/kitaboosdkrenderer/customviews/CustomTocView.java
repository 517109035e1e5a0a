package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.rentalio.commons.Constants.EBookType;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

import java.util.LinkedHashMap;

/**
 * The full-screen TOC panel of phones: one tab per entry of setData (TOC, bookmarks, resources...),
 * whose content the reader builds; a chosen entry goes to the item listener.
 */
public class CustomTocView extends DialogFragment {

    private LinkedHashMap<String, String> mTabs = new LinkedHashMap<>();
    private CustomTOCEnterpriseView.TocItemClickListener mItemClickListener;
    private CustomTocListner mViewListener;
    private ReaderThemeSettingVo mTheme;
    private int mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int mHeight = ViewGroup.LayoutParams.MATCH_PARENT;

    /**
     * @param tag        the fragment's name
     * @param anchor     the action bar item that opened it
     * @param readerType the book's reader type
     */
    public static CustomTocView newInstance(String tag, View anchor, EBookType readerType, boolean isMobile) {
        CustomTocView view = new CustomTocView();
        Bundle args = new Bundle();
        args.putString("tag", tag);
        args.putBoolean("isMobile", isMobile);
        view.setArguments(args);
        return view;
    }

    public void setitemclickListener(CustomTOCEnterpriseView.TocItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setviewlistner(CustomTocListner listener) {
        mViewListener = listener;
    }

    public void setThemeColor(ReaderThemeSettingVo theme) {
        mTheme = theme;
    }

    /** Tabs to show: name -> title, in display order. */
    public void setData(LinkedHashMap<String, String> tabs) {
        mTabs = tabs;
    }

    /** Size of the dialog window in pixels (or a LayoutParams constant). */
    public void setParams(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = TocTabs.build(inflater.getContext(), mTabs, mViewListener, mItemClickListener, mTheme);
        if (mViewListener != null) {
            mViewListener.setTocLayout(root);
        }
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(mWidth, mHeight);
            if (mViewListener != null) {
                mViewListener.setDialogPosition(getDialog());
            }
        }
    }
}
