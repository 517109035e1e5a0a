package com.rentalio.bookreader.views.link;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentalio.commons.datamodel.LinkVO;

/**
 * A glossary markup: a clear area over the term on the page; a tap shows the entry (the link's
 * text) in a popup under it.
 */
public class GlossaryView extends FrameLayout implements View.OnClickListener {

	private LinkVO linkVO;

	public GlossaryView(Context context) {
		super(context);
		setOnClickListener(this);
	}

	public void setLinkVO(LinkVO linkVO) {
		this.linkVO = linkVO;
	}

	@Override
	public void onClick(View v) {
		if (linkVO == null) {
			return;
		}
		TextView entry = new TextView(getContext());
		entry.setText(linkVO.getUrl());
		entry.setTextColor(Color.BLACK);
		entry.setBackgroundColor(Color.WHITE);
		entry.setPadding(16, 16, 16, 16);
		PopupWindow popup = new PopupWindow(entry, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popup.setOutsideTouchable(true);
		popup.showAsDropDown(this);
	}
}
