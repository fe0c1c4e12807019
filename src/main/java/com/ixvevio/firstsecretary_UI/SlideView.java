/*
 * Slides a row by scrolling this horizontal layout's own scrollX between 0, which is closed, and
 * the delete area's width, which is fully open. Touch events reach it through onRequireTouchEvent
 * rather than onTouchEvent. ACTION_DOWN stops any running animation, MOVE follows the finger, and
 * UP or CANCEL animates to the nearer end with a Scroller driven by a reposted Runnable. The
 * OnSlideListener is told when a gesture starts and which end it settled on.
 */
package com.ixvevio.firstsecretary_UI;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.ixvevio.CarPa.R;

/**
 * 可滑动删除的列表行: the row's content (view_content) with a delete area (holder) to its right,
 * both from R.layout.slide_view_merge. A horizontal drag, handed on by ListViewCompat, slides the
 * row; on release it opens fully or closes, whichever is nearer.
 */
public class SlideView extends LinearLayout {

	public static final int SLIDE_STATUS_OFF = 0;
	public static final int SLIDE_STATUS_START_SCROLL = 1;
	public static final int SLIDE_STATUS_ON = 2;

	public interface OnSlideListener {
		/**
		 * @param view the SlideView
		 * @param status SLIDE_STATUS_OFF, SLIDE_STATUS_START_SCROLL or SLIDE_STATUS_ON (slid open)
		 */
		void onSlide(View view, int status);
	}

	private ViewGroup viewContent;
	private View holder;
	private Scroller scroller;
	private OnSlideListener onSlideListener;

	/**
	 * Coordinates of the previous event; ACTION_MOVE measures its deltas from them, and they are
	 * updated after every event including DOWN, so the first MOVE is measured from the touch
	 * point.
	 */
	private float lastX, lastY;

	// moves the row along the scroller's course, one step a frame
	private Runnable scrollStep = new Runnable() {
		public void run() {
			// computeScrollOffset returns false once the animation has finished or been aborted,
			// which ends the chain of reposts.
			if (scroller.computeScrollOffset()) {
				scrollTo(scroller.getCurrX(), 0);
				postDelayed(this, 16);
			}
		}
	};

	public SlideView(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		scroller = new Scroller(context);
		View.inflate(context, R.layout.slide_view_merge, this);
		viewContent = (ViewGroup) findViewById(R.id.view_content);
		holder = findViewById(R.id.holder);
	}

	/**
	 * Replaces whatever content the row had; the new view fills the row's width and wraps its own
	 * height.
	 */
	public void setContentView(View view) {
		viewContent.removeAllViews();
		viewContent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setOnSlideListener(OnSlideListener listener) {
		onSlideListener = listener;
	}

	/** Slides the row closed */
	public void shrink() {
		// Unlike a release, shrink does not notify the OnSlideListener.
		if (getScrollX() != 0) {
			smoothScrollTo(0);
		}
	}

	/**
	 * Takes the touch events of this row from ListViewCompat.
	 */
	public void onRequireTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			notifySlide(SLIDE_STATUS_START_SCROLL);
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaX = x - lastX;
			float deltaY = y - lastY;
			// The row moves only when horizontal motion outweighs vertical, so vertical list
			// scrolling leaves it still. Subtracting deltaX means a leftward drag, which has a
			// negative delta, raises scrollX and uncovers the delete area.
			if (Math.abs(deltaX) > Math.abs(deltaY)) {
				int scrollX = (int) (getScrollX() - deltaX);
				// Clamped to the range 0 to the holder's width: with a 120 px holder, a drag that
				// would reach 150 stops at 120, and one that would reach -10 stops at 0.
				scrollX = Math.max(0, Math.min(scrollX, holder.getWidth()));
				scrollTo(scrollX, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The row opens only when more than half of the delete area is showing: with a 120 px
			// holder, scrollX 61 opens and 60 closes, since 120 / 2 is 60.
			boolean open = getScrollX() > holder.getWidth() / 2;
			smoothScrollTo(open ? holder.getWidth() : 0);
			// The listener learns the final state at release, before the animation has finished.
			notifySlide(open ? SLIDE_STATUS_ON : SLIDE_STATUS_OFF);
			break;
		}
		lastX = x;
		lastY = y;
	}

	private void notifySlide(int status) {
		if (onSlideListener != null) {
			onSlideListener.onSlide(this, status);
		}
	}

	private void smoothScrollTo(int destX) {
		int scrollX = getScrollX();
		// The duration in milliseconds is twice the distance in pixels, so sliding 60 px back to 0
		// takes 120 ms.
		scroller.startScroll(scrollX, 0, destX - scrollX, 0, Math.abs(destX - scrollX) * 2);
		// Any pending step is removed first, so only one animation loop runs when a new slide
		// starts in the middle of another.
		removeCallbacks(scrollStep);
		post(scrollStep);
	}
}
