package com.torvirel.qihua.pages.base;

import android.a.o;
import android.support.v7.widget.RecyclerView;

/**
 * Keeps the binding so adapters reach item views without lookups; the binding root is the item
 * view.
 */
public class BaseViewHolder<B extends o> extends RecyclerView.w {
    public B binding;

    public BaseViewHolder(B b) {
        super(b.getRoot());
        binding = b;
    }
}
