/*
 * Builds the shared navigation bar items as constants, each backed by a drawable, string or layout
 * resource id. Small factories wrap a resource id and its type in one private implementation.
 */
package com.dorrarex.widget;

import com.dorrarex.R;
import com.dorrarex.widget.NavigationBar.NavItem;

public class NavItems {
	public static final NavItem back = img(R.drawable.nav_back);
	public static final NavItem save = text(R.string.activity_writecomment_save);
	public static final NavItem no = img(R.drawable.icon_message);
	public static final NavItem has = img(R.drawable.icon_message_has);
	public static final NavItem	quick_import = text(R.string.quick_import);
	public static final NavItem ok = text(R.string.ensure);
	public static final NavItem complete = text(R.string.complete);

	private static NavItem img(int resId) {
		return new BaseItem(resId, NavItem.ResType.drawable);
	}

	private static NavItem text(int resId) {
		return new BaseItem(resId, NavItem.ResType.string);
	}

	private static NavItem view(int resId) {
		return new BaseItem(resId, NavItem.ResType.layout);
	}

	/**
	 * Uses the resource id as its item id, so two items compare equal exactly when their resource
	 * ids match, even if their types differ.
	 */
	private static class BaseItem implements NavItem {

		private ResType resType;
		private int resId;
		private int id;

		public BaseItem(int resId, ResType resType) {
			this.resId = resId;
			this.id = resId;
			this.resType = resType;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			BaseItem other = (BaseItem) obj;
			if (id != other.id) {
				return false;
			}
			return true;
		}

		@Override
		public int getId() {
			return id;
		}

		@Override
		public int getResId() {
			return resId;
		}

		@Override
		public ResType getResType() {
			return resType;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + id;
			result = prime * result + resId;
			// Combines id, resId and type. Since id always equals resId, items equal by id with
			// the same type hash alike.
			result = prime * result + ((resType == null) ? 0 : resType.hashCode());
			return result;
		}
	}
}
