/*
 * Title bar built from an inflated layout holding a left box, a right box and a title. Each
 * NavItem becomes a view chosen by its resource type and carries the item as its tag. One shared
 * click listener forwards the tag to the NavgationListener. replaceItem finds an item by comparing
 * tags.
 */
package com.dorrarex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrarex.R;

/**
 * Title bar: items on the left, a centred title, items on the right.
 */
public class NavigationBar extends RelativeLayout {

	private LinearLayout leftBox;
	private LinearLayout rightBox;
	private TextView titleView;
	/**
	 * May be null; clicks are then ignored.
	 */
	private NavgationListener listener;

	private final OnClickListener itemClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (listener != null) {
				// The tag is always the NavItem set in createItemView, so the cast holds for item
				// views.
				listener.onItemClick(v, (NavItem) v.getTag(), NavigationBar.this);
			}
		}
	};

	public NavigationBar(Context context) {
		this(context, null);
	}

	public NavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The default background applies only when the XML gave none.
		if (getBackground() == null) {
			setBackgroundResource(R.color.status_bar);
		}
		// Attached to this layout; the three ids below must exist in that layout.
		LayoutInflater.from(context).inflate(R.layout.widget_navigation_bar, this, true);
		leftBox = (LinearLayout) findViewById(R.id.nav_bar_left);
		rightBox = (LinearLayout) findViewById(R.id.nav_bar_right);
		titleView = (TextView) findViewById(R.id.nav_bar_title);
	}

	private View createItemView(NavItem item, ViewGroup box) {
		View view;
		// drawable gives an image item, string gives a text item, and any other type inflates
		// resId as a whole layout.
		switch (item.getResType()) {
		case drawable:
			ImageView image = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.widget_navigation_img_item, box, false);
			image.setImageResource(item.getResId());
			view = image;
			break;
		case string:
			TextView text = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.widget_navigation_text_item, box, false);
			text.setText(item.getResId());
			view = text;
			break;
		default:
			view = LayoutInflater.from(getContext()).inflate(item.getResId(), box, false);
			break;
		}
		// The tag links the view back to its item for clicks and replaceItem.
		view.setTag(item);
		view.setOnClickListener(itemClickListener);
		return view;
	}

	public void addFromLeft(NavItem item) {
		// Appended, so the first item added is leftmost.
		leftBox.addView(createItemView(item, leftBox));
	}

	/** Each item added goes left of those already on the right side. */
	public void addFromRight(NavItem item) {
		rightBox.addView(createItemView(item, rightBox), 0);
	}

	/** Puts newItem in oldItem's place; does nothing if oldItem is not shown. */
	public void replaceItem(NavItem oldItem, NavItem newItem) {
		for (LinearLayout box : new LinearLayout[] { leftBox, rightBox }) {
			for (int i = 0; i < box.getChildCount(); i++) {
				// Matches with NavItem.equals, checking the left box first. Only the first match
				// is replaced, and the new view keeps the same index.
				if (oldItem.equals(box.getChildAt(i).getTag())) {
					box.removeViewAt(i);
					box.addView(createItemView(newItem, box), i);
					return;
				}
			}
		}
	}

	public void setNavgationListener(NavgationListener listener) {
		this.listener = listener;
	}

	public void setTitle(int resId) {
		titleView.setText(resId);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public interface NavgationListener {
		void onItemClick(View v, NavItem item, NavigationBar bar);
	}

	public interface NavItem {
		int getId();

		int getResId();

		ResType getResType();

		enum ResType {
			drawable, string, layout
		}
	}
}
