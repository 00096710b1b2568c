/*
 * Screen for writing a new post with text, up to nine images, a map location, a visibility setting
 * and voice dictation. A PublishPresenter created in onCreate for the argument's session id holds
 * the post state, and it calls back through PublishView to open sub-screens, animate the map pin
 * or close. Each sub-screen opens with addFragmentForResult under its own request code: 302 image
 * select, 303 preview, 304 location and 306 visibility. onFragmentResult sends those results to
 * both the presenter and the grid adapter. Voice input checks the audio permission, plays a start
 * sound, shows the dialog and appends the recognised text to the text box. The map view gets the
 * fragment's lifecycle calls.
 */
package com.torvirel.qihua.pages.feed;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.TextureMapView;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.LocationInfo;
import com.torvirel.qihua.data.bo.MediaBean;
import com.torvirel.qihua.data.bo.SecretInfo;
import com.torvirel.qihua.data.bo.Visibility;
import com.torvirel.qihua.databinding.FragmentNewEventBinding;
import com.torvirel.qihua.pages.base.BaseFragment;
import com.torvirel.qihua.pages.base.OnItemClickListener;
import com.torvirel.qihua.pages.detail.ImagePreviewFragment;
import com.torvirel.qihua.pages.detail.ImageSelectFragment;
import com.torvirel.qihua.pages.detail.SecretFragment;
import com.torvirel.qihua.utils.DisplayUtils;
import com.torvirel.qihua.utils.LogUtils;
import com.torvirel.qihua.utils.SpeechJsonParser;
import com.torvirel.qihua.utils.ToastUtils;
import com.torvirel.qihua.widget.DividerDecoration;
import com.torvirel.qihua.widget.VoiceInputDialog;

import java.util.ArrayList;
import java.util.List;

public class NewEventFragment extends BaseFragment<PublishPresenter, FragmentNewEventBinding> {

    private final static String TAG = LogUtils.getTag(NewEventFragment.class);

    private ImageGridAdapter imageAdapter;
    private TextureMapView mapView;
    private AppCompatImageView pinImage;
    private AnimatorSet animatorSet;
    private SoundPool soundPool;
    private int startSoundId;
    private int endSoundId;
    private int failureSoundId;
    /**
     * Set from the ringer mode in initViews. Each sound play also requires soundPool to be
     * non-null.
     */
    private boolean soundEnabled;
    private long sessionId;
    /**
     * Index of the last location picked, or -1 when none is picked. It is passed back to the
     * location picker so the earlier choice can be shown as selected.
     */
    private int locationPos = -1;
    private VoiceInputDialog speechDialog;

