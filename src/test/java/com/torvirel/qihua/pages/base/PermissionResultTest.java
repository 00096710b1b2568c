package com.torvirel.qihua.pages.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.torvirel.qihua.AppTestSupport;
import com.torvirel.qihua.data.bo.MediaBean;
import com.torvirel.qihua.pages.auth.LoginFragment;
import com.torvirel.qihua.pages.detail.ImageSelectFragment;
import com.torvirel.qihua.utils.FragmentNavigator;
import com.torvirel.qihua.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * A permission the system grants reaches the asking fragment: the image picker asks for storage
 * and camera when it opens; once Android answers "granted", BaseFragment hands the answer to the
 * permission helper and the picker's onPermissionsGranted loads the device's images.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionResultTest {
    private static final String[] PICKER_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    @Test
    public void aGrantedPermissionReachesTheFragmentThatAskedForIt() {
        AppTestSupport.server();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        final WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return FragmentNavigator.findTopFragment(activity.getSupportFragmentManager()) instanceof LoginFragment;
            }
        });

        // opened as the avatar screen opens it (one image, single select)
        final ImageSelectFragment picker = ImageSelectFragment.newInstance(new ArrayList<MediaBean>(), 1, true);
        FragmentNavigator.findTopFragment(activity.getSupportFragmentManager()).addFragmentForResult(picker, 99);
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return picker.isResumed();
            }
        });
        final RecyclerView grid = picker.getBinding().imageSelectGrid;
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(PICKER_PERMISSIONS, request.requestedPermissions);
        AppTestSupport.settle(200);
        assertEquals(1, grid.getAdapter().getItemCount()); // the footer alone: nothing loaded

        shadowOf(activity.getApplication()).grantPermissions(PICKER_PERMISSIONS);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getItemCount() == 2;
            }
        });
    }

    /** The device's media store, holding one photo. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            MatrixCursor.RowBuilder row = cursor.newRow();
            for (String column : projection) {
                row.add(MediaStore.Images.Media.DATA.equals(column) ? "/sdcard/DCIM/a.jpg"
                        : MediaStore.Images.Media.MIME_TYPE.equals(column) ? "image/jpeg" : "1");
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
