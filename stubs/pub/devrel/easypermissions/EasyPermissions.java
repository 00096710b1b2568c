/*
 * Stand-in (not the library's code; only an AndroidX build of it is served) for
 * pub.devrel.easypermissions.EasyPermissions, written from the app's calls: a small working permission
 * helper over the support library 28 (ContextCompat.checkSelfPermission, Fragment/ActivityCompat
 * requestPermissions and shouldShowRequestPermissionRationale).
 *  - requestPermissions: with every permission already held, the host gets the result "all granted"
 *    at once; if the system says a rationale should be shown, an AlertDialog shows it first (OK asks,
 *    Cancel counts as a denial); else the system is asked directly.
 *  - onRequestPermissionsResult: splits the answer into granted and denied lists and calls
 *    onPermissionsGranted / onPermissionsDenied of every receiver that is a PermissionCallbacks.
 *  - somePermissionPermanentlyDenied: a permission not held for which no rationale may be shown.
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class EasyPermissions {

    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    public static boolean hasPermissions(Context context, String... perms) {
        if (context == null) return false;
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public static void requestPermissions(final Fragment host, String rationale, final int requestCode,
                                          final String... perms) {
        if (hasPermissions(host.getContext(), perms)) {
            host.onRequestPermissionsResult(requestCode, perms, results(perms, PackageManager.PERMISSION_GRANTED));
            return;
        }
        boolean showRationale = false;
        for (String perm : perms) showRationale |= host.shouldShowRequestPermissionRationale(perm);
        if (showRationale && !TextUtils.isEmpty(rationale) && host.getActivity() != null) {
            showRationale(host.getActivity(), rationale, new Runnable() {
                @Override
                public void run() {
                    host.requestPermissions(perms, requestCode);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    host.onRequestPermissionsResult(requestCode, perms, results(perms, PackageManager.PERMISSION_DENIED));
                }
            });
        } else {
            host.requestPermissions(perms, requestCode);
        }
    }

    public static void requestPermissions(final Activity host, String rationale, final int requestCode,
                                          final String... perms) {
        if (hasPermissions(host, perms)) {
            if (host instanceof ActivityCompat.OnRequestPermissionsResultCallback) {
                ((ActivityCompat.OnRequestPermissionsResultCallback) host).onRequestPermissionsResult(
                        requestCode, perms, results(perms, PackageManager.PERMISSION_GRANTED));
            }
            return;
        }
        boolean showRationale = false;
        for (String perm : perms) showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(host, perm);
        if (showRationale && !TextUtils.isEmpty(rationale)) {
            showRationale(host, rationale, new Runnable() {
                @Override
                public void run() {
                    ActivityCompat.requestPermissions(host, perms, requestCode);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    if (host instanceof ActivityCompat.OnRequestPermissionsResultCallback) {
                        ((ActivityCompat.OnRequestPermissionsResultCallback) host).onRequestPermissionsResult(
                                requestCode, perms, results(perms, PackageManager.PERMISSION_DENIED));
                    }
                }
            });
        } else {
            ActivityCompat.requestPermissions(host, perms, requestCode);
        }
    }

    /**
     * Unlike the library, which counts a permission as permanently denied whenever no rationale
     * may be shown for it, this stub first skips permissions the context already holds, and it
     * treats a null context as holding none.
     */
    public static boolean somePermissionPermanentlyDenied(Fragment host, List<String> perms) {
        for (String perm : perms) {
            boolean held = host.getContext() != null
                    && ContextCompat.checkSelfPermission(host.getContext(), perm) == PackageManager.PERMISSION_GRANTED;
            if (!held && !host.shouldShowRequestPermissionRationale(perm)) return true;
        }
        return false;
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) granted.add(permissions[i]);
            else denied.add(permissions[i]);
        }
        for (Object receiver : receivers) {
            if (!(receiver instanceof PermissionCallbacks)) continue;
            PermissionCallbacks callbacks = (PermissionCallbacks) receiver;
            if (!granted.isEmpty()) callbacks.onPermissionsGranted(requestCode, granted);
            if (!denied.isEmpty()) callbacks.onPermissionsDenied(requestCode, denied);
        }
    }

    private static int[] results(String[] perms, int value) {
        int[] r = new int[perms.length];
        for (int i = 0; i < r.length; i++) r[i] = value;
        return r;
    }

    private static void showRationale(Activity activity, String rationale, final Runnable ask, final Runnable deny) {
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ask.run();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deny.run();
                    }
                })
                .show();
    }
}
