package com.rentalio.bookreader.views.link;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.customui.interfaces.OnMarkupIconClicked;

/**
 * The icon of a link markup on a page: a glyph of the icon font on its background. A tap hands
 * the link to the reader (an OnMarkupIconClicked).
 */
public class LinkView extends TextView implements View.OnClickListener {

    private LinkVO.LinkType type;
    private Object data;

    public LinkView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setOnClickListener(this);
    }

    public LinkView(Context context, LinkVO.LinkType type) {
        this(context);
        this.type = type;
    }

    public LinkVO.LinkType getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /** Plays an audio markup as a tap on the given view would. */
    public void callAudioOnclick(LinkView view) {
        if (getContext() instanceof OnMarkupIconClicked) {
            ((OnMarkupIconClicked) getContext()).OnMarkupClick((LinkVO) data, view);
        }
    }

    /** Clears the border that marks the audio-sync icon playing. */
    public void deselectAudioSyncIcon() {
        setSelected(false);
    }

    @Override
    public void onClick(View v) {
        if (getContext() instanceof OnMarkupIconClicked) {
            ((OnMarkupIconClicked) getContext()).OnMarkupClick((LinkVO) data, this);
        }
    }
}
