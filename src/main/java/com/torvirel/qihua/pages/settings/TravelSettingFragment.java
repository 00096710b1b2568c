/*
 * Portrait screen for one travel's settings: the partner grid, up to four resource previews,
 * renaming, the session alias, ending the session, and sharing to WeChat. onCreate builds the
 * TravelSettingViewModel from the TRAVEL_SETTING argument and attaches the navigator; onCreateView
 * binds the layout and calls initViews. The navigator turns view model events into dialogs, a
 * share popup and child fragments opened for result with request codes 401 to 404.
 * onFragmentResult feeds those results back into the view model. popBackStack is overridden to put
 * the view model's flags under "UPDATE_ACTION", so each pop made through it reports what changed.
 */
package com.torvirel.qihua.pages.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torvirel.qihua.AppApplication;
import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.Resource;
import com.torvirel.qihua.data.bo.SecretInfo;
import com.torvirel.qihua.data.bo.Session;
import com.torvirel.qihua.data.bo.Travel;
import com.torvirel.qihua.data.bo.TravelSettingInfo;
import com.torvirel.qihua.data.bo.User;
import com.torvirel.qihua.databinding.DialogConfirmBinding;
import com.torvirel.qihua.databinding.FragmentTravelSettingBinding;
import com.torvirel.qihua.pages.base.BaseFragment;
import com.torvirel.qihua.pages.detail.InputFragment;
import com.torvirel.qihua.pages.userresource.UserResourceFragment;
import com.torvirel.qihua.utils.DisplayUtils;
import com.torvirel.qihua.utils.ImageLoader;
import com.torvirel.qihua.utils.ImageUtils;
import com.torvirel.qihua.utils.StringUtils;
import com.torvirel.qihua.utils.ToastUtils;
import com.torvirel.qihua.utils.UrlUtils;
import com.torvirel.qihua.utils.rx.ResultSubscriber;
import com.torvirel.qihua.utils.rx.RxSchedulers;
import com.torvirel.qihua.widget.DividerDecoration;
import com.torvirel.qihua.widget.LoadingDialog;
import com.torvirel.qihua.widget.SharePopup;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.util.Iterator;

import rx.functions.Func1;

/**
 * 行程设置的界面
 */
public class TravelSettingFragment extends BaseFragment<TravelSettingViewModel, FragmentTravelSettingBinding> {

    /**
     * Created in initViews and used later by navigator callbacks to refresh the grid and toggle
     * editing.
     */
    private PartnerAdapter partnerAdapter;
    /**
     * Shown while a cover thumbnail is loaded for sharing and dismissed on both success and error.
     */
    private ProgressDialog progressDialog;
    /**
     * Cached on first use in initViews to inflate the preview image views.
     */
    private LayoutInflater inflater;


