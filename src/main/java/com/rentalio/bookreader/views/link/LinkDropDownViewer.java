package com.rentalio.bookreader.views.link;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.customui.interfaces.FIBCallbackListener;

import java.util.Arrays;

/**
 * The dropdown of a markup. Its choices are an empty entry (no answer yet) and the link's
 * ';'-separated URL text; the saved answer is selected again, and a new choice goes to the reader
 * (a FIBCallbackListener).
 */
public class LinkDropDownViewer extends Spinner implements AdapterView.OnItemSelectedListener {

	private LinkVO linkVO;
	private String[] options = new String[0];
	private int shown;

	public LinkDropDownViewer(Context context) {
		super(context, Spinner.MODE_DROPDOWN);
	}

	public void setLinkVO(LinkVO linkVO) {
		this.linkVO = linkVO;
		options = ((linkVO.getUrl() == null ? "" : ";" + linkVO.getUrl())).split(";", -1);
		setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, options));
		shown = Math.max(0, Arrays.asList(options).indexOf(linkVO.getUserAnswer()));
		setSelection(shown);
		setOnItemSelectedListener(this);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The selection made when the view was bound is not a new answer.
		if (position == shown) {
			return;
		}
		shown = position;
		if (getContext() instanceof FIBCallbackListener) {
			((FIBCallbackListener) getContext()).setOnDropDownItemSelected(position, id, linkVO, options);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
