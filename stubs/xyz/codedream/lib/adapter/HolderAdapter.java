// Stand-in for the codedream adapter library's HolderAdapter (xyz.codedream.lib.adapter), written from the app's calls.
package xyz.codedream.lib.adapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import xyz.codedream.lib.adapter.holder.BaseViewHolder;

/**
 * Adapter whose rows are built and bound by view holders kept in each row's tag.
 */
public abstract class HolderAdapter<T> extends CommonAdapter<T> {

	public HolderAdapter() {
	}

	public HolderAdapter(List<T> data) {
		setData(data, false);
	}

	public abstract BaseViewHolder<?> createViewHolder(int position);

	@Override
	@SuppressWarnings("unchecked")
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseViewHolder<Object> holder;
		if (convertView == null || !(convertView.getTag() instanceof BaseViewHolder)) {
			holder = (BaseViewHolder<Object>) createViewHolder(position);
			holder.attach(this, parent);
			holder.rootView.setTag(holder);
		} else {
			holder = (BaseViewHolder<Object>) convertView.getTag();
		}
		holder.update(parent, position, getData(position));
		return holder.rootView;
	}
}
