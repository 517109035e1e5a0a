package com.rentalio.epubreader.reflowableViewPager;

import java.io.Serializable;

/**
 * A chapter's span in the book's measured scroll height: start is the sum of the heights of the
 * chapters before it, end is start plus its own height. Kept in shared preferences with the map.
 */
public class PageRange implements Serializable {
    private float start;
    private float end;

    public float getStart() {
        return start;
    }

    public void setStart(float start) {
        this.start = start;
    }

    public float getEnd() {
        return end;
    }

    public void setEnd(float end) {
        this.end = end;
    }
}
