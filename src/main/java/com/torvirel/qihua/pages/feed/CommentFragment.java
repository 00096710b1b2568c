/*
 * Hosts the comment screen for one card. Its arguments carry the event and travel ids; onCreate
 * builds a CommentViewModel for the event id and attaches a CardActionListener as its callback.
 * onCreateView inflates the binding only once, and onViewCreated asks the view model to load the
 * card. The input body and the keyboard are kept in step through setBodyVisibility, and the body
 * closes when the keyboard hides or the scroll view is touched.
 */
package com.torvirel.qihua.pages.feed;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.torvirel.qihua.databinding.FragmentCommentBinding;
import com.torvirel.qihua.pages.base.BaseFragment;
import com.torvirel.qihua.pages.feed.FeedAdapter.ResourceAdapter;
import com.torvirel.qihua.utils.DisplayUtils;
import com.torvirel.qihua.widget.DividerDecoration;

public class CommentFragment extends BaseFragment<CommentViewModel, FragmentCommentBinding> {

    /**
     * Only the hidden state is acted on; the keyboard appearing does not open the input body.
     */
    private KeyboardListener bodyVisibilityListener = new KeyboardListener() {
        @Override
        public void onKeyboardStateChanged(int keyboardVisibility) {
            if (keyboardVisibility == View.GONE) {
                setBodyVisibility(View.GONE);
            }
        }
    };

    private CommentViewModel.Callback cardActionListener = new CardActionListener(this);
    ResourceAdapter imageAdapter;
    DividerDecoration divider;
    long travelId;

    /**
     * These keys are the ones read back in onCreate and returned to the caller in
     * CardActionListener.onClose.
     */
    public static CommentFragment newInstance(long travelId, long cardId) {
        CommentFragment fragment = new CommentFragment();
        Bundle args = new Bundle();
        args.putLong("EVENT_ID", cardId);
        args.putLong("TRAVEL_ID",travelId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing when the visibility is already the requested one, so the keyboard is not shown
     * or hidden again. VISIBLE shows the keyboard and GONE hides it; any other value changes the
     * body without touching the keyboard.
     */
    void setBodyVisibility(int visibility) {
        if (getBinding().commentEventTextBody.getVisibility() != visibility) {
            getBinding().commentEventTextBody.setVisibility(visibility);
            if (visibility == View.GONE) {
                DisplayUtils.hideKeyboard(getContext(), getBinding().commentEventText);
            }
            if (visibility == View.VISIBLE) {
                DisplayUtils.showKeyboard(getContext(), getBinding().commentEventText);
            }
        }
    }

    private void initViews() {
        getBinding().commentEventImageContentMulti.setItemAnimator(null);
        getBinding().commentEventImageContentMulti.setHasFixedSize(true);
        getBinding().commentEventImageContentMulti.setNestedScrollingEnabled(false);
        imageAdapter = new ResourceAdapter(getContext());
        getBinding().commentEventImageContentMulti.setAdapter(imageAdapter);
        // Returning false lets the scroll view still handle the touch, so scrolling works while it
        // also closes the input.
        getBinding().commentEventScroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setBodyVisibility(View.GONE);
                return false;
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the card id stays 0, and loadCard then makes no request.
        long cardId = 0L;
        if (getArguments() != null) {
            cardId = getArguments().getLong("EVENT_ID");
            travelId = getArguments().getLong("TRAVEL_ID");
        }
        setViewModel(CommentViewModel.create(cardId));
        getViewModel().attachView(cardActionListener);
        setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setKeyboardListener(bodyVisibilityListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The binding is kept when the view is recreated, so inflation and initViews run only the
        // first time.
        if (getBinding() == null) {
            setBinding(FragmentCommentBinding.inflate(inflater, container, false));
            getBinding().setViewModel(getViewModel());
            initViews();
        }
        return getBinding().getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //if view is created , load data
        getViewModel().loadCard();
    }
}
