/*
 * Progress dialog that, when created, replaces its content with a custom loading layout, ignores
 * back presses and outside touches, and wraps its window to the content size.
 */
package com.torvirel.qihua.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import com.torvirel.qihua.R;

public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }


    private void setupView(Context context) {

        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.load_dialog);
        WindowManager.LayoutParams params = getWindow()
                .getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The custom setup runs after super.onCreate so its content view replaces the layout
        // ProgressDialog installs there.
        super.onCreate(savedInstanceState);
        setupView(getContext());
    }

    @Override
    public void show() {
        super.show();
    }
}
