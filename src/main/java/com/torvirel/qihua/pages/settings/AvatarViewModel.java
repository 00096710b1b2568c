/*
 * Backs the avatar screen's data binding. It holds the observable visibility flags and the title
 * that switch the layout into its editing state once an image is chosen. It also compresses,
 * uploads and saves the cropped avatar. An upload first goes through OSSApiService; the returned
 * URL, tagged with a timestamp, is then written to the user record through UserRepository, and the
 * saved portrait is handed back to the listener. The fragment supplies the progress dialog through
 * setProgressDialog.
 */
package com.torvirel.qihua.pages.settings;

import android.app.ProgressDialog;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.interfaces.DraweeController;
import com.torvirel.qihua.AppApplication;
import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.User;
import com.torvirel.qihua.data.source.remote.aliyun.OSSApiService;
import com.torvirel.qihua.data.source.repository.UserRepository;
import com.torvirel.qihua.pages.base.BasePresenter;
import com.torvirel.qihua.utils.DisplayUtils;
import com.torvirel.qihua.utils.LogUtils;
import com.torvirel.qihua.utils.StringUtils;
import com.torvirel.qihua.utils.UrlUtils;
import com.torvirel.qihua.utils.rx.ResultSubscriber;
import com.torvirel.qihua.utils.rx.RxSchedulers;

import java.io.ByteArrayOutputStream;
import java.util.Date;

import rx.Observable;
import rx.functions.Func1;

public class AvatarViewModel extends BasePresenter<AvatarViewModel.AvatarListener> {
    public ObservableField<Uri> avatarUri = new ObservableField<>();
    /**
     * In the starting state clipVisibility is visible and the hint and upload controls are
     * invisible. The first call to setAvatarUri flips all three.
     */
    public ObservableInt clipVisibility = new ObservableInt(View.VISIBLE);
    public ObservableInt hintVisibility = new ObservableInt(View.INVISIBLE);
    public ObservableInt uploadVisibility = new ObservableInt(View.INVISIBLE);
    private String avatarUrl;
    private ProgressDialog progressDialog;
    /**
     * Starts as the setting_user_avatar string and changes to setting_user_avatar_mdf after the
     * first image is chosen.
     */
    private String title = DisplayUtils.getString(R.string.setting_user_avatar);

    public static AvatarViewModel newInstance() {
        return new AvatarViewModel();
    }

    public void setProgressDialog(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    public void uploadAvatar(Bitmap bitmap) {
        // Runs only for a current user whose title is not GUEST. Otherwise the method returns
        // without showing the dialog.
        if (AppApplication.getAppInstance().getCurrentUser() != null &&
                AppApplication.getAppInstance().getCurrentUser().getTitle() != User.Title.GUEST) {
            if (progressDialog != null) {
                progressDialog.show();
            }
            LogUtils.logError("start upload");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Encodes the bitmap as JPEG at quality 100 and then recycles it, so the caller must
            // not use the bitmap afterwards.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] bytes = baos.toByteArray();
            bitmap.recycle();
            LogUtils.logError("byteArray size" + bytes.length);
            // The object key is fixed for each user, so every upload writes to the same key. For
            // example, user id 42 gives img/42/sys_portrait.jpg.
            String objectName = "img/" + AppApplication.getAppInstance().getCurrentUser().getId() + "/sys_portrait.jpg";
            OSSApiService.getInstance(AppApplication.getInstance())
                    .uploadImage(bytes, objectName)
                    .flatMap(new Func1<String, Observable<User>>() {
                        @Override
                        public Observable<User> call(String url) {
                            User user = new User();
                            LogUtils.logError("upload end");
                            user.setId(AppApplication.getAppInstance().getCurrentUser().getId());
                            // Appends the current time in milliseconds as a query string, so the
                            // saved portrait URL changes with each upload even though the object
                            // key stays the same.
                            user.setPortrait(url + "?" + new Date().getTime());
                            return UserRepository.getInstance().updateUser(user);
                        }
                    })
                    .compose(RxSchedulers.<User>applySchedulers())
                    .subscribe(new ResultSubscriber<User>() {
                        @Override
                        protected void onEvent(User user) {
                            // If the view has detached, the saved portrait is not delivered and
                            // the dialog is left showing.
                            if (isViewAttached()) {
                                view.onAvatarSaved(user.getPortrait());
                                progressDialog.dismiss();
                            }
                            LogUtils.logError("update end");
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The base subscriber handles the error first, and then the dialog is
                            // dismissed.
                            super.onError(e);
                            progressDialog.dismiss();
                        }
                    });
        }
    }

    public void setAvatarUri(Uri avatarUri) {
        // Only the first call switches the visibilities and the title; later calls just replace
        // the Uri. notifyChange makes the binding read getTitle again.
        if (hintVisibility.get() != View.VISIBLE) {
            clipVisibility.set(View.GONE);
            hintVisibility.set(View.VISIBLE);
            uploadVisibility.set(View.VISIBLE);
            title = DisplayUtils.getString(R.string.setting_user_avatar_mdf);
        }
        this.avatarUri.set(avatarUri);
        notifyChange();
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
        // notifyChange makes the binding call getAvatarImage again with the new URL.
        notifyChange();
    }

    public String getTitle() {
        return title;
    }

    public void onBackClick() {
        if (isViewAttached())
            view.onBack();
    }

    public void onSaveClick() {
        if (isViewAttached())
            view.onSave();
    }

    public void onImageClick() {
        if (isViewAttached())
            view.onShowPicker();
    }

    public DraweeController getAvatarImage() {
        // A blank URL falls back to the placeholder. Otherwise the image is requested in the
        // 256x256 style and decoded at 256 by 256 pixels.
        if (StringUtils.isNotBlank(avatarUrl)) {
            return DisplayUtils.loadResizedImage(avatarUrl,
                    UrlUtils.ImageStyle.IMG_256X256, 256, 256, null);
        } else {
            return DisplayUtils.getPlaceholderImage();
        }
    }

    /**
     * The fragment implements this interface, and each click handler above forwards to it only
     * while it is attached.
     */
    interface AvatarListener extends BasePresenter.PresenterView {
        void onBack();

        void onAvatarSaved(String avatarUrl);

        void onSave();

        void onShowPicker();
    }
}
