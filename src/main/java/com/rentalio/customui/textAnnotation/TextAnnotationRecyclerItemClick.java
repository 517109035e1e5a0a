package com.rentalio.customui.textAnnotation;

/**
 * A tap on an item of the text annotation menu; id is the item's menu id.
 */
public interface TextAnnotationRecyclerItemClick {

    void onAnnotationRecyclerItemClick(int id);
}
