/*
 * Callback for a tapped list item, given the tapped view and its position.
 */
package com.torvirel.qihua.pages.base;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
