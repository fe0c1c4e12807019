/*
 * Turns touch drags into changes of the current item and draws the rows around it in one stretch
 * of item views. A move event passes its pixel delta to doScroll, which adds it to scrollingOffset
 * and turns each whole row of offset into a change of currentItem. On release, snap works out the
 * pixels left to the nearest row. snapStep then runs through the view's message queue, moving part
 * of that distance each time until it reaches zero, and then calls finishScrolling. onDraw
 * rebuilds itemsLayout through buildItems only when the window of rows or the width has changed,
 * then shifts it so the current row sits in the middle band. getItemHeight and itemsMaxWidth are
 * caches that resetItems clears when the adapter changes.
 */
package com.ixvevio.firstsecretary.wheel.widget;

import java.util.LinkedList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixvevio.firstsecretary.widget.adapters.WheelViewAdapter;

/**
 * 滚轮控件: draws the adapter's item views in a column with the current item in the middle.
 * A drag moves the items; on release the wheel snaps to the nearest item. Scrolling listeners
 * hear when a drag starts and when the snap ends, changing listeners hear every change of the
 * current item (also from setCurrentItem).
 */
public class WheelView extends View {

	/** Rows the wheel asks for when its height is not fixed and setVisibleItems got less than 1 */
	private static final int DEF_VISIBLE_ITEMS = 5;
	/** Row height when the adapter has no items to measure, in dp */
	private static final int DEF_ITEM_HEIGHT = 40;
	/** Delay between two snap steps, ms */
	private static final int SNAP_DELAY = 15;

	/**
	 * Read only when measuring a wrap_content height and by getRowsAround before the view has a
	 * height; values below 1 fall back there.
	 */
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;

	// pixels the items are moved down (positive) or up (negative) from their rest place
	private int scrollingOffset = 0;
	/**
	 * True from the first non-zero move until the snap ends, so each drag reports its start and
	 * its finish once.
	 */
	private boolean scrolling = false;
	/**
	 * Advanced by the whole-pixel delta rather than set to the event's y, so the fractions are
	 * kept: going from 0 to 10.6 moves 10 pixels and leaves lastTouchY at 10.
	 */
	private float lastTouchY;
	/**
	 * Pixels still to move in the snap; the sign gives the direction.
	 */
	private int snapRemaining = 0;

	// holds the item views of the rows around the current item; drawn by hand
	private LinearLayout itemsLayout;
	/**
	 * The key buildItems compares before it rebuilds; itemsValid false forces a rebuild.
	 */
	private boolean itemsValid = false;
	private int itemsFirst = -1;
	private int itemsCurrent = -1;
	private int itemsWidth = -1;
	/**
	 * 0 means not measured yet.
	 */
	private int itemHeight = 0;
	// widest item view, measured once per adapter
	private int itemsMaxWidth = -1;

	private Paint linePaint;
	private Paint shadePaint;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	private Runnable snapStep = new Runnable() {
		public void run() {
			if (snapRemaining != 0) {
				// Moves a third of what is left, but at least one pixel, so the motion slows as it
				// ends: 30 left gives steps of 10, 6, 4, 3, 2 and then ones.
				int step = snapRemaining / 3;
				if (step == 0) {
					step = snapRemaining > 0 ? 1 : -1;
				}
				snapRemaining -= step;
				doScroll(step);
			}
			if (snapRemaining != 0) {
				postDelayed(this, SNAP_DELAY);
			} else {
				// Leaves the wheel exactly at rest before the listeners hear that scrolling has
				// finished.
				scrollingOffset = 0;
				finishScrolling();
			}
		}
	};

