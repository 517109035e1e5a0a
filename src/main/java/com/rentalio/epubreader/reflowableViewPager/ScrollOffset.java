/*
 * Mutable holder for horizontal and vertical scroll offsets as floats. Both start at 0 and change
 * only through the setters.
 */
package com.rentalio.epubreader.reflowableViewPager;

public class ScrollOffset {
    private float yOffset = 0;
    private float xOffset = 0;

    public float getYOffset(){
        return yOffset;
    }

    public float getXOffset(){
        return xOffset;
    }

    public void setYOffset(float offset){
        this.yOffset = offset;
    }

    public void setXOffset(float offset){
        this.xOffset = offset;
    }
}
