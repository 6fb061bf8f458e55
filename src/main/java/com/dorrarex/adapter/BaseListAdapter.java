package com.dorrarex.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * BaseAdapter over a list the caller owns: the list given to setData is shown as it is, so
 * changing it and calling notifyDataSetChanged refreshes the rows.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	private List<T> mData;

	public void setData(List<T> data, boolean notify) {
		mData = data;
		if (notify) {
			notifyDataSetChanged();
		}
	}

	/** Returns null for a position outside the list. */
	public T getData(int position) {
		if (mData == null || position < 0 || position >= mData.size()) {
			return null;
		}
		return mData.get(position);
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return getData(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
