package com.rentalio.epubreader.reflowableViewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * The chapter pager of the reflowable reader. Horizontal: chapters are swiped sideways.
 * Vertical: chapters follow each other downwards; the page transformer lays each page out
 * vertically and touches are fed to the pager with x and y swapped.
 */
public class ReflowablePlayerViewpager extends ViewPager {

    public enum Orientation {HORIZONTAL, VERTICAL}

    /**
     * The page callbacks the reader listens to.
     */
    public interface PageChangeListener extends ViewPager.OnPageChangeListener {
    }

    private Orientation direction = Orientation.HORIZONTAL;
    private OnPageChangeListener pageChangeListener;
    private boolean adapterReplaced;

    public ReflowablePlayerViewpager(Context context) {
        super(context);
    }

    public ReflowablePlayerViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Orientation getDirection() {
        return direction;
    }

    public void setDirection(Orientation direction) {
        this.direction = direction;
        if (direction == Orientation.VERTICAL) {
            setPageTransformer(true, new VerticalPageTransformer());
            setOverScrollMode(OVER_SCROLL_NEVER);
        } else {
            setPageTransformer(false, null);
        }
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.pageChangeListener = listener;
        super.setOnPageChangeListener(listener);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        adapterReplaced = getAdapter() != null;
        super.setAdapter(adapter);
    }

    /**
     * A new adapter puts the pager back at item 0 without telling its listener, so opening item
     * 0 of a replacing adapter would go unreported; it is reported as a selected page here.
     */
    @Override
    public void setCurrentItem(int item) {
        boolean reportSelection = adapterReplaced && item == getCurrentItem();
        adapterReplaced = false;
        super.setCurrentItem(item);
        if (reportSelection && pageChangeListener != null) {
            pageChangeListener.onPageSelected(item);
        }
    }

    /**
     * A search result jumps straight to its chapter, with no scroll animation.
     */
    public void setCurrentItemForSearch(int item) {
        setCurrentItem(item, false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (direction != Orientation.VERTICAL) {
            return super.onInterceptTouchEvent(ev);
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (direction != Orientation.VERTICAL) {
            return super.onTouchEvent(ev);
        }
        return super.onTouchEvent(swapXY(ev));
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    private static class VerticalPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            // Undo the sideways slide and move the page by the same fraction of the height.
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(position * page.getHeight());
        }
    }
}
