/*
 * ListView that, on each ACTION_DOWN, finds the row under the finger and, if that row is a
 * SlideView, forwards that event and every later event of the gesture to it. ListView's own touch
 * handling still runs for every event.
 */
package com.ixvevio.firstsecretary_UI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * ListView whose rows may be SlideViews: each touch sequence is also handed to the SlideView of
 * the row it started on, so that row can slide open.
 */
public class ListViewCompat extends ListView {

	private SlideView focusedItemView;

	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The target is chosen only on ACTION_DOWN, so a drag that wanders onto another row keeps
		// feeding the row where it began; a down on empty space clears the target.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			focusedItemView = null;
			int position = pointToPosition((int) event.getX(), (int) event.getY());
			if (position != INVALID_POSITION) {
				// pointToPosition gives an adapter position, while getChildAt expects an index
				// among the visible children, hence the subtraction: position 12 with 10 as the
				// first visible position is child 2.
				View child = getChildAt(position - getFirstVisiblePosition());
				if (child instanceof SlideView) {
					focusedItemView = (SlideView) child;
				}
			}
		}
		if (focusedItemView != null) {
			focusedItemView.onRequireTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}
}
