package com.rentalio.bookreader.views.link;

import android.content.Context;
import android.widget.FrameLayout;

import com.rentalio.commons.datamodel.LinkVO;

/**
 * The view of a link markup on a page.
 */
public class LinkView extends FrameLayout {

    private LinkVO.LinkType type;

    public LinkView(Context context) {
        super(context);
    }

    public LinkView(Context context, LinkVO.LinkType type) {
        super(context);
        this.type = type;
    }

    public LinkVO.LinkType getType() {
        return type;
    }
}
