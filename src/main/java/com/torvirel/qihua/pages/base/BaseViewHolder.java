/*
 * Recycler view holder built around a data binding: the binding's root is the item view, and the
 * binding stays reachable to adapters.
 */
package com.torvirel.qihua.pages.base;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;

public class BaseViewHolder<B extends ViewDataBinding> extends RecyclerView.ViewHolder {
    public B binding;

    public BaseViewHolder(B b) {
        super(b.getRoot());
        binding = b;
    }
}
