/*
 * Lets the user choose, crop and upload a new avatar. A bottom popup opens the image selector, and
 * the chosen image's Uri goes to AvatarViewModel, which switches the layout into its editing
 * state. On save, the fragment takes the clipped bitmap from avatarClip and asks the view model to
 * upload it. When the upload finishes, the new URL comes back through onAvatarSaved and is
 * returned as this fragment's result before it pops itself. The starting URL arrives in the
 * arguments and is handed to the view model in onCreate, before the listener is attached.
 */
package com.torvirel.qihua.pages.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.MediaBean;
import com.torvirel.qihua.databinding.FragmentAvatarBinding;
import com.torvirel.qihua.pages.base.BaseFragment;
import com.torvirel.qihua.pages.detail.ImageSelectFragment;
import com.torvirel.qihua.utils.ToastUtils;
import com.torvirel.qihua.widget.AvatarPopup;
import com.torvirel.qihua.widget.LoadingDialog;

import java.util.ArrayList;

public class AvatarFragment extends BaseFragment<AvatarViewModel, FragmentAvatarBinding> {
    /**
     * The popup is created in onCreateView and created again in onShowPicker if it is still null.
     */
    private AvatarPopup popup;

    /**
     * Stores the current avatar URL under AVATAR_URL so that onCreate can seed the view model with
     * it.
     */
    public static AvatarFragment newInstance(String avatarUrl) {
        AvatarFragment fragment = new AvatarFragment();
        Bundle args = new Bundle();
        args.putString("AVATAR_URL", avatarUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        switch (requestCode) {
            case 99:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String path = data.getString("IMAGE_PATH");
                    getViewModel().setAvatarUri(Uri.parse(path));
                }
                break;
            default:
                break;
        }
    }

    AvatarPopup.AvatarPopupListener popupListener = new AvatarPopup.AvatarPopupListener() {
        @Override
        public void onCancel() {
            popup.dismiss();
        }

        @Override
        public void onPickImage() {
            // The selector is opened first and the popup is dismissed afterwards.
            openImagePicker();
            popup.dismiss();
        }
    };

    AvatarViewModel.AvatarListener viewModelListener = new AvatarViewModel.AvatarListener() {
        @Override
        public void onBack() {
            popBackStack();
        }

        @Override
        public void onAvatarSaved(String avatarUrl) {
            Bundle bundle = new Bundle();
            bundle.putString("AVATAR_URL", avatarUrl);
            // Returns the uploaded URL to the caller under the same AVATAR_URL key the arguments
            // use, with RESULT_OK.
            setFragmentResult(Activity.RESULT_OK, bundle);
            popBackStack();
        }

        @Override
        public void onSave() {
            Bitmap bitmap = getBinding().avatarClip.getClippedBitmap();
            // If no clipped bitmap is available, a failure toast is shown and nothing is uploaded.
            if (bitmap == null) {
                ToastUtils.showToast(R.string.setting_user_avatar_mdf_failed);
            } else {
                getViewModel().uploadAvatar(bitmap);
            }
        }

        @Override
        public void onShowPicker() {
            if (popup == null) {
                popup = new AvatarPopup(getContext());
                popup.setPopupListener(popupListener);
            }
            // Anchors the popup to the fragment's root layout, at the bottom and centred
            // horizontally.
            popup.showAtLocation(getBinding().fragmentAvatar, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    };

    public void openImagePicker() {
        // Opens ImageSelectFragment with an empty list of preselected media, under request code 99
        // so that onFragmentResult receives the choice.
        addFragmentForResult(ImageSelectFragment.newInstance(new ArrayList<MediaBean>(), 1, true), 99);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that come back through the activity are handled too. Any request 99 result with
        // data sets the returned Uri, whatever its result code.
        if (requestCode == 99 && data != null) {
            Uri uri = data.getData();
            getViewModel().setAvatarUri(uri);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewModel(AvatarViewModel.newInstance());
        // With no arguments, the view model keeps no avatar URL and shows the placeholder image.
        if (getArguments() != null) {
            String avatarUrl = getArguments().getString("AVATAR_URL");
            getViewModel().setAvatarUrl(avatarUrl);
        }
        getViewModel().attachView(viewModelListener);
        setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setBinding(FragmentAvatarBinding.inflate(inflater, container, false));
        getBinding().setViewModel(getViewModel());
        popup = new AvatarPopup(getContext());
        popup.setPopupListener(popupListener);
        // A new loading dialog is made for each view and handed to the view model, which shows it
        // while an upload runs.
        ProgressDialog progressDialog = new LoadingDialog(getContext(), R.style.CustomDialog);
        progressDialog.setIndeterminate(true);
        getViewModel().setProgressDialog(progressDialog);
        return getBinding().getRoot();
    }
}
