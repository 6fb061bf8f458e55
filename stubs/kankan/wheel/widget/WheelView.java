// Stand-in for the android-wheel library's WheelView (kankan.wheel), written from the app's calls.
package kankan.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Vertical wheel showing the current item in the middle with two neighbours above and below.
 * Dragging or tapping a neighbour moves the current item.
 */
public class WheelView extends LinearLayout {

	private static final int VISIBLE_ITEMS = 5;

	private AbstractWheelTextAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private boolean drawShadows = true;
	private Drawable foreground;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private float lastY;
	private float dragDistance;
	private boolean dragged;

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuildItems();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setWillNotDraw(false);
	}

	/**
	 * Takes only text adapters, unlike android-wheel, whose setViewAdapter accepts any
	 * WheelViewAdapter.
	 */
	public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(dataObserver);
		}
		adapter = viewAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		rebuildItems();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/** Moves straight to the item; the change is the same whether animated or not. */
	public void setCurrentItem(int index, boolean animated) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			index = (index % count + count) % count;
		}
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		rebuildItems();
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, currentItem);
		}
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		rebuildItems();
	}

	public void setWheelBackground(int resource) {
		setBackgroundResource(resource);
	}

	public void setWheelForeground(int resource) {
		foreground = getResources().getDrawable(resource);
		invalidate();
	}

	public void setDrawShadows(boolean drawShadows) {
		this.drawShadows = drawShadows;
		invalidate();
	}

	private void rebuildItems() {
		List<View> cached = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++) {
			cached.add(getChildAt(i));
		}
		removeAllViews();
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		for (int slot = 0; slot < VISIBLE_ITEMS; slot++) {
			int index = currentItem + slot - VISIBLE_ITEMS / 2;
			boolean inRange = index >= 0 && index < count;
			if (!inRange && cyclic) {
				index = (index % count + count) % count;
				inRange = true;
			}
			View cachedView = slot < cached.size() ? cached.get(slot) : null;
			View item = adapter.getItem(inRange ? index : 0, cachedView, this);
			item.setVisibility(inRange ? View.VISIBLE : View.INVISIBLE);
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	private int itemHeight() {
		return getChildCount() > 0 ? Math.max(1, getChildAt(0).getHeight()) : Math.max(1, getHeight() / VISIBLE_ITEMS);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || adapter == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			getParent().requestDisallowInterceptTouchEvent(true);
			lastY = event.getY();
			dragDistance = 0;
			dragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			dragDistance += lastY - event.getY();
			lastY = event.getY();
			int h = itemHeight();
			// Items change in whole steps as the finger passes each item height, with no fling or
			// settling scroll, unlike android-wheel's WheelView, which scrolls smoothly and keeps
			// moving after a fling.
			while (Math.abs(dragDistance) >= h) {
				dragged = true;
				int step = dragDistance > 0 ? 1 : -1;
				dragDistance -= step * h;
				setCurrentItem(currentItem + step);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!dragged) {
				int slot = (int) (event.getY() / itemHeight());
				setCurrentItem(currentItem + slot - VISIBLE_ITEMS / 2);
			}
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int h = itemHeight();
		int centerTop = h * (VISIBLE_ITEMS / 2);
		if (foreground != null) {
			foreground.setBounds(0, centerTop, getWidth(), centerTop + h);
			foreground.draw(canvas);
		}
		if (drawShadows) {
			int[] colors = new int[] { 0xAAFFFFFF, 0x00FFFFFF };
			GradientDrawable top = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
			top.setBounds(0, 0, getWidth(), centerTop);
			top.draw(canvas);
			GradientDrawable bottom = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
			bottom.setBounds(0, centerTop + h, getWidth(), getHeight());
			bottom.draw(canvas);
		}
	}
}
