// A stand-in for com.zhy.view.flowlayout.TagAdapter (the flow-layout widget, which no registry here
// serves), for the app's host here: holds the tags' data and makes each tag's view.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

public abstract class TagAdapter<T> {
    private final List<T> items;

    public TagAdapter(List<T> items) {
        this.items = items;
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