	/**
	 * The paints draw the lines around the middle row and the shade over the other rows.
	 */
	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		linePaint = new Paint();
		linePaint.setColor(0xFF888888);
		linePaint.setStrokeWidth(2);
		shadePaint = new Paint();
		shadePaint.setColor(0x99FFFFFF);
	}

	/**
	 * Rows shown when the wheel's height is wrap_content (a fixed height shows as many as fit).
	 */
	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	/**
	 * The current item is pulled into the new range (to 0 when the adapter is empty), but the
	 * changing listeners are not told. resetItems forces item height, width and views to be
	 * measured again.
	 */
	public void setViewAdapter(WheelViewAdapter adapter) {
		viewAdapter = adapter;
		int count = getItemsCount();
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		scrollingOffset = 0;
		resetItems();
	}

	/**
	 * Listeners are never removed; adding one twice makes it hear each change twice.
	 */
	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Moves to the item (kept inside the adapter's range) and tells the changing listeners.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		// With no items the call is ignored and the current item stays as it was.
		if (count == 0) {
			return;
		}
		// Clamped into range: with 10 items, 12 becomes 9 and -3 becomes 0.
		index = Math.max(0, Math.min(index, count - 1));
		scrollingOffset = 0;
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
		}
		// Repaints even when the index is unchanged, because the offset was reset.
		invalidate();
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	/**
	 * Clears every cache, so the next measure and draw read the adapter again.
	 */
	private void resetItems() {
		itemHeight = 0;
		itemsMaxWidth = -1;
		itemsValid = false;
		requestLayout();
		invalidate();
	}

	/**
	 * Only item 0 is measured, so every row is assumed to be that tall. Its fixed layout height is
	 * used first, then its unbounded measured height, and then 40dp (80px at density 2). The
	 * result is cached until resetItems.
	 */
	private int getItemHeight() {
		if (itemHeight > 0) {
			return itemHeight;
		}
		View view = null;
		if (getItemsCount() > 0) {
			view = viewAdapter.getItem(0, null, itemsLayout);
		}
		if (view != null) {
			ViewGroup.LayoutParams params = view.getLayoutParams();
			if (params != null && params.height > 0) {
				itemHeight = params.height;
			} else {
				view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				itemHeight = view.getMeasuredHeight();
			}
		}
		if (itemHeight <= 0) {
			itemHeight = (int) (DEF_ITEM_HEIGHT * getResources().getDisplayMetrics().density);
		}
		return itemHeight;
	}

	// rows drawn above and below the current one
	private int getRowsAround() {
		// Before layout the height is 0, so visibleItems stands in. With a height of 400 and 80px
		// rows there are 5 rows, giving 5/2+2 = 4 around and 9 views. The extra two cover rows
		// partly shown at the edges during a drag.
		int rows = getHeight() > 0 ? getHeight() / getItemHeight() : Math.max(visibleItems, 1);
		return rows / 2 + 2;
	}

	/**
	 * Fills itemsLayout with the views of the rows around the current item, empty views past
	 * either end, and lays them out at the given width.
	 */
	private void buildItems(int width) {
		int around = getRowsAround();
		int first = currentItem - around;
		if (itemsValid && first == itemsFirst && currentItem == itemsCurrent
				&& width == itemsWidth) {
			return;
		}
		// Every rebuild asks the adapter for fresh views; none are reused.
		itemsLayout.removeAllViews();
		int count = getItemsCount();
		if (viewAdapter != null) {
			for (int i = first; i <= currentItem + around; i++) {
				View view;
				// Indexes past either end get empty items, which keeps the current item at the
				// same place in the list. With current 0 and 4 around, i runs from -4 to 4, so
				// there are four blanks before it.
				if (i >= 0 && i < count) {
					view = viewAdapter.getItem(i, null, itemsLayout);
				} else {
					view = viewAdapter.getEmptyItem(null, itemsLayout);
				}
				// A blank View keeps the row spacing when the adapter returns null.
				if (view == null) {
					view = new View(getContext());
				}
				itemsLayout.addView(view);
				// addView gives a view without layout params LinearLayout's defaults, so params is
				// not null here. Forcing every height to h puts row k at k*h, which onDraw relies
				// on.
				ViewGroup.LayoutParams params = view.getLayoutParams();
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				params.height = getItemHeight();
			}
		}
		// itemsLayout has no parent, so it is measured and laid out here by hand at the origin
		// before onDraw draws it.
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
		itemsValid = true;
		itemsFirst = first;
		itemsCurrent = currentItem;
		itemsWidth = width;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int width = widthSize;
		if (widthMode != MeasureSpec.EXACTLY) {
			// Measuring every adapter item is costly, so it is done once per adapter; resetItems
			// sets itemsMaxWidth back to -1 to redo it.
			if (itemsMaxWidth < 0) {
				itemsMaxWidth = 0;
				int count = getItemsCount();
				for (int i = 0; i < count; i++) {
					View view = viewAdapter.getItem(i, null, itemsLayout);
					if (view != null) {
						view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
								MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
						itemsMaxWidth = Math.max(itemsMaxWidth, view.getMeasuredWidth());
					}
				}
			}
			width = Math.max(itemsMaxWidth + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
			if (widthMode == MeasureSpec.AT_MOST) {
				width = Math.min(width, widthSize);
			}
		}

		int height = heightSize;
		if (heightMode != MeasureSpec.EXACTLY) {
			int rows = visibleItems > 0 ? visibleItems : DEF_VISIBLE_ITEMS;
			// For example, 5 rows of 80px with no padding gives 400; under AT_MOST 300 the height
			// becomes 300.
			height = Math.max(rows * getItemHeight() + getPaddingTop() + getPaddingBottom(),
					getSuggestedMinimumHeight());
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn, and buildItems is not called, while the adapter is empty.
		if (getItemsCount() == 0) {
			return;
		}
		int left = getPaddingLeft();
		int width = getWidth() - left - getPaddingRight();
		buildItems(width);

		int h = getItemHeight();
		int centerTop = (getHeight() - h) / 2;
		// Worked case: height 400 and h 80 give centerTop 160. With current 10 and itemsFirst 6
		// the current row is the fifth view, so top = 160 + offset - 320 and that row's top lands
		// at 160. Top padding is not taken into account.
		int top = centerTop + scrollingOffset - (currentItem - itemsFirst) * h;
		canvas.save();
		canvas.translate(left, top);
		itemsLayout.draw(canvas);
		canvas.restore();

		// fade the rows away from the middle and mark the selected row
		canvas.drawRect(0, 0, getWidth(), centerTop, shadePaint);
		canvas.drawRect(0, centerTop + h, getWidth(), getHeight(), shadePaint);
		canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
		canvas.drawLine(0, centerTop + h, getWidth(), centerTop + h, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false when disabled or empty lets the parent have the touches; otherwise every
		// action is consumed.
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// A touch stops a running snap, but scrolling stays true. A drag that interrupts a
			// snap therefore reports no new start, and reports one finish when its own snap ends.
			removeCallbacks(snapStep);
			snapRemaining = 0;
			lastTouchY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			int delta = (int) (event.getY() - lastTouchY);
			if (delta != 0) {
				if (!scrolling) {
					scrolling = true;
					for (OnWheelScrollListener listener : scrollingListeners) {
						listener.onScrollingStarted(this);
					}
				}
				lastTouchY += delta;
				doScroll(delta);
			}
			break;
		case MotionEvent.ACTION_UP:
		// Only a real drag snaps; a plain tap changes nothing.
		case MotionEvent.ACTION_CANCEL:
			if (scrolling) {
				snap();
			}
			break;
		}
		return true;
	}

	/**
	 * Moves the items by delta pixels. Each whole row passed changes the current item; the wheel
	 * does not move past its first or last item.
	 */
	private void doScroll(int delta) {
		int h = getItemHeight();
		int count = getItemsCount();
		scrollingOffset += delta;
		// Integer division truncates toward zero. With h 80, current 5, count 10 and offset 0, a
		// delta of +100 gives offset 100 and shift 1. pos becomes 4 and offset 20, and listeners
		// hear 5 to 4. A downward drag selects earlier items.
		int shift = scrollingOffset / h;
		int pos = currentItem - shift;
		if (pos < 0) {
			pos = 0;
			shift = currentItem;
		} else if (pos >= count) {
			pos = count - 1;
			shift = currentItem - pos;
		}
		int offset = scrollingOffset - shift * h;
		// The wheel cannot be pulled further past its first or last item.
		if ((pos == 0 && offset > 0) || (pos == count - 1 && offset < 0)) {
			offset = 0;
		}
		scrollingOffset = offset;
		if (pos != currentItem) {
			int old = currentItem;
			currentItem = pos;
			notifyChangingListeners(old, currentItem);
		}
		invalidate();
	}

	// moves, step by step, to the row nearest the middle
	private void snap() {
		int h = getItemHeight();
		// With h 80, an offset of 50 is past half, so 30 more pixels are moved and doScroll turns
		// the full 80 into one more row. An offset of -50 gives -30, and an offset of 20 gives -20
		// back to rest.
		if (scrollingOffset > h / 2) {
			snapRemaining = h - scrollingOffset;
		} else if (scrollingOffset < -h / 2) {
			snapRemaining = -h - scrollingOffset;
		} else {
			snapRemaining = -scrollingOffset;
		}
		// Posted rather than run at once, so the first step happens on a later turn of the UI
		// thread.
		post(snapStep);
	}

	private void finishScrolling() {
		invalidate();
		if (scrolling) {
			scrolling = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}
}
