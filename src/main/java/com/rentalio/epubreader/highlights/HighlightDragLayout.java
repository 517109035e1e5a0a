package com.rentalio.epubreader.highlights;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rentalio.bookreader.views.note.NoteViewListener;
import com.rentalio.bookreader.views.note.NoteView;
import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.notifier.GlobalDataManager.PlayerState;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.fixedepubreader.Views.FixedEpubWebView;
import com.rentalio.epubreader.highlights.selection.NoteSelection;

import java.util.ArrayList;

/**
 * Full-size overlay that lays out note icons above the web view and handles dragging them; it
 * expects a FrameLayout parent holding a FixedEpubWebView.
 */
public class HighlightDragLayout extends RelativeLayout implements
		View.OnDragListener, View.OnLongClickListener {

	/**
	 * Holds View that is going to be Dragged
	 */
	private NoteView selectedView;

	/**
	 * Holds Scale factor of parent view
	 */
	private float scale = 1f;

	public HighlightDragLayout(Context context) {
		super(context);
		init();
	}

	/**
	 * Initialize and Sets parameter to Drag layout
	 */
	private void init() {

		// Set On Drag Listener to Layout
		this.setOnDragListener(this);

		// Params for Drag Layout
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		this.setLayoutParams(params);

	}

	@Override
	public boolean onDrag(View v, DragEvent event) {

		switch (event.getAction()) {
		case DragEvent.ACTION_DRAG_STARTED:
			// Only plain-text drags are accepted, matching the clip built in onNoteDragStarted;
			// others get no further drag events.
			if (event.getClipDescription().hasMimeType(
					ClipDescription.MIMETYPE_TEXT_PLAIN))
				return true;
			return false;

		case DragEvent.ACTION_DRAG_ENTERED:

			v.invalidate();
			return true;
		case DragEvent.ACTION_DRAG_LOCATION:
			return true;
		case DragEvent.ACTION_DRAG_EXITED:
			// An exit reported at exactly (0,0) with a note selected is treated as the drag
			// leaving the layout, and listeners get the note's data.
			if ((event.getY() == 0 && event.getX() == 0)
					&& NoteSelection.getInstance().getSelectedNote() != null) {
				GlobalDataManager.getInstance().broadcastOnNoteDragListener(
						NoteSelection.getInstance().getSelectedNote().getData());
			}
			return true;
		case DragEvent.ACTION_DROP:

			LinearLayout localDragLayout = null;
			View localWebView = null;

			// The parent must be a FrameLayout, or the cast throws; the web view and the last
			// LinearLayout child are looked up among its children.
			FrameLayout parentView = (FrameLayout) this.getParent();

			for (int i = 0; i < parentView.getChildCount(); i++) {
				if (parentView.getChildAt(i) instanceof FixedEpubWebView) {
					localWebView = (FixedEpubWebView) parentView.getChildAt(i);
				} else if (parentView.getChildAt(i) instanceof LinearLayout) {
					localDragLayout = (LinearLayout) parentView.getChildAt(i);
				}
			}
			// A drop inside the LinearLayout bounds is not moved, and listeners get the selected
			// note unchanged instead.
			if (selectedView != null && !isDropInsideView(localDragLayout, event)) {
				/**
				 * release view by dropping it
				 */

				// Updates view's position after drag ended
				HighlightVO highlightVO = selectedView.getData();
				// Positions are stored unscaled and relative to the web view's top, the inverse of
				// placeHighlightView.
				highlightVO.setX(event.getX() / scale);
				highlightVO.setY((event.getY() - localWebView.getTop())
						/ scale);

				updateHighlightPosition(event);

			} else if (NoteSelection.getInstance().getSelectedNote() != null) {
				GlobalDataManager.getInstance().broadcastOnNoteDragListener(
						NoteSelection.getInstance().getSelectedNote().getData());
			}
			return true;
		case DragEvent.ACTION_DRAG_ENDED:
			return true;
		default:
			break;
		}
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Returning false here and below never consumes the touch, so it passes through to views
		// underneath.
		if (GlobalDataManager.getInstance().getCurrMode() != PlayerState.NAVIGATION) {
			return false;
		}

		// Only reached in NAVIGATION mode, so this STICKYNOTE branch never runs while the first
		// check stands.
		if (GlobalDataManager.getInstance().getCurrMode() == PlayerState.STICKYNOTE) {
			int yVal = Math.abs(Math.round(event.getY()));
			GlobalDataManager.getInstance().closeStickyNoteOverLay(
					event.getX(), yVal);
		}

		return false;
	}

	/**
	 * Sets Scale to Drag Layout. Is Important when View get scales
	 * @param s
	 */
	public void setScale(float s) {
		scale = s;
	}

	/**
	 * To clear current drag layout view
	 */
	public void clearViews() {
		removeAllViews();

		// Also removes views without triggering a layout pass.
		removeAllViewsInLayout();
	}

	/**
	 * Loads Highlight view and Note view into drag layout
	 *
	 * @param folioId  - folio id for which we have to get Highlights array list
	 * @param bln      - not used
	 * @param dragView - layout the note views are added to
	 */
	public void loadHighlights(String folioId, boolean bln,
							   HighlightDragLayout dragView) {
		// Existing icons are removed first so reloading a folio does not duplicate them.
		clearViews();

		// gets highlight data from SDKManager
		ArrayList<HighlightVO> highLightList = SDKManager.getInstance()
				.getAllHighlightVO(folioId);

		if (highLightList != null) {

			for (int i = 0; i < highLightList.size(); i++) {
				// Only entries with note text and no highlighted text, i.e. standalone notes, get
				// an icon here.
				if (!highLightList.get(i).getNoteData().isEmpty()
						&& highLightList.get(i).getHighlightedText().isEmpty()) {
					// Note Present
					NoteView dragView2 = new NoteView(getContext());
					HighlightVO highlightVO = highLightList.get(i);
					dragView2.setData(highlightVO, false);
					// The local ID is kept as the tag and becomes the drag clip's text.
					dragView2.setTag(highlightVO.getLocalID());// item id is kept as the view tag
					
					dragView2.setListener(new NoteViewListener() {

						@Override
						public void onNoteTapped(NoteView noteView) {
							GlobalDataManager.getInstance().broadcastNotetaped(noteView.getData());

						}

						@Override
						public void onNoteDragStarted(NoteView noteView) {
							NoteSelection.getInstance().setSelectedNote(noteView);
							selectedView = noteView;
							// the drag data carries the note's item id
							String itemIdForDragStart = String.valueOf(noteView.getTag());
							ClipData.Item item = new ClipData.Item(itemIdForDragStart);
							String[] clipDescription = { ClipDescription.MIMETYPE_TEXT_PLAIN };
							ClipData dragData = new ClipData(noteView.getTag().toString(), clipDescription, item);
							DragShadowBuilder shadowBuilder = new DragShadowBuilder(noteView);
							// The view is passed as local state; it is hidden during the drag, the
							// shadow standing in for it.
							noteView.startDrag(dragData,shadowBuilder, noteView, 0);
							noteView.setVisibility(INVISIBLE);
						}

					});

					placeHighlightView(dragView2, highlightVO, dragView);

				}

			}

		}

	}

	/**
	 * @param drgLytView     note View
	 * @param highLayoutVO   highlight vo
	 * @param dragLytHighTVO layout the note view is added to
	 */
	public void placeHighlightView(NoteView drgLytView,
								   HighlightVO highLayoutVO, HighlightDragLayout dragLytHighTVO) {
		// the web view gives the bounds the note icon is kept in
		FixedEpubWebView fixedEpubWebView = null;
		FrameLayout parentView = (FrameLayout) this.getParent();
		for (int i = 0; i < parentView.getChildCount(); i++) {
			if (parentView.getChildAt(i) instanceof FixedEpubWebView) {
				fixedEpubWebView = (FixedEpubWebView) parentView.getChildAt(i);
			}
		}

		// note icon size scaled to the screen density
		float density = getContext().getResources().getDisplayMetrics().densityDpi;

		// Icon size scales with density: a 40-unit icon at 320 dpi with a base of 160 gives 80 px,
		// truncated to whole pixels.
		float highLightSizeH = (float) getContext().getResources().getInteger(R.integer.note_highlight_ic_size);
		//calculation for get proper image size
		float baseDpi = (float) PlayerUIConstants.BASE_DPI;
		highLightSizeH = (int) (highLightSizeH * density * 1.0f / (baseDpi * 1.0f));
		float highLightSizeW = highLightSizeH;

		drgLytView.setLongClickable(true);
		drgLytView.setOnLongClickListener(this);

		//X Position set
		// keep the icon inside the right edge of the web view
		if ((highLayoutVO.getX() * scale) - (highLightSizeW / 2) > fixedEpubWebView.getWidth()) {
			drgLytView.setX(fixedEpubWebView.getWidth() - highLightSizeW);

			// icon would start left of the web view
		} else if (((highLayoutVO.getX() * scale) - highLightSizeW) < 0) {
			// Near the left edge it shifts left by only half an icon instead of a full one.
			drgLytView.setX((highLayoutVO.getX() * scale) - (highLightSizeW / 2));

		} else {
			drgLytView.setX((highLayoutVO.getX() * scale) - highLightSizeW);
		}

		//Y Position set
		// keep the icon inside the bottom edge of the web view
		if (((highLayoutVO.getY() * scale) + fixedEpubWebView.getTop()) - (highLightSizeH / 2) > fixedEpubWebView.getHeight()) {
			drgLytView.setY((fixedEpubWebView.getHeight()+fixedEpubWebView.getTop()) - highLightSizeH);

			// icon would start above the top
		} else if (((highLayoutVO.getY()* scale) +fixedEpubWebView.getTop() - highLightSizeH) < 0) {
			drgLytView.setY((highLayoutVO.getY()* scale) + fixedEpubWebView.getTop() - (highLightSizeH / 2));

		} else {
			drgLytView.setY((highLayoutVO.getY() * scale) + fixedEpubWebView.getTop() - (highLightSizeH / 2));
		}

		dragLytHighTVO.postInvalidate(); // To invoke highlight onDraw() method
		dragLytHighTVO.requestLayout();
		// The view is added to the given layout, which may differ from this one.
		dragLytHighTVO.addView(drgLytView);
	}

	/**
	 * Checks whether drop is successful or not
	 *
	 * @param view
	 *            - targeted view
	 * @param event
	 *            - calculates based on Motion position
	 * @return true or false
	 */
	private boolean isDropInsideView(View view, DragEvent event) {

		boolean isDroppedInsideView = false;
		float vleft, vright, vtop, vbottom;

		if (view != null) {
			vleft = view.getX();
			vtop = view.getY();
			vright = view.getWidth();

			float density = getContext().getResources().getDisplayMetrics().densityDpi;

			float highLightIconSize = (float) getContext().getResources().getInteger(R.integer.note_highlight_ic_size);
			//calculation for get proper image size
			float baseDpi = (float) PlayerUIConstants.BASE_DPI;
			int highLightSize = (int) (highLightIconSize * density * 1.0f / (baseDpi * 1.0f));

			vbottom = view.getHeight() + highLightSize / 2;
			if ((vleft < event.getX() && vbottom > event.getY())) {
				isDroppedInsideView = true;
			}
		}

		return isDroppedInsideView;

	}

	/**
	 * Adjust or correct highlight / Note Position based on touch position
	 *
	 * @param event
	 *            - the drop event
	 */
	private void updateHighlightPosition(DragEvent event) {

		HighlightVO vo = selectedView.getData();
		RelativeLayout parentLayout = (RelativeLayout) selectedView.getParent();

		if (parentLayout != null) {
			int w = selectedView.getWidth() / 2;
			int h = selectedView.getHeight() / 2;

			// Stored position is in unscaled units while the drop point is in screen pixels; both
			// are truncated to ints.
			Point point1 = new Point((int) vo.getX(), (int) vo.getY());
			Point point2 = new Point((int) event.getX(), (int) event.getY());

			// Inset rectangle: a quarter of the note's width on the left, half its width on the
			// right, half its height top and bottom.
			Rect rect1 = new Rect(0 + w / 2, 0 + h, parentLayout.getWidth() - w,
					parentLayout.getHeight() - h);

			boolean isEvent1 = containsPoint(point2, rect1);
			FrameLayout parentView = null;
			View localWebView = null;
			parentView = (FrameLayout) this.getParent();

			for (int i = 0; i < parentView.getChildCount(); i++) {
				if (parentView.getChildAt(i) instanceof FixedEpubWebView) {
					localWebView = (FixedEpubWebView) parentView.getChildAt(i);
				}
			}

			// note icon size scaled to the screen density
			float density = getContext().getResources().getDisplayMetrics().densityDpi;

			float highLightIconSizeW = (float) getContext().getResources().getInteger(R.integer.note_highlight_ic_size);

			//calculation for get proper image size
			float baseDpi = (float) PlayerUIConstants.BASE_DPI;
			int highLightSizeW = (int) (highLightIconSizeW * density * 1.0f / (baseDpi * 1.0f));

			if (isEvent1) {

				// keep the stored position, nudged right when too close to the left edge
				if (point1.x < highLightSizeW) {
					vo.setX(point1.x + 10);
				} else {
					vo.setX(point1.x);
				}
				vo.setY(point1.y);
			} else {

				float highLightIconSizeH = (float) getContext().getResources().getInteger(R.integer.note_highlight_ic_size);
				//calculation for get proper image size
				float baseDpi1 = (float) PlayerUIConstants.BASE_DPI;
				int highLightSizeH = (int) (highLightIconSizeH * density * 1.0f / (baseDpi1 * 1.0f));

				// left, top
				if (point2.x < highLightSizeW && point2.y < highLightSizeH) {
					vo.setX(point2.x + highLightSizeW / 2);
					vo.setY(point2.y + highLightSizeH / 2);
					// right, top
				} else if (point2.x > localWebView.getWidth() - highLightSizeW
						&& point2.y < highLightSizeH) {
					vo.setX(point2.x - highLightSizeW / 2);
					vo.setY(point2.y + highLightSizeH / 2);
					// right, bottom
				} else if (point2.x > localWebView.getWidth() - highLightSizeW
						&& point2.y > localWebView.getHeight() - highLightSizeH) {
					vo.setX(point2.x - highLightSizeW / 2);
					vo.setY(point2.y - highLightSizeH / 2);
					// left, bottom
				} else if (point2.x < highLightSizeW
						&& point2.y > localWebView.getHeight() - highLightSizeH) {
					vo.setX(point2.x + highLightSizeW / 2);
					vo.setY(point2.y - highLightSizeH / 2);
					// left, center
				} else if (point2.x < highLightSizeW && point2.y > highLightSizeH
						&& point2.y < localWebView.getHeight() - highLightSizeH) {
					vo.setX(point2.x + highLightSizeW / 2);
					vo.setY(point2.y);
					// top, center
				} else if (point2.x > highLightSizeW
						&& point2.y < highLightSizeH
						&& point2.x < localWebView.getWidth() - highLightSizeW) {
					vo.setX(point2.x);
					vo.setY(point2.y + highLightSizeH / 2);
					// right, center
				} else if (point2.x > localWebView.getWidth() - highLightSizeW
						&& point2.y > highLightSizeH
						&& point2.y < localWebView.getHeight() - highLightSizeH) {
					vo.setX(point2.x - highLightSizeW / 2);
					vo.setY(point2.y);
					// bottom, center
				} else if (point2.x > highLightSizeW
						&& point2.y > localWebView.getHeight() - highLightSizeH
						&& point2.x < localWebView.getWidth() - highLightSizeW) {
					vo.setX(point2.x);
					// A drop in no listed region, such as exactly on a boundary, leaves the values
					// as set in onDrag.
					vo.setY(point2.y - highLightSizeH / 2);
				}

				

				// Converts back to unscaled units; under one icon width from the left it adds 10
				// to keep the icon clear of the edge.
				float newX = vo.getX() / scale;

				if (newX < highLightSizeW) {
					vo.setX(newX + 10.0f);
				} else {
					vo.setX(vo.getX() / scale);
				}

				vo.setY((vo.getY() - localWebView.getTop()) / scale);

			}

			// store the new position and notify listeners
			ArrayList<HighlightVO> highlightList = SDKManager.getInstance()
					.getAllHighlightVO(vo.getFolioID());
			highlightList.add(vo);
			GlobalDataManager.getInstance().broadcastOnNoteDragListener(vo);

		}

	}

	/**
	 * Check whether event is inside a view
	 *
	 * @param touch
	 *            event position
	 * @param rect
	 *            view space
	 * @return true if event is inside a view, else false
	 */
	private boolean containsPoint(Point touch, Rect rect) {

		return rect.contains(touch.x, touch.y);
	}

}