    /**
     * The session id goes through the arguments bundle and is read back in onCreate. If there are
     * no arguments, it stays 0.
     */
    public static NewEventFragment newInstance(long sessionId) {
        NewEventFragment fragment = new NewEventFragment();
        Bundle args = new Bundle();
        args.putLong("SESSION_ID", sessionId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * These presenter callbacks are attached in onCreate, before any view exists. The callbacks
     * that use mapView, pinImage or animatorSet need initViews to have run first.
     */
    private PublishPresenter.PublishView viewModelListener = new PublishPresenter.PublishView() {

        @Override
        public void close() {
            NewEventFragment.this.popBackStack();
        }

        @Override
        public void showVisibility(Visibility visibility) {
            hideKeyboard();
            // Builds the options in the order public, group, private and marks the one equal to
            // the current visibility. Each id is the enum name, so the 306 branch of
            // onFragmentResult can turn it back with Visibility.valueOf.
            List<SecretInfo> secretInfos = new ArrayList<>();
            SecretInfo public_ = new SecretInfo();
            public_.setId(Visibility.PUBLIC.name());
            public_.setShowName(Visibility.PUBLIC.toString());
            public_.setText(DisplayUtils.getString(R.string.secret_public_desc));
            if (Visibility.PUBLIC == visibility) {
                public_.setSelected(true);
            }
            secretInfos.add(public_);

            SecretInfo group = new SecretInfo();
            group.setId(Visibility.GROUP.name());
            group.setShowName(Visibility.GROUP.toString());
            group.setText(DisplayUtils.getString(R.string.secret_group_desc));
            if (Visibility.GROUP == visibility) {
                group.setSelected(true);
            }
            secretInfos.add(group);

            SecretInfo private_ = new SecretInfo();
            private_.setId(Visibility.PRIVATE.name());
            private_.setShowName(Visibility.PRIVATE.toString());
            private_.setText(DisplayUtils.getString(R.string.secret_private_desc));
            if (Visibility.PRIVATE == visibility) {
                private_.setSelected(true);
            }
            secretInfos.add(private_);
            addFragmentForResult(SecretFragment.newInstance(secretInfos), 306);
        }

        @Override
        public void showLocations(List<LocationInfo> locationInfos, BDLocation location, boolean resetSelection) {
            hideKeyboard();
            // With resetSelection, the picker opens with no selection, because -1 is passed.
            if (resetSelection) {
                locationPos = -1;
            }
            addFragmentForResult(LocationSelectFragment.newInstance(locationInfos, location, locationPos), 304);
        }

        @Override
        public void setMapTouching(boolean touching) {
            hideKeyboard();
            // While the map is touched, the outer scroll view is told not to intercept, so drags
            // pan the map instead of scrolling the page.
            getBinding().newEventScroll.requestDisallowInterceptTouchEvent(touching);
        }

        @Override
        public void onPublished() {
            Bundle bundle = new Bundle();
            // An empty bundle with RESULT_OK tells the opener that publishing succeeded.
            setFragmentResult(Activity.RESULT_OK, bundle);
            popBackStack();
        }

        @Override
        public void onMapReady() {
            // The pin is placed at the centre point of the map view in absolute layout mode, sized
            // 88 by 144. This marks the spot the map centres on.
            Point position = new Point(mapView.getWidth() / 2, mapView.getHeight() / 2);
            MapViewLayoutParams layoutParams = new MapViewLayoutParams.Builder()
                    .layoutMode(MapViewLayoutParams.ELayoutMode.absoluteMode)
                    .align(4, 32)
                    .width(88)
                    .height(144)
                    .point(position)
                    .build();
            mapView.addView(pinImage, layoutParams);
            mapView.refreshDrawableState();
        }

        @Override
        public void onMapStatusStart() {
            // Shows the lifted pin while the map moves. onMapStatusFinish then plays the
            // lift-and-drop animation, whose end listener puts the normal pin back.
            pinImage.setImageResource(R.drawable.pin_lift);
        }

        @Override
        public void onMapStatusFinish() {
            animatorSet.start();
        }
    };
    private InitListener initListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            // Any code other than success is shown to the user in a toast.
            if (code != ErrorCode.SUCCESS) {
                ToastUtils.showToast("初始化失败，错误码：" + code);
            }
        }
    };
    private VoiceInputDialog.VoiceResultListener recognizerListener = new VoiceInputDialog.VoiceResultListener() {
        @Override
        public void onResult(RecognizerResult result, boolean isLast) {
            // Each partial result is appended as it arrives. The end sound and the dismiss happen
            // only on the last one.
            appendRecognizedText(result);
            if (isLast) {
                if (soundEnabled && soundPool != null) {
                    soundPool.play(endSoundId, 1, 1, 0, 0, 1);
                }
                speechDialog.dismiss();
            }
        }

        @Override
        public void onError(SpeechError error) {
            // An error plays the failure sound but leaves the dialog open.
            if (soundEnabled && soundPool != null) {
                soundPool.play(failureSoundId, 1, 1, 0, 0, 1);
            }
        }
    };

    private void appendRecognizedText(RecognizerResult result) {
        String recognizedText = SpeechJsonParser.parseSpeechResult(result.getResultString());
        getBinding().newEventText.append(recognizedText);
    }

    private boolean isTextScrollable(AppCompatEditText editText) {
        int offset = editText.getScrollY();
        // range is the laid-out text height minus the visible content height. For example, a 600
        // px layout in a 300 px box with 20 px top and bottom padding gives 600 - 260 = 340.
        int range = editText.getLayout().getHeight() - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        if (range == 0) {
            return false;
        } else {
            // At scrollY 0 this is true only when range is 2 or more. When the text is shorter
            // than the box, range is negative and the result is false.
            return offset > 0 || offset < (range - 1);
        }
    }

