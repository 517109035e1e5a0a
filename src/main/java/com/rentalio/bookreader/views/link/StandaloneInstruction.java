/*
 * buildView inflates the given layout, fills in the instruction and wires its close button; the
 * caller then places getView() in a PopupWindow, passes that in and calls setPosition with the
 * markup icon. Closing dismisses the popup and clears the shared popup flag.
 */
package com.rentalio.bookreader.views.link;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.epubreader.R;

/**
 * The text of an instruction markup, shown in a popup beside the markup's icon.
 */
public class StandaloneInstruction implements View.OnClickListener {

	private final Context context;
	private final String instruction;
	private View view;
	private PopupWindow popupWindow;
	private View linkView;

	public StandaloneInstruction(Context context, String instruction) {
		this.context = context;
		this.instruction = instruction;
	}

	public void buildView(int layoutId) {
		view = LayoutInflater.from(context).inflate(layoutId, null);
		((TextView) view.findViewById(R.id.instructiontext)).setText(instruction);
		view.findViewById(R.id.instructionclose).setOnClickListener(this);
	}

	public View getView() {
		return view;
	}

	public void setPopupWindow(PopupWindow popupWindow) {
		this.popupWindow = popupWindow;
	}

	public void setLinkView(View linkView) {
		this.linkView = linkView;
	}

	/** Shows the popup under the given markup icon. */
	public void setPosition(View anchor) {
		// setPopupWindow must have run before this call.
		popupWindow.showAsDropDown(anchor);
	}

	@Override
	public void onClick(View v) {
		popupWindow.dismiss();
		// Within this class the flag is cleared only here, on the close button.
		GlobalDataManager.getInstance().setAnyPopupVisible(false);
	}
}
