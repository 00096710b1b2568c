/*
 * Stand-in (not the library's code; only an AndroidX build of it is served) for
 * pub.devrel.easypermissions.AppSettingsDialog, written from the app's calls (the older API the app
 * uses: Builder(Fragment host, String rationale), setTitle, setPositiveButton, setNegativeButton(text,
 * listener), setRequestCode, build, show). show() opens an android.app.AlertDialog with the rationale;
 * its positive button opens the app's page in the system settings
 * (ACTION_APPLICATION_DETAILS_SETTINGS) through host.startActivityForResult(intent, requestCode), so
 * the host's onActivityResult gets the request code back; the negative button calls the given listener.
 */
package pub.devrel.easypermissions;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;

public class AppSettingsDialog {
    private final Fragment host;
    private final String rationale;
    private final String title;
    private final String positiveButton;
    private final String negativeButton;
    private final DialogInterface.OnClickListener negativeListener;
    private final int requestCode;

    private AppSettingsDialog(Builder b) {
        host = b.host;
        rationale = b.rationale;
        title = b.title;
        positiveButton = b.positiveButton;
        negativeButton = b.negativeButton;
        negativeListener = b.negativeListener;
        requestCode = b.requestCode;
    }

    public void show() {
        if (host.getActivity() == null) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(host.getActivity())
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(positiveButton != null ? positiveButton : host.getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", host.getActivity().getPackageName(), null));
                                host.startActivityForResult(intent, requestCode);
                            }
                        })
                .setNegativeButton(negativeButton != null ? negativeButton : host.getString(android.R.string.cancel),
                        negativeListener);
        if (title != null) builder.setTitle(title);
        builder.show();
    }

    public static class Builder {
        private final Fragment host;
        private final String rationale;
        private String title;
        private String positiveButton;
        private String negativeButton;
        private DialogInterface.OnClickListener negativeListener;
        private int requestCode = -1;

        public Builder(Fragment host, String rationale) {
            this.host = host;
            this.rationale = rationale;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(String text) {
            this.positiveButton = text;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeButton = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
