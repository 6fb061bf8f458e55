// Stand-in for the codedream adapter library's CommonAdapter (xyz.codedream.lib.adapter), written from the app's calls.
package xyz.codedream.lib.adapter;

import android.view.View;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * BaseAdapter over a list the caller owns, with an item-click listener that rows report to.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	private List<T> data;
	private OnItemClickListener onItemClickListener;

	/** Keeps the list itself, so later changes to it show after notifyDataSetChanged. */
	public void setData(List<T> data, boolean notify) {
		this.data = data;
		if (notify) {
			notifyDataSetChanged();
		}
	}

	public T getData(int position) {
		if (data == null || position < 0 || position >= data.size()) {
			return null;
		}
		return data.get(position);
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return getData(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	public OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public interface OnItemClickListener {
		void onItemClick(CommonAdapter<?> adapter, View view, int position, int which);
	}
}
