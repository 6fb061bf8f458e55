// Stand-in for the codedream adapter library's BaseViewHolder (xyz.codedream.lib.adapter.holder), written from the app's calls.
package xyz.codedream.lib.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import xyz.codedream.lib.adapter.CommonAdapter;

/**
 * One row of a HolderAdapter: onCreate builds the row view, onDataChanged binds an item to it.
 */
public abstract class BaseViewHolder<T> {

	public View rootView;
	public ViewGroup parent;
	private CommonAdapter<?> adapter;

	/** Called by the adapter when it creates this holder's row. */
	public void attach(CommonAdapter<?> adapter, ViewGroup parent) {
		this.adapter = adapter;
		this.parent = parent;
		onCreate(parent.getContext(), parent);
	}

	/** Called by the adapter each time the row shows an item. */
	public void update(ViewGroup parent, int position, T data) {
		this.parent = parent;
		onDataChanged(position, data);
	}

	protected abstract void onCreate(Context context, ViewGroup parent);

	protected abstract void onDataChanged(int position, T data);

	protected void setContentView(int layoutId) {
		rootView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
	}

	protected View findViewById(int id) {
		return rootView.findViewById(id);
	}

	/** A click on v reports position and which to the adapter's OnItemClickListener. */
	protected void bindClick(View v, final int position, final int which) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CommonAdapter.OnItemClickListener listener = adapter.getOnItemClickListener();
				if (listener != null) {
					listener.onItemClick(adapter, view, position, which);
				}
			}
		});
	}
}
