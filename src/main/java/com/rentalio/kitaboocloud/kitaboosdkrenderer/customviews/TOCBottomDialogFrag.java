package com.rentalio.kitaboocloud.kitaboosdkrenderer.customviews;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.kitaboocloud.sdkreadertheme.themePojo.ReaderThemeSettingVo;

import java.util.LinkedHashMap;

/**
 * The TOC panel of tablets, as a bottom sheet: one tab per entry of setData, whose content the
 * reader builds; a chosen entry goes to the item listener.
 */
public class TOCBottomDialogFrag extends BottomSheetDialogFragment {

    private LinkedHashMap<String, String> mTabs = new LinkedHashMap<>();
    private CustomTOCEnterpriseView.TocItemClickListener mItemClickListener;
    private CustomTocListner mViewListener;
    private ReaderThemeSettingVo mTheme;

    public static TOCBottomDialogFrag newInstance(String tag, View anchor, EBookType readerType, boolean isMobile) {
        TOCBottomDialogFrag fragment = new TOCBottomDialogFrag();
        fragment.setArguments(arguments(tag, isMobile));
        return fragment;
    }

    static Bundle arguments(String tag, boolean isMobile) {
        Bundle args = new Bundle();
        args.putString("tag", tag);
        args.putBoolean("isMobile", isMobile);
        return args;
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

    /** The sheet opens whole, not at its peek height, which leaves the tabs below a landscape screen. */
    @Override
    public void onStart() {
        super.onStart();
        ((BottomSheetDialog) getDialog()).getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
