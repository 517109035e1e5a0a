package com.rentalio.kitaboocloud.bookshelf;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Fragment whose real layout sits in a view stub and is inflated only when the fragment is first
 * resumed, so pages the pager creates ahead stay cheap. Subclasses name the layout and set it up in
 * onCreateViewAfterViewStubInflated.
 */
public abstract class BaseViewStubFragment extends Fragment {

    private ViewStub mViewStub;
    private Bundle mSavedInstanceState;
    private boolean mHasInflated = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        mViewStub = new ViewStub(inflater.getContext());
        mViewStub.setLayoutResource(getViewStubLayoutResource());
        root.addView(mViewStub, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mSavedInstanceState = savedInstanceState;
        mHasInflated = false;
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mHasInflated && mViewStub != null) {
            mHasInflated = true;
            View inflatedView = mViewStub.inflate();
            onCreateViewAfterViewStubInflated(inflatedView, mSavedInstanceState);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mViewStub = null;
        mHasInflated = false;
    }

    /** The layout put in place of the stub. */
    protected abstract int getViewStubLayoutResource();

    /** Called once the stub's layout is inflated, with the state the view was created with. */
    protected abstract void onCreateViewAfterViewStubInflated(View inflatedView, Bundle savedInstanceState);
}
