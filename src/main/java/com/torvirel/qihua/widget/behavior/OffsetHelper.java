/*
 * Keeps a reference to the single view passed to its constructor.
 */
package com.torvirel.qihua.widget.behavior;

import android.view.View;

public class OffsetHelper {

    private final View view;

    public OffsetHelper(View view) {
        this.view = view;
    }
}
