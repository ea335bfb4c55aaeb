/*
 * A generic BaseAdapter that hands all row content to an IBindDataForView callback, so one class
 * serves any item type and row layout. getView reuses a recycled row when the list offers one and
 * otherwise inflates layoutRes. The binder is then called for every row, recycled or new, so it
 * must overwrite everything the row shows.
 */
package com.ixletor.qupei.module.master.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over the given list (kept, not copied): each row is inflated from layoutRes and
 * filled by the IBindDataForView.
 */
public class DragAdapter<T> extends BaseAdapter {

    private final Context context;
    private final List<T> list;
    private final IBindDataForView<T> binder;
    private final int layoutRes;

    public DragAdapter(Context context, List<T> list, IBindDataForView<T> binder, int layoutRes) {
        this.context = context;
        this.list = list;
        this.binder = binder;
        this.layoutRes = layoutRes;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so they do not stay the same across inserts or removals.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        }
        binder.bindDataForView(position, list.get(position), convertView);
        return convertView;
    }
}