    private void initViews() {
        // The dialog reports engine setup to initListener and recognition results to
        // recognizerListener.
        speechDialog = new VoiceInputDialog(getContext(), initListener);
        speechDialog.setListener(recognizerListener);
        mapView = getBinding().newEventMap;
        // The presenter gets the map itself and later drives the callbacks onMapReady,
        // onMapStatusStart and onMapStatusFinish.
        getViewModel().bindMap(mapView.getMap());
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);

        getBinding().newEventImage.setItemAnimator(new DefaultItemAnimator());
        // Four columns, matching the divider's span count of 4 below.
        getBinding().newEventImage.setLayoutManager(new GridLayoutManager(getContext(), 4));
        imageAdapter = new ImageGridAdapter(getContext());
        imageAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                hideKeyboard();
                // The view type tells the add cell apart from a thumbnail. The selector gets the
                // current media and the same limit of nine that the adapter uses.
                if (imageAdapter.getItemViewType(position) == ImageGridAdapter.ViewType.VIEW_TYPE_ADD.ordinal()) {
                    addFragmentForResult(ImageSelectFragment.newInstance(imageAdapter.getMedia(), 9, false), 302);
                } else {
                    // The preview starts at the tapped image and allows deletes. Its 303 result
                    // carries back the paths that remain.
                    ImagePreviewFragment.ImagePreviewConfig config = new ImagePreviewFragment.ImagePreviewConfig()
                            .setPosition(position)
                            .setImageUrls(imageAdapter.getPaths())
                            .setCanDelete(true);
                    addFragmentForResult(ImagePreviewFragment.newInstance(config), 303);
                }
            }
        });
        getBinding().newEventImage.setAdapter(imageAdapter);
        getBinding().newEventImage.setHasFixedSize(true);

        DividerDecoration itemDecoration = new DividerDecoration.DividerBuilder(getContext()).setColor(Color.WHITE).setSize(R.dimen.divider_width).setIncludeEdge(true).setSpanCount(4).build();
        getBinding().newEventImage.addItemDecoration(itemDecoration);

        pinImage = new AppCompatImageView(getContext());
        pinImage.setImageResource(R.drawable.pin);
        // Lifts the pin 40 px and drops it back. AnimatorSet.setDuration applies 300 ms to each
        // child, so the whole sequence takes 600 ms.
        ObjectAnimator liftAnim = ObjectAnimator.ofFloat(pinImage, "translationY", 0.0f, -40f);
        ObjectAnimator dropAnim = ObjectAnimator.ofFloat(pinImage, "translationY", -40f, 0.0f);
        animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.playSequentially(liftAnim, dropAnim);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                pinImage.setImageResource(R.drawable.pin);
            }
        });
        getBinding().newEventText.setMovementMethod(ScrollingMovementMethod.getInstance());
        getBinding().newEventText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The text's own scrolling claims the gesture only while there is something to
                // scroll. At ACTION_UP the parent may intercept again.
                if (isTextScrollable(getBinding().newEventText)) {
                    // 当内容可以滚动，并且控件touch，不允许父控件拦截
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        getBinding().newEventScroll.requestDisallowInterceptTouchEvent(false);
                    } else {
                        getBinding().newEventScroll.requestDisallowInterceptTouchEvent(true);
                    }
                }
                // Returning false lets the EditText still handle the touch itself, for the cursor
                // and the scrolling.
                return false;
            }
        });
        // Tapping the blank content area or the image grid hides the keyboard.
        getBinding().newEventContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
            }
        });
        getBinding().newEventImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
            }
        });
        getBinding().newEventMicrophone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startVoiceInput();
            }
        });
        // Sound stays on only in normal ringer mode. In silent or vibrate mode, no SoundPool is
        // created, and every play call is skipped by its null check.
        soundEnabled = true;
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            soundEnabled = false;
        }
        initSound();
    }

    private void initSound() {
        // The null check makes the pool get built once. The volume keys are pointed at the system
        // stream, the same stream the pool plays on, and each load returns the id that later play
        // calls use.
        if (soundEnabled && soundPool == null) {
            getActivity().setVolumeControlStream(AudioManager.STREAM_SYSTEM);
            soundPool = new SoundPool(3, AudioManager.STREAM_SYSTEM, 5);
            startSoundId = soundPool.load(getContext(), R.raw.audio_initiate, 1);
            endSoundId = soundPool.load(getContext(), R.raw.audio_end, 1);
            failureSoundId = soundPool.load(getContext(), R.raw.audio_failure, 1);
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        // A new selection replaces the list in both the presenter and the adapter, so the two stay
        // in step.
        if (requestCode == 302 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<MediaBean> media = data.getParcelableArrayList("IMAGE");
            if (media != null) {
                getViewModel().setMediaList(media);
                imageAdapter.setMedia(media);
            }
        } else if (requestCode == 304 && resultCode == Activity.RESULT_OK && data != null) {
            LocationInfo location = data.getParcelable("LOCATION");
            // Saved so the next time the picker opens it can show this choice as selected.
            locationPos = data.getInt("LOCATION_POS");
            getViewModel().selectLocation(location);
        } else if (requestCode == 303 && resultCode == Activity.RESULT_OK && data != null) {
            ImagePreviewFragment.ImagePreviewConfig config = data.getParcelable("IMAGE_PREVIEW_CONF");
            if (config != null) {
                // The adapter drops the media whose path was deleted in the preview. The presenter
                // then gets the adapter's own list object.
                imageAdapter.retainMediaByPaths(config.getImageUrls());
                getViewModel().setMediaList(imageAdapter.getMedia());
            }
        } else if (requestCode == 306 && resultCode == Activity.RESULT_OK && data != null) {
            SecretInfo secretInfo = data.getParcelable("SECRET_INFO");
            if (secretInfo != null) {
                // The id was made from Visibility.name() in showVisibility, so valueOf maps it
                // back to the same constant.
                getViewModel().setVisibility(Visibility.valueOf(secretInfo.getId()));
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The request code is not checked, so any permission this fragment is granted leads to the
        // voice dialog.
        if (soundEnabled && soundPool != null) {
            soundPool.play(startSoundId, 1, 1, 0, 0, 1);
        }
        // This mirrors the already-granted path in startVoiceInput: play the start sound,
        // then show the dialog.
        speechDialog.show();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial shows the system-settings dialog, under request code 101. A
        // plain denial does nothing.
        if (pub.devrel.easypermissions.EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new pub.devrel.easypermissions.AppSettingsDialog.Builder(this, getString(R.string.loc_permission_denied))
                    .setTitle(getString(R.string.setting_system))
                    .setPositiveButton(getString(R.string.setting_system))
                    .setNegativeButton(getString(R.string.cancel), null)
                    .setRequestCode(101)
                    .build()
                    .show();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void startVoiceInput() {
        String[] perms = {Manifest.permission.RECORD_AUDIO};
        // Without the permission, the request goes out under code 111 and continues in
        // onPermissionsGranted or onPermissionsDenied.
        if (!pub.devrel.easypermissions.EasyPermissions.hasPermissions(getContext(), perms)) {
            pub.devrel.easypermissions.EasyPermissions.requestPermissions(this, DisplayUtils.getString(R.string.audio_permission),
                    111, perms);
        } else {
            if (soundEnabled && soundPool != null) {
                soundPool.play(startSoundId, 1, 1, 0, 0, 1);
            }
            speechDialog.show();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            sessionId = getArguments().getLong("SESSION_ID");
        }
        // The presenter is created before the view, so initViews and the binding can use
        // getViewModel.
        setViewModel(PublishPresenter.newInstance(sessionId));
        getViewModel().attachView(viewModelListener);
        setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Pan mode with a hidden keyboard is used while this screen is open. onDestroy switches
        // back to resize mode.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An existing binding is reused when the view is recreated, for example when returning
        // from the back stack, so initViews runs only once per binding.
        if (getBinding() == null) {
            setBinding(FragmentNewEventBinding.inflate(inflater, container, false));
            getBinding().setViewModel(getViewModel());
            initViews();
        }
        return getBinding().getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tears down the map, the voice dialog and the sound pool. soundPool is set to null so the
        // play guards skip it afterward.
        mapView.onDestroy();
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        speechDialog.release();
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // The presenter is asked to locate again on every resume.
        getViewModel().locate();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

}
