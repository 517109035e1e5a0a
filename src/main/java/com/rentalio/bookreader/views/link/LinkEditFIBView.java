package com.rentalio.bookreader.views.link;

import android.content.Context;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.customui.interfaces.FIBCallbackListener;

/**
 * The fill-in-the-blank field of a markup: shows the saved answer and, when the reader is done
 * typing, hands the answer to the reader (a FIBCallbackListener) to save; the reader checks it.
 */
public class LinkEditFIBView extends EditText implements TextView.OnEditorActionListener {

	private LinkVO linkVO;

	public LinkEditFIBView(Context context) {
		super(context);
		setSingleLine(true);
		setImeOptions(EditorInfo.IME_ACTION_DONE);
		setOnEditorActionListener(this);
		// The page gives the field a box as high as a line of its text: the answer fills it.
		setPadding(2, 0, 2, 0);
		setIncludeFontPadding(false);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setTextSize(TypedValue.COMPLEX_UNIT_PX, h * 0.75f);
	}

	public void setLinkVO(LinkVO linkVO) {
		this.linkVO = linkVO;
		setText(linkVO.getUserAnswer());
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId != EditorInfo.IME_ACTION_DONE || linkVO == null) {
			return false;
		}
		String answer = getText().toString().trim();
		if (getContext() instanceof FIBCallbackListener) {
			((FIBCallbackListener) getContext()).onSavingTheUserAnswer(linkVO, answer, true);
		}
		return true;
	}
}
