package com.rentalio.bookreader.views.link;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;

import java.util.ArrayList;

/**
 * The list a multiple-link markup opens: one row per link (its tooltip, or its type). A tap on a
 * row closes the list and opens that link through the reader (an OnMarkupIconClicked).
 */
public class MultiLinkPopup {

	private final Context context;
	private final LinearLayout list;
	private final PopupWindow popup;
	private View anchor;

	public MultiLinkPopup(Context context) {
		this.context = context;
		list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		list.setBackgroundColor(Color.WHITE);
		popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setOutsideTouchable(true);
	}

	/** An invisible icon type leaves the list empty. */
	public void setData(ArrayList<LinkVO> links, LinkVO.Icon_Type iconType) {
		list.removeAllViews();
		if (iconType == LinkVO.Icon_Type.INVISIBLE) {
			return;
		}
		for (final LinkVO link : links) {
			TextView row = new TextView(context);
			String tooltip = link.getTooltip();
			row.setText(tooltip != null && !tooltip.isEmpty() ? tooltip : String.valueOf(link.getType()));
			row.setTextColor(Color.BLACK);
			row.setPadding(24, 16, 24, 16);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popup.dismiss();
					if (context instanceof OnMarkupIconClicked) {
						((OnMarkupIconClicked) context).OnMarkupClick(link, anchor);
					}
				}
			});
			list.addView(row);
		}
	}

	/** Shows the list under the markup, or closes it when it is showing. */
	public void showHidePopup(View anchor) {
		this.anchor = anchor;
		if (popup.isShowing()) {
			popup.dismiss();
		} else {
			popup.showAsDropDown(anchor);
		}
	}
}
