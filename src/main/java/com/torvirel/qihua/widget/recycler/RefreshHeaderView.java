/*
 * Shows the pull-to-refresh header for QRecyclerView through its RefreshHeader callbacks. While
 * the user pulls, it shows an arrow and a prompt; once the pulled height passes the threshold, it
 * flips the arrow and asks the user to release. During a refresh it shows a spinner instead.
 * onSwipe stores the threshold that onHeightChanged later compares against, so the behaviour
 * depends on that call arriving first.
 */
package com.torvirel.qihua.widget.recycler;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.torvirel.qihua.R;
import com.torvirel.qihua.utils.DisplayUtils;

public class RefreshHeaderView extends RelativeLayout implements QRecyclerView.RefreshHeader {

    private AppCompatImageView arrowView;
    private ProgressBar progressBar;
    private AppCompatTextView textView;
    /**
     * True after the flip-up animation has played, so each animation starts only when the height
     * crosses the threshold, not on every height change.
     */
    private boolean arrowFlipped = false;
    private Animation flipUpAnimation;
    private Animation flipDownAnimation;
    /**
     * Defaults to 0 until onSwipe sets it, so before that any positive height counts as past the
     * threshold.
     */
    private int pullThreshold;
    private boolean refreshEnabled = true;
    private String refreshText;

    public RefreshHeaderView(Context context) {
        this(context, null);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.refresh_header_view, this);
        arrowView = (AppCompatImageView) findViewById(R.id.refresh_arrow);
        progressBar = (ProgressBar) findViewById(R.id.refresh_progressbar);
        textView = (AppCompatTextView) findViewById(R.id.refresh_text);
        flipUpAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_up);
        flipDownAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_down);
        // Prompt shown below the threshold; setRefreshText replaces it.
        refreshText = DisplayUtils.getString(R.string.swipe_refresh);
    }

    @Override
    public void onRefreshStart() {
        // Stops any arrow animation, then swaps the arrow for the spinner for the length of the
        // refresh.
        arrowView.clearAnimation();
        arrowView.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        textView.setText(R.string.refreshing);
    }

    @Override
    public void onRefreshCancel() {
        // Resetting the flag makes the next pull start from the unflipped arrow. The text is not
        // changed here.
        arrowFlipped = false;
        arrowView.clearAnimation();
        arrowView.setVisibility(GONE);
        progressBar.setVisibility(GONE);
    }

    @Override
    public void onPullReleased() {

    }

    @Override
    public void onRefreshComplete() {
        arrowFlipped = false;
        arrowView.clearAnimation();
        arrowView.setVisibility(GONE);
        progressBar.setVisibility(GONE);
    }

    @Override
    public void onSwipe(boolean isSwiping, int pullThreshold, int speedSlop) {
        this.pullThreshold = pullThreshold;
    }

    @Override
    public void onHeightChanged(boolean isRefreshing, boolean isScrollIdle, int height) {
        // Height changes during a refresh are ignored, so the spinner and the refreshing text stay
        // visible.
        if (isRefreshing) { // 正在刷新的话，不做操作
            return;
        }
        arrowView.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        // The test is strictly greater than. With a threshold of 150, a height of 151 flips the
        // arrow up, while 150 stays in the lower branch and flips it back if it was up.
        if (height > pullThreshold) { // 大于阈值的情况
            textView.setText(R.string.release_refresh);
            if (!arrowFlipped) {
                arrowView.clearAnimation();
                arrowView.startAnimation(flipUpAnimation);
                arrowFlipped = true;
            }
        } else { // 小于阈值的情况
            if (arrowFlipped) {
                arrowView.clearAnimation();
                arrowView.startAnimation(flipDownAnimation);
                arrowFlipped = false;
            }
            // The prompt is reset on every call below the threshold, not only when the arrow flips
            // back.
            textView.setText(refreshText);
        }
    }

    public void setRefresh(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
    }

    /**
     * Also updates the label at once, replacing whatever text is currently shown.
     */
    public void setRefreshText(String refreshText) {
        this.refreshText = refreshText;
        textView.setText(refreshText);
    }
}
