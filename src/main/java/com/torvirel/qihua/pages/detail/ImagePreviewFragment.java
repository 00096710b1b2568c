/*
 * Shows a swipeable preview of a list of images with optional select, delete, like and
 * save-to-gallery actions, driven by an ImagePreviewConfig passed in the arguments. onCreateView
 * builds the view model from that config, registers imagePreviewListener with it, then initPreview
 * wires the adapter, pager and flip widgets. Page swipes and flips go into the view model, and the
 * view model calls back through the listener for confirm, delete and save. The config object is
 * shared and mutated by both, and onConfirm hands that same object back as the fragment result
 * before popping.
 */
package com.torvirel.qihua.pages.detail;

import android.Manifest;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.Rate;
import com.torvirel.qihua.databinding.FragmentImagePreviewBinding;
import com.torvirel.qihua.pages.base.BaseFragment;
import com.torvirel.qihua.utils.DisplayUtils;
import com.torvirel.qihua.utils.FullscreenUtils;
import com.torvirel.qihua.utils.ImageFileUtils;
import com.torvirel.qihua.utils.ViewAnimUtils;
import com.torvirel.qihua.widget.DownloadPopup;
import com.torvirel.qihua.widget.FlipView;
import com.torvirel.qihua.widget.ZoomImageView;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class ImagePreviewFragment
        extends BaseFragment<ImagePreviewViewModel, FragmentImagePreviewBinding> {

    /**
     * Created in initPreview; the listener callbacks that use it depend on initPreview having run
     * from onCreateView.
     */
    private ImagePreviewAdapter adapter;

    /**
     * The config travels as a Parcelable under "IMAGE_PREVIEW_CONF", the same key onCreateView
     * reads and onConfirm writes back.
     */
    public static ImagePreviewFragment newInstance(ImagePreviewConfig config) {
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("IMAGE_PREVIEW_CONF", config);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initPreview() {

        adapter = new ImagePreviewAdapter(getContext());
        // addAll copies the URLs into the adapter's own list, so adapter and config hold separate
        // lists that onDelete must shrink together.
        adapter.addUrls(getViewModel().getUrls());
        adapter.setSingleTapListener(new ZoomImageView.SingleTapListener() {
            @Override
            public void onSingleTap() {
                toggleBars();
            }
        });

        // The long-press popup exists only in like mode, which is also the only mode where the
        // view model creates its downloading set that getPopupType reads.
        if (getViewModel().isLikeEnabled()) {

            adapter.setLongPressListener(new ZoomImageView.LongPressListener() {

                @Override
                public void onLongPress() {

                    // The state is computed at press time. DOWNLOADED means the current file name
                    // is already in the selected list, DOWNLOADING means this position has a
                    // download in flight, and DOWNLOAD covers the rest.
                    final DownloadPopup.DownloadState state = getViewModel().getPopupType();
                    final DownloadPopup popup = new DownloadPopup(getContext(), state);
                    popup.showAtLocation(getBinding().imagePreviewContent,
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                            -DisplayUtils.getDimensionPixelSize(R.dimen.margin_large));
                    popup.setPopupListener(new DownloadPopup.DownloadPopupListener() {
                        @Override
                        public void onSelect() {

                            // Only the DOWNLOAD state starts a save, which goes through the
                            // permission check in onSave. In the other states, selecting just
                            // closes the popup.
                            if (state == DownloadPopup.DownloadState.POPUP_TYPE_DOWNLOAD) {

                                getViewModel().save();
                            }

                            popup.dismiss();
                        }
                    });
                }
            });
        }

        getBinding().imagePreviewContent.setAdapter(adapter);
        // getStartPosition returns the configured start position, not the page count. The page listener is
        // added after this call, so onPageSelected does not fire for the start page. The view
        // model already took its position from the config.
        getBinding().imagePreviewContent.setCurrentItem(getViewModel().getStartPosition());
        // Leaves a 16dp gap between neighbouring pages.
        getBinding().imagePreviewContent.setPageMargin(DisplayUtils.dpToPx(getContext(), 16.0F));
        getBinding().imagePreviewContent.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                // The URL comes from the adapter's list. onDelete removes the same item from both
                // lists, which keeps them in step.
                String url = adapter.getUrl(position);
                getViewModel().onPageChanged(position, url);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

                // Bars hide when a drag starts only in plain viewing mode, meaning selection, delete
                // flag and like-enabled are all off.
                if (state == ViewPager.SCROLL_STATE_DRAGGING
                        && !getViewModel().isSelectEnabled()
                        && !getViewModel().isDeleteEnabled()
                        && !getViewModel().isLikeEnabled()) {

                    hideBars();
                }
            }
        });
        getBinding().imagePreviewSelect.setCanFlippingListener(new FlipView.CanFlipListener() {
            @Override
            public boolean canFlip(boolean checked) {

                // Checking is refused once the selected list has reached maxSelect; unchecking is
                // always allowed.
                return getViewModel().canSelect(checked);
            }
        });
        getBinding().imagePreviewSelect.setOnFlippingListener(new FlipView.FlipListener() {
            @Override
            public void onFlip(FlipView view, boolean checked) {

                if (checked) {

                    // A fixed cap of 9 applies here, in addition to the maxSelect check made in
                    // canFlip.
                    if (getViewModel().getSelectedUrls().size() < 9) {

                        // The view model's position is kept current by onPageSelected. For the
                        // start page it comes from the config.
                        String url = adapter.getUrl(getViewModel().getPosition());
                        getViewModel().addSelected(url);
                    }
                } else {

                    String url = adapter.getUrl(getViewModel().getPosition());
                    getViewModel().removeSelected(url);
                }
            }
        });
        // A like flip starts a rate request at once. If the request fails, the view model resets
        // liked to the opposite value.
        getBinding().imagePreviewLike.setOnFlippingListener(new FlipView.FlipListener() {
            @Override
            public void onFlip(FlipView view, boolean checked) {

                getViewModel().setLiked(checked);
            }
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // This runs after the user grants the storage permission requested in onSave and retries
        // the download for the current position; requestCode is not checked.
        getViewModel().download();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

        // A settings dialog appears only when the denial is permanent. For a normal denial nothing
        // is shown, and the user can try again from the popup.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this,
                    getString(R.string.gallery_request_write_denied))
                    .setTitle(getString(R.string.setting_system))
                    .setPositiveButton(getString(R.string.setting_system))
                    .setNegativeButton(getString(R.string.cancel), null)
                    .setRequestCode(101).build().show();
        }
    }

    @Override
    public boolean handleKeyUp(int keyCode, KeyEvent event) {
        // Auto-repeated key events (repeat count above 0) are ignored. The method returns false in
        // every case.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            showBars();
        }

        return false;
    }

    /**
     * The text view is animated only when isTextShown, which reads the config's liked flag, so the
     * text stays hidden otherwise.
     */
    void showBars() {

        ViewAnimUtils.showWithAnimation(getBinding().imagePreviewAppbar, android.R.anim.fade_in);

        if (getViewModel().isTextShown()) {

            ViewAnimUtils.showWithAnimation(getBinding().imagePreviewText, android.R.anim.fade_in);
        }
    }

    void hideBars() {

        ViewAnimUtils.hideWithAnimation(getBinding().imagePreviewAppbar, android.R.anim.fade_out);

        if (getViewModel().isTextShown()) {

            ViewAnimUtils.hideWithAnimation(getBinding().imagePreviewText, android.R.anim.fade_out);
        }
    }

    void toggleBars() {

        // The appbar's visibility alone decides the toggle direction, and the text view follows it
        // through showBars and hideBars.
        if (getBinding().imagePreviewAppbar.getVisibility() == View.VISIBLE) {

            hideBars();
            return;
        }

        showBars();
    }

    /**
     * Built as a field initializer, so it exists before onCreateView attaches it to the view
     * model.
     */
    private ImagePreviewViewModel.ImagePreviewListener imagePreviewListener =
            new ImagePreviewViewModel.ImagePreviewListener() {
                @Override
                public void onConfirm() {

                    // System UI and bars are restored before the result is set and the back stack
                    // popped.
                    FullscreenUtils.exitFullscreen(getActivity());
                    showBars();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("IMAGE_PREVIEW_CONF",
                            getViewModel().config);
                    // The result carries the mutated config, including selections, deletions and
                    // rate changes made in this screen.
                    setFragmentResult(Activity.RESULT_OK, bundle);
                    popBackStack();
                }

                @Override
                public void onDelete() {

                    // The URL is read before removal because afterwards the same index points at
                    // the next image. Example: with [a, b, c] at position 1, url is b and both
                    // lists become [a, c].
                    String url = adapter.getUrl(getViewModel().getPosition());
                    getViewModel().removeUrl(url);
                    adapter.removeItem(getViewModel().getPosition());

                    // Deleting the last image confirms on its own and returns a config with an
                    // empty URL list.
                    if (getViewModel().getUrls().size() == 0) {

                        onConfirm();
                    }
                }

                @Override
                public void onSave() {

                    // If permission is already held, the download runs now. Otherwise request code
                    // 106 asks for it, and onPermissionsGranted continues the download.
                    if (EasyPermissions.hasPermissions(getContext(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                        getViewModel().download();
                    } else {
                        EasyPermissions.requestPermissions(ImagePreviewFragment.this,
                                DisplayUtils.getString(R.string.gallery_request_write_storage),
                                106,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preview is locked to portrait orientation.
        setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // defaultConfig is used only when getArguments() is null.
        ImagePreviewConfig defaultConfig = new ImagePreviewConfig();

        ImagePreviewConfig config = getArguments() != null ?
                getArguments().<ImagePreviewConfig>getParcelable("IMAGE_PREVIEW_CONF") : defaultConfig;

        setBinding(FragmentImagePreviewBinding.inflate(inflater, container, false));
        // The view model must exist before it is bound and before initPreview, which reads its
        // URLs, flags and start position.
        setViewModel(ImagePreviewViewModel.create(config));
        getBinding().setViewModel(getViewModel());
        // The view model's confirm, delete and save reach this fragment only through this
        // listener.
        getViewModel().attachView(imagePreviewListener);

        initPreview();

        return getBinding().getRoot();
    }

    /**
     * Carries the preview's input and, after mutation, its output. Every field except rate is
     * written to and read from the parcel, so rate does not survive a parcel round trip.
     */
    public static class ImagePreviewConfig implements Parcelable {
        private int position;
        private List<String> imageUrls;
        private List<String> likedUrls;
        private List<String> selectedUrls;
        private int maxSelect;
        private String title;
        private long rateId;
        private long eventId;

        private boolean canDelete;
        private boolean canSelect;
        private boolean liked;
        private boolean likeEnabled;
        private boolean showText;
        private boolean showCount;

        private Rate rate;

        /**
         * Defaults are empty lists, zero ids, all flags off and an empty title. With maxSelect 0,
         * canSelect refuses every check.
         */
        public ImagePreviewConfig() {
            this.imageUrls = new ArrayList<>();
            this.selectedUrls = new ArrayList<>();
            this.likedUrls = new ArrayList<>();
            this.position = 0;
            this.maxSelect = 0;
            this.eventId = 0;
            this.rateId = 0;
            this.canDelete = false;
            this.canSelect = false;
            this.liked = false;
            this.likeEnabled = false;
            this.title = "";
            this.showText = false;
            this.showCount = false;
        }

        ImagePreviewConfig setCanSelect(boolean canSelect) {

            this.canSelect = canSelect;
            return this;
        }

        ImagePreviewConfig setMaxSelect(int maxSelect) {

            this.maxSelect = maxSelect;
            return this;
        }

        public ImagePreviewConfig setTitle(String title) {

            this.title = title;
            return this;
        }

        public ImagePreviewConfig setImageUrls(List<String> imageUrls) {

            this.imageUrls = imageUrls;
            return this;
        }

        public ImagePreviewConfig setCanDelete(boolean canDelete) {

            this.canDelete = canDelete;
            return this;
        }

        public ImagePreviewConfig setLikeEnabled(boolean likeEnabled) {

            this.likeEnabled = likeEnabled;
            return this;
        }

        public ImagePreviewConfig setLiked(boolean liked) {

            this.liked = liked;
            return this;
        }

        public ImagePreviewConfig setSelectedUrls(List<String> urls) {

            this.selectedUrls = urls;
            return this;
        }

        public ImagePreviewConfig setPosition(int position) {

            this.position = position;
            return this;
        }

        public ImagePreviewConfig setEventId(long eventId) {

            this.eventId = eventId;
            return this;
        }

        public ImagePreviewConfig setRateId(long id) {

            this.rateId = id;
            return this;
        }

        public ImagePreviewConfig setShowText(boolean showText) {

            this.showText = showText;
            return this;
        }

        public ImagePreviewConfig setShowCount(boolean showCount) {

            this.showCount = showCount;
            return this;
        }

        /**
         * Fields must be read in exactly the order writeToParcel writes them; a new field needs
         * the same slot in both methods.
         */
        ImagePreviewConfig(Parcel in) {
            this.position = in.readInt();
            this.imageUrls = in.createStringArrayList();
            this.likedUrls = in.createStringArrayList();
            this.selectedUrls = in.createStringArrayList();
            this.maxSelect = in.readInt();
            this.canDelete = in.readByte() != 0;
            this.canSelect = in.readByte() != 0;
            this.liked = in.readByte() != 0;
            this.likeEnabled = in.readByte() != 0;
            this.eventId = in.readLong();
            this.rateId = in.readLong();
            this.title = in.readString();
            this.showText = in.readByte() != 0;
            this.showCount = in.readByte() != 0;
        }

        boolean canSelect() {

            return this.canSelect;
        }

        int getMaxSelect() {

            return this.maxSelect;
        }

        public String getTitle() {

            return this.title;
        }

        boolean canDelete() {

            return this.canDelete;
        }

        boolean isLiked() {

            return this.liked;
        }

        boolean isLikeEnabled() {

            return this.likeEnabled;
        }

        public List<String> getImageUrls() {

            return this.imageUrls;
        }

        String getCurrentUrl() {

            // Returns an empty string when position is out of range, for example position 3 with
            // three URLs.
            return this.position < this.imageUrls.size() ? this.imageUrls.get(position) : "";
        }

        List<String> getSelectedUrls() {

            return this.selectedUrls;
        }

        public int getPosition() {

            return this.position;
        }

        long getRateId() {

            return this.rateId;
        }

        long getEventId() {

            return this.eventId;
        }

        /**
         * The file name without extension of the image at position is compared with the selected
         * list. In like mode that list holds saved picture names.
         */
        boolean isSelected(int position) {

            return position < this.imageUrls.size() && this.selectedUrls
                    .contains(ImageFileUtils.getFileNameWithoutExtension(this.imageUrls.get(position)));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Set after a like or unlike succeeds. It is not parceled.
         */
        public void setRate(Rate rate) {
            this.rate = rate;
        }

        /**
         * Booleans are written as single bytes, 1 or 0, which the Parcel constructor reads back
         * with != 0.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.position);
            dest.writeStringList(this.imageUrls);
            dest.writeStringList(this.likedUrls);
            dest.writeStringList(this.selectedUrls);
            dest.writeInt(this.maxSelect);
            dest.writeByte(this.canDelete ? (byte) 1 : (byte) 0);
            dest.writeByte(this.canSelect ? (byte) 1 : (byte) 0);
            dest.writeByte(this.liked ? (byte) 1 : (byte) 0);
            dest.writeByte(this.likeEnabled ? (byte) 1 : (byte) 0);
            dest.writeLong(this.eventId);
            dest.writeLong(this.rateId);
            dest.writeString(this.title);
            dest.writeByte(this.showText ? (byte) 1 : (byte) 0);
            dest.writeByte(this.showCount ? (byte) 1 : (byte) 0);
        }

        public static final Parcelable.Creator<ImagePreviewConfig> CREATOR =
                new Parcelable.Creator<ImagePreviewConfig>() {
                    @Override
                    public ImagePreviewConfig createFromParcel(Parcel source) {
                        return new ImagePreviewConfig(source);
                    }

                    @Override
                    public ImagePreviewConfig[] newArray(int size) {
                        return new ImagePreviewConfig[size];
                    }
                };
    }


}
