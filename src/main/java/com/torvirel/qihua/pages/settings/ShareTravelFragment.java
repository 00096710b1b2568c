/*
 * Shows a portrait-only screen with a QR code for sharing a travel. newInstance stores the travel
 * and share type as arguments. onCreateView creates a ShareTravelViewModel, gives it those values,
 * and encodes the view model's share URL into a square QR bitmap with the app logo, using the
 * RxSchedulers transformer. The logo bitmap lives in a field for the view's lifetime and is
 * recycled in onDestroyView. A back request from the view model pops the fragment with an empty OK
 * result.
 */
package com.torvirel.qihua.pages.settings;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.Travel;
import com.torvirel.qihua.databinding.FragmentShareTravelBinding;
import com.torvirel.qihua.pages.base.BaseFragment;
import com.torvirel.qihua.utils.DisplayUtils;
import com.torvirel.qihua.utils.LogUtils;
import com.torvirel.qihua.utils.QrCodeUtils;
import com.torvirel.qihua.utils.rx.ResultSubscriber;
import com.torvirel.qihua.utils.rx.RxSchedulers;

/**
 * 分享旅行的窗口
 */

public class ShareTravelFragment extends BaseFragment<ShareTravelViewModel, FragmentShareTravelBinding> {
    /**
     * Decoded lazily in onCreateView and recycled in onDestroyView; the QR job receives its own
     * Bitmap.copy of it.
     */
    private Bitmap logo;

    public static ShareTravelFragment newInstance(Travel travel, int shareType) {
        ShareTravelFragment fragment = new ShareTravelFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("TRAVEL", travel);
        arguments.putInt("SHARE_TYPE", shareType);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new view model is created on every view creation, so the arguments are applied to it
        // again each time.
        setViewModel(ShareTravelViewModel.create());
        setBinding(FragmentShareTravelBinding.inflate(inflater, container, false));
        getBinding().setViewModel(getViewModel());

        getViewModel().attachView(new ShareTravelViewModel.ShareTravelNavigator() {
            @Override
            public void onBack() {
                Bundle bundle = new Bundle();
                // The empty bundle is still non-null, which matters to a caller that ignores
                // results with null data.
                setFragmentResult(Activity.RESULT_OK, bundle);
                popBackStack();
            }
        });

        if (getArguments() != null) {
            Travel travel = getArguments().getParcelable("TRAVEL");
            getViewModel().setTravel(travel);
            // A missing SHARE_TYPE falls back to 0, the join link.
            int shareType = getArguments().getInt("SHARE_TYPE", 0);
            getViewModel().setShareType(shareType);
        }

        // The QR code is a square 80% of the screen width; for example, a 1080 px wide screen
        // gives 864 x 864.
        int size = (int) (DisplayUtils.getScreenWidth() * 0.8);
        if (logo == null) {
            LogUtils.logError("mLogo. init");
            logo = DisplayUtils.getBitmap(R.mipmap.logo);
            if (logo.isRecycled()) {
                LogUtils.logError("mLogo is recycle");
            }
        }
        // No QR code is requested when there are no arguments or no travel.
        if (getViewModel().getTravel() != null) {
            QrCodeUtils.createQrCodeObservable(getViewModel().getShareUrl(), size, size,
                    logo.copy(logo.getConfig(), false))
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new ResultSubscriber<Bitmap>() {
                        @Override
                        protected void onEvent(Bitmap bitmap) {
                            getBinding().shareBarcode.setImageBitmap(bitmap);
                        }
                    });
        }

        return getBinding().getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Recycled and set to null, so the next onCreateView decodes a fresh logo.
        if (logo != null) {
            logo.recycle();
            logo = null;
        }
    }
}
