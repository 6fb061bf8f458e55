package com.dorrarex.adapter;

import xyz.codedream.lib.adapter.CommonAdapter;

/**
 * BaseAdapter over a list the caller owns: the list given to setData is shown as it is, so
 * changing it and calling notifyDataSetChanged refreshes the rows.
 */
public abstract class BaseListAdapter<T> extends CommonAdapter<T> {
}
