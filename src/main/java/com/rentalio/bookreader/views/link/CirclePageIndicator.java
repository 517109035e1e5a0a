/*
 * Draws one dot per page of a ViewPager's adapter and fills the dot of the current item. It sizes
 * itself from the dot count and radius. It registers with the pager so that a page selection
 * triggers a redraw.
 */
package com.rentalio.bookreader.views.link;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots under a pager, one per page, the current page filled.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * The radius is in pixels. The dot pitch and the view size both follow from it.
	 */
	private float radius = 4;
	private ViewPager viewPager;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRadius(float radius) {
		this.radius = radius;
		requestLayout();
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		// Registering here is what lets onPageSelected repaint when the page changes.
		viewPager.addOnPageChangeListener(this);
		requestLayout();
		invalidate();
	}

	private int count() {
		// With no pager or no adapter the count is 0, which leaves only padding and a margin of
		// one radius.
		return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each dot takes a pitch of 3r, plus r at the end. For 5 pages at r = 4 that gives 5·12 +
		// 4 = 64. Dot centres fall at 2r + 3r·i, so the last dot ends at 60, leaving r on each
		// side.
		int width = (int) (count() * radius * 3 + radius) + getPaddingLeft() + getPaddingRight();
		// The extra pixel keeps the bottom of a stroked circle from being clipped.
		int height = (int) (radius * 2 + 1) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int current = viewPager == null ? 0 : viewPager.getCurrentItem();
		float cy = getPaddingTop() + radius;
		for (int i = 0; i < count(); i++) {
			// The first centre sits at 2r, so the first dot begins one radius in from the padding.
			float cx = getPaddingLeft() + radius * 2 + i * radius * 3;
			paint.setStyle(i == current ? Paint.Style.FILL : Paint.Style.STROKE);
			paint.setColor(i == current ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(cx, cy, radius, paint);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Only selection triggers a repaint. onPageScrolled does nothing, so the filled dot jumps
		// when a page is selected rather than sliding during the drag.
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