    /**
     * Created when the field is initialized and attached to the view model in onCreate.
     */
    private TravelSettingViewModel.TravelSettingNavigator navigator = new TravelSettingViewModel.TravelSettingNavigator() {

        @Override
        public void onBack() {
            Bundle bundle = new Bundle();
            bundle.putInt("UPDATE_ACTION", getViewModel().getFlags());
            setFragmentResult(Activity.RESULT_OK, bundle);
            popBackStack();
        }

        @Override
        public void onSessionFinished(Session session) {
            Bundle bundle = new Bundle();
            bundle.putInt("UPDATE_ACTION", getViewModel().getFlags());
            setFragmentResult(Activity.RESULT_OK, bundle);
            if (AppApplication.getAppInstance().getPageRouter() != null) {
                AppApplication.getAppInstance().getPageRouter().stopTrace();
            }
            popBackStack();
        }

        @Override
        public void showTravel(Travel travel) {
            String prompt = DisplayUtils.getString(R.string.travel_name_prompt);
            // The entered name comes back as request 401 and is handled in onFragmentResult.
            addFragmentForResult(InputFragment.newInstance(InputFragment.InputType.STRING, prompt, travel.getName(), 16), 401);
        }

        @Override
        public void confirmFinishSession(boolean finished) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            DialogConfirmBinding binding = DialogConfirmBinding.inflate(LayoutInflater.from(getContext()), null);
            builder.setView(binding.getRoot());
            if (finished) {
                binding.dialogConfirmPrompt.setText(R.string.setting_end_confirm_2);
            } else {
                binding.dialogConfirmPrompt.setText(R.string.setting_end_confirm);
            }
            binding.dialogConfirmOk.setText(R.string.setting_end_ok);
            binding.dialogConfirmCancel.setText(R.string.setting_end_cancel);

            final AlertDialog dialog = builder.create();
            dialog.show();
            binding.dialogConfirmOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getViewModel().finishSession();
                    dialog.dismiss();
                }
            });
            binding.dialogConfirmCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }

        @Override
        public void onSettingRefreshed() {
            if (getViewModel().getTravelSetting() != null) {
                partnerAdapter.setUsers(getViewModel().getTravelSetting().getUsers());
                partnerAdapter.setSession(getViewModel().getTravelSetting().getSession());
            }
            partnerAdapter.notifyDataSetChanged();
        }

        @Override
        public void onSessionEdit(Session session) {
            // Does nothing for a null session. Otherwise the alias edit returns as request 402.
            if (session != null) {
                String prompt = DisplayUtils.getString(R.string.travel_alias_prompt);
                addFragmentForResult(InputFragment.newInstance(InputFragment.InputType.STRING, prompt, session.getAlias(), 16), 402);
            }
        }

        @Override
        public void showShareMenu(final Travel travel) {
            final SharePopup popup = new SharePopup(getContext());
            popup.showAtLocation(getBinding().fragmentTravelSetting, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, -DisplayUtils.getDimensionPixelSize(R.dimen.margin_large));
            popup.setListener(new SharePopup.ShareListener() {
                @Override
                public void onFirstOption() {
                    shareTravel(0);
                }

                @Override
                public void onSecondOption() {
                    shareTravel(1);
                }

                @Override
                public void onThirdOption() {
                    popup.dismiss();
                }
            });
        }

        @Override
        public void onNameEdit() {
            if (partnerAdapter.isEditable()) {
                getViewModel().setExpanded(false);
                partnerAdapter.setEditable(false);
            } else {
                partnerAdapter.setEditable(true);
                getViewModel().setExpanded(true);
            }
        }

        @Override
        public void showTravelResources(Travel travel) {
            showDialog(UserResourceFragment.newInstance(travel));
        }
    };

    public TravelSettingFragment() {
    }

    public static TravelSettingFragment newInstance(TravelSettingInfo settingInfo) {
        TravelSettingFragment fragment = new TravelSettingFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("TRAVEL_SETTING", settingInfo);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Builds a WeChat web page message whose title is the share label, a colon and the view
     * model's display name. The thumbnail bytes come from shareTravel. The transaction tag is made
     * unique with a timestamp, and a toast reports the case where the WeChat API refuses the
     * request.
     */
    private void shareToWeChat(int scene, byte[] thumbBytes) {
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = "https://sample-trips.example/share/%1$d";
        WXMediaMessage msg = new WXMediaMessage(webPage);
        String title = DisplayUtils.getString(R.string.share_travel) + ":" + getViewModel().getDisplayName();
        msg.title = StringUtils.isNotBlank(title) ? title : DisplayUtils.getString(R.string.app_name);
        msg.description = DisplayUtils.getString(R.string.share_travel_dec);
        msg.thumbData = thumbBytes;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = UrlUtils.appendTimestamp("webpage");
        req.message = msg;
        req.scene = scene;
        if (!AppApplication.getAppInstance().getWxApi().sendReq(req)) {
            ToastUtils.showToast(R.string.share_wechat_error);
        }
    }

    /**
     * Runs from onCreateView after the binding exists. It sets up a four-column grid with edge
     * dividers, creates the partner adapter capped at 12 cards, loads the partners, inflates up to
     * four resource previews, and prepares the loading dialog.
     */
    private void initViews() {
        getBinding().travelSettingPartner.setItemAnimator(new DefaultItemAnimator());
        getBinding().travelSettingPartner.setLayoutManager(new GridLayoutManager(getContext(), 4));
        getBinding().travelSettingPartner.setAdapter(partnerAdapter);
        getBinding().travelSettingPartner.setHasFixedSize(true);
        DividerDecoration decoration = new DividerDecoration.DividerBuilder(getContext())
                .setColor(DisplayUtils.getColor(R.color.color_f7f7f7))
                .setSize(R.dimen.margin_large)
                .setIncludeEdge(true)
                .setSpanCount(4).build();
        getBinding().travelSettingPartner.addItemDecoration(decoration);

        partnerAdapter = new PartnerAdapter(12);

        if (getViewModel().getTravelSetting() != null) {
            partnerAdapter.setUsers(getViewModel().getTravelSetting().getUsers());
            partnerAdapter.setSession(getViewModel().getTravelSetting().getSession());
        }

        partnerAdapter.setListener(new PartnerAdapter.PartnerClickListener() {
            @Override
            public void onAddClick() {
                // Opens the share screen with type 0 as request 404; its OK result triggers a
                // refresh in onFragmentResult.
                addFragmentForResult(ShareTravelFragment.newInstance(getViewModel().getTravelSetting().getTravel(), 0), 404);
            }

            @Override
            public void onPartnerClick(User user) {
            }
        });

        // Attaches the adapter once it has been created and filled.
        getBinding().travelSettingPartner.setAdapter(partnerAdapter);
        if (inflater == null) {
            inflater = LayoutInflater.from(getContext());
        }
        if (getViewModel().getTravelSetting() != null) {
            // Takes the first resources in iteration order; the loop stops after four or when they
            // run out.
            Iterator<Resource> iterator = getViewModel().getTravelSetting().getResources().iterator();
            // show at most four preview images
            for (int i = 0; i < 4 && iterator.hasNext(); i++) {
                Resource resource = iterator.next();
                SimpleDraweeView draweeView = (SimpleDraweeView) inflater.inflate(R.layout.image_preview, getBinding().imagePreviewCount, false);
                draweeView.setController(
                        DisplayUtils.loadResizedImage(
                                UrlUtils.buildCdnImageUrl(UrlUtils.ImageStyle.IMG_256X256, resource.getUri()),
                                DisplayUtils.getDimensionPixelSize(R.dimen.image_pre),
                                DisplayUtils.getDimensionPixelSize(R.dimen.image_pre),
                                draweeView.getController()
                        )
                );
                // Inserting at index i keeps the previews in order ahead of any children already
                // in the container.
                getBinding().imagePreviewCount.addView(draweeView, i, draweeView.getLayoutParams());
            }
        }
        // Indeterminate because the thumbnail load reports no progress.
        progressDialog = new LoadingDialog(getContext(), R.style.CustomDialog);
        progressDialog.setIndeterminate(true);
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        if (requestCode == 401 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String result = data.getString("VALUE");
                if (result != null) {
                    getViewModel().updateTravelName(result);
                }
            }
        } else if (requestCode == 402 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String result = data.getString("VALUE");
                if (result != null) {
                    getViewModel().updateSessionAlias(result);
                }
            }
        } else if (requestCode == 403 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                SecretInfo secretInfo = data.getParcelable("SECRET_INFO");
                if (secretInfo != null) {
                    getViewModel().updateVisibility(secretInfo);
                }
            }
        } else if (requestCode == 404 && resultCode == Activity.RESULT_OK && data != null) {
            getViewModel().refresh();
        }
    }

    /**
     * With no cover image, the app logo becomes the thumbnail at once. Otherwise the cover's
     * 256x256 CDN bitmap is loaded and turned into thumbnail bytes behind the loading dialog
     * before shareToWeChat is called.
     */
    public void shareTravel(final int scene) {
        String travelImage = getViewModel().getCoverUri();
        if (StringUtils.isNotBlank(travelImage)) {
            progressDialog.show();
            ImageLoader.loadBitmap(UrlUtils.buildCdnImageUrl(UrlUtils.ImageStyle.IMG_256X256, travelImage))
                    .map(new Func1<Bitmap, byte[]>() {
                        @Override
                        public byte[] call(Bitmap bitmap) {
                            byte[] buffer;
                            // getByteCount is the raw pixel size, not the encoded size. A bitmap
                            // of at most 32768 bytes goes to ImageUtils; larger ones are
                            // re-encoded as JPEG.
                            if (bitmap.getByteCount() <= 32768) {
                                buffer = ImageUtils.compressBitmap(bitmap, true);
                            } else {
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                int quality = 80;
                                // Tries quality 100, then 80, 70 and so on down to 10, stopping as
                                // soon as the output is at most 32768 bytes. For example, 60 KB at
                                // 100, then 40 KB at 80, then 30 KB at 70 stops with the 30 KB
                                // result. After quality 10 the loop ends even if the output is
                                // still larger.
                                while (baos.toByteArray().length > 32768 && quality > 0) { //循环判断如果压缩后图片是否大于32K,大于继续压缩
                                    baos.reset();
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                                    quality -= 10;
                                }
                                // The bitmap is recycled only on this path, after its last
                                // compress call.
                                bitmap.recycle();
                                buffer = baos.toByteArray();
                            }
                            return buffer;
                        }
                    }).compose(RxSchedulers.applySchedulers())
                    .subscribe(new ResultSubscriber<byte[]>() {
                        @Override
                        protected void onEvent(byte[] thumb) {
                            progressDialog.dismiss();
                            // A null or empty thumbnail falls back to the app logo, so the share
                            // still goes out.
                            if (thumb != null && thumb.length > 0) {
                                shareToWeChat(scene, thumb);
                            } else {
                                byte[] buffer = ImageUtils.compressBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.logo), true);
                                shareToWeChat(scene, buffer);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            progressDialog.dismiss();
                            super.onError(e);
                            byte[] buffer = ImageUtils.compressBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.logo), true);
                            shareToWeChat(scene, buffer);
                        }
                    });

        } else {
            byte[] buffer = ImageUtils.compressBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.logo), true);
            shareToWeChat(scene, buffer);
        }
    }

    @Override
    public boolean popBackStack() {
        Bundle bundle = new Bundle();
        bundle.putInt("UPDATE_ACTION", getViewModel().getFlags());
        setFragmentResult(Activity.RESULT_OK, bundle);
        return super.popBackStack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewModel(TravelSettingViewModel.newInstance());
        if (getArguments() != null) {
            TravelSettingInfo settingInfo = getArguments().getParcelable("TRAVEL_SETTING");

            getViewModel().bindTravelSetting(settingInfo);
        }
        getViewModel().attachView(navigator);
        setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding must exist before initViews runs, because initViews reads the grid and
        // preview container from it.
        setBinding(FragmentTravelSettingBinding.inflate(inflater, container, false));
        getBinding().setViewModel(getViewModel());
        initViews();
        return getBinding().getRoot();
    }

}
