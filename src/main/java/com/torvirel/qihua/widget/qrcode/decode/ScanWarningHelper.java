package com.torvirel.qihua.widget.qrcode.decode;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Tells the user a scanned code is not a travel code. The dialog has one button, and closing it
 * either way asks the caller to scan again. While one warning is showing, further ones are
 * ignored, so a burst of bad frames gives a single dialog.
 */
public final class ScanWarningHelper {
  private static final String MESSAGE = "无法识别该二维码，请扫描行程二维码";
  private static final String RETRY = "重新扫描";

  private AlertDialog dialog;

  public void show(Context context, final ScanWarningCallback callback) {
    if (context == null || (dialog != null && dialog.isShowing())) {
      return;
    }
    dialog = new AlertDialog.Builder(context)
        .setMessage(MESSAGE)
        .setPositiveButton(RETRY, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int which) {
            dialogInterface.dismiss();
          }
        })
        .setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialogInterface) {
            dialog = null;
            if (callback != null) {
              callback.onRetry();
            }
          }
        })
        .create();
    dialog.show();
  }

  public interface ScanWarningCallback {
    void onRetry();
  }
}
