/*
 * Abstract DataSource that owns the row list and builds its DataLoader lazily. The first getLoader
 * call passes that list and itself to createLoader, and later calls return the same loader.
 */
package com.dorrarex.manager.dataload;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于处理刷新获取数据
 */

public abstract class LazyDataLoader<T, RefreshView extends View> implements DataLoader.DataSource<T> {

    private final ArrayList<T> items = new ArrayList<T>();
    private DataLoader<T, RefreshView> loader;

    public LazyDataLoader() {
    }

    protected abstract DataLoader<T, RefreshView> createLoader(List<T> items,
                                                               DataLoader.DataSource<T> dataSource);
    public DataLoader<T, RefreshView> getLoader() {
        if (loader == null) {
            loader = createLoader(items, this);
        }
        return loader;
    }
}
