package com.rentalio.customui.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;


import org.json.JSONObject;

/**
 * The edit text of a text annotation on a page: its place on the page (x1, y1 and its size in
 * page units, the frame JSON that is stored), its store identity (local and UGC id, mode "N",
 * "M" or "D"), the text typed, its colours and alignment, and the rectangle a drag left it in.
 */
public class ScalableEditText extends AppCompatEditText {

    private String mViewKey;
    private String mFolioID;
    private long mLocalID;
    private long mUGCID;
    private String mMode = "N";
    private String mEnteredText = "";
    private float mX1;
    private float mY1;
    private float mCustomWidth;
    private float mCustomHeight;
    private JSONObject mAnnotationFrame;
    private RectF mUpdatedRect;
    // named in full: View.TextAlignment (an annotation) would shadow an import
    private com.rentalio.customui.textAnnotation.TextAlignment mTextAlignment = com.rentalio.customui.textAnnotation.TextAlignment.LEFT_ALIGN;
    private String mTextColor;
    private String mBackgroundColor;

    public ScalableEditText(Context context) {
        super(context);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mEnteredText = s.toString();
            }
        });
    }

    public String getViewKey() {
        return mViewKey;
    }

    public void setViewKey(String viewKey) {
        mViewKey = viewKey;
    }

    public String getFolioID() {
        return mFolioID;
    }

    public void setFolioID(String folioID) {
        mFolioID = folioID;
    }

    public long getLocalID() {
        return mLocalID;
    }

    public void setLocalID(long localID) {
        mLocalID = localID;
    }

    public long getUGCID() {
        return mUGCID;
    }

    public void setUGCID(long UGCID) {
        mUGCID = UGCID;
    }

    public String getMode() {
        return mMode;
    }

    public void setMode(String mode) {
        mMode = mode;
    }

    public String getmEnteredText() {
        return mEnteredText;
    }

    /** Sets the typed text and shows it. */
    public void setmEnteredText(String text) {
        mEnteredText = text == null ? "" : text;
        if (!mEnteredText.equals(String.valueOf(getText()))) {
            setText(mEnteredText);
        }
    }

    public float getX1() {
        return mX1;
    }

    public void setX1(float x1) {
        mX1 = x1;
    }

    public float getY1() {
        return mY1;
    }

    public void setY1(float y1) {
        mY1 = y1;
    }

    public float getCustomWidth() {
        return mCustomWidth;
    }

    public void setCustomWidth(float customWidth) {
        mCustomWidth = customWidth;
    }

    public float getCustomHeight() {
        return mCustomHeight;
    }

    public void setCustomHeight(float customHeight) {
        mCustomHeight = customHeight;
    }

    public JSONObject getAnnotationFrame() {
        return mAnnotationFrame;
    }

    public void setAnnotationFrame(JSONObject annotationFrame) {
        mAnnotationFrame = annotationFrame;
    }

    /** Where a drag or resize left the view, in screen pixels; null when it has not moved. */
    public RectF getUpdatedRect() {
        return mUpdatedRect;
    }

    public void setUpdatedRect(RectF updatedRect) {
        mUpdatedRect = updatedRect;
    }

    public com.rentalio.customui.textAnnotation.TextAlignment getCustomTextAlignment() {
        return mTextAlignment;
    }

    public void setCustomTextAlignment(com.rentalio.customui.textAnnotation.TextAlignment alignment) {
        mTextAlignment = alignment;
        setGravity(alignment.getGravity() | android.view.Gravity.TOP);
    }

    /** Text colour as "#RRGGBB". */
    public void setEdittextTextColor(String color) {
        mTextColor = color;
        setTextColor(Color.parseColor(color));
    }

    public String getEdittextTextColor() {
        return mTextColor;
    }

    /** Background colour as "#RRGGBB". */
    public void setEdittextBackgroundColor(String color) {
        mBackgroundColor = color;
        setBackgroundColor(Color.parseColor(color));
    }

    public String getEdittextBackgroundColor() {
        return mBackgroundColor;
    }

    public void setKeyboardOpen() {
        requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void setKeyboardClose() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        clearFocus();
    }
}
