/*
 * Renders the likes and comments under a post as a vertical list. Child 0 is a praise line listing
 * liker names, and each later child is one comment row built through data binding. Names inside
 * both are clickable spans that report the user id to UserClickListener. ClickableSpanMovement
 * handles touches on those spans and keeps a pressed flag that the row view models check, so a tap
 * on a name does not also count as a row click or long-click. bindRates reuses existing rows on
 * later calls, updating their view models and trimming extra children.
 */
package com.torvirel.qihua.widget;

import android.content.Context;
import android.databinding.BaseObservable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MotionEventCompat;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.BaseMovementMethod;
import android.text.method.Touch;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvirel.qihua.AppApplication;
import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.Rate;
import com.torvirel.qihua.databinding.CommentItemViewBinding;
import com.torvirel.qihua.databinding.PraiseViewBinding;
import com.torvirel.qihua.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentView extends LinearLayout {
    private ItemClickListener itemClickListener;
    private ItemLongClickListener itemLongClickListener;
    private List<Rate> rates = new ArrayList<>();
    private List<Integer> rateIds = new ArrayList<>();
    private LayoutInflater inflater;
    private PraiseViewBinding praiseBinding;
    private List<CommentItemViewBinding> commentBindings = new ArrayList<>();
    /**
     * Package-private and read at click time by every user span, so assigning it later still
     * reaches spans that were already built.
     */
    UserClickListener userClickListener;

    public CommentView(Context context) {
        this(context, null);
    }

    public CommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract class ThemeClickableSpan extends ClickableSpan {
        /**
         * The color is resolved once, when each span is created.
         */
        private int linkColor = ContextCompat.getColor(AppApplication.getInstance(), R.color.color_38bbff);

        ThemeClickableSpan() {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(linkColor);
            ds.setUnderlineText(false); //去除超链接的下划线
            ds.clearShadowLayer();
        }
    }

    /**
     * The clickable span covers the whole nickname. The user id is captured per span, so each name
     * reports its own user.
     */
    private SpannableString createUserSpan(String nick, final long userId) {
        SpannableString userSpan = new SpannableString(nick);
        final int clickPosition = 0;
        ClickableSpan clickSpan = new ThemeClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (userClickListener != null) {
                    userClickListener.onUserClick(userId);
                }
            }
        };
        userSpan.setSpan(clickSpan, clickPosition, userSpan.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return userSpan;
    }

    /**
     * 自定义MovementMethod实现点亮点击过的SPAN
     */

    public class ClickableSpanMovement extends BaseMovementMethod {
        /**
         * pressed is set on every ACTION_DOWN and is not reset on UP or CANCEL. After a name is
         * tapped it stays true until the next touch lands off any span, and the row click and
         * long-click handlers read it to skip that touch.
         */
        private boolean pressed = false;
        /**
         * Both colors resolve to white. normalBackground is applied to the TextView when a touch
         * misses every span, and highlightBackground is painted behind the pressed span.
         */
        private int normalBackground = ContextCompat.getColor(CommentView.this.getContext(), android.R.color.white);
        private int highlightBackground = ContextCompat.getColor(CommentView.this.getContext(), android.R.color.white);
        private ClickableSpan[] activeSpans;
        private BackgroundColorSpan highlightSpan;

        private ClickableSpanMovement() {
        }

        private boolean isPressed() {
            return pressed;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            switch (MotionEventCompat.getActionMasked(event)) {
                case MotionEvent.ACTION_DOWN: {
                    // The touch point is converted to text-layout coordinates by removing the
                    // padding and adding the scroll offset. The layout then maps it to a line and
                    // a character offset.
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();
                    x += widget.getScrollX();
                    y += widget.getScrollY();

                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);
                    activeSpans = buffer.getSpans(off, off, ClickableSpan.class);

                    // When several spans cover the offset, only the first one is selected,
                    // highlighted and later clicked.
                    if (activeSpans != null && activeSpans.length > 0) {
                        pressed = true;
                        Selection.setSelection(buffer,
                                buffer.getSpanStart(activeSpans[0]),
                                buffer.getSpanEnd(activeSpans[0]));
                        highlightSpan = new BackgroundColorSpan(highlightBackground);
                        buffer.setSpan(highlightSpan,
                                buffer.getSpanStart(activeSpans[0]),
                                buffer.getSpanEnd(activeSpans[0]),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                    }
                    // 手指在屏幕上的落下点无超链接spans
                    pressed = false;
                    widget.setBackgroundColor(normalBackground);
                    break;
                }
                // 手指松开，触发按下时超链接的点击事件
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The span's onClick runs only on ACTION_UP, so a cancelled gesture removes
                    // the highlight without firing a click.
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_UP
                            && activeSpans != null && activeSpans.length > 0) {
                        activeSpans[0].onClick(widget);
                    }
                    // The highlight span is removed but the field keeps its reference. Removing an
                    // already-removed span again in the default branch is harmless.
                    if (highlightSpan != null)
                        buffer.removeSpan(highlightSpan);

                    Selection.removeSelection(buffer);
                    widget.setBackgroundResource(android.R.color.transparent);
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                default:
                    if (highlightSpan != null)
                        buffer.removeSpan(highlightSpan);
                    Selection.removeSelection(buffer);
                    widget.setBackgroundResource(android.R.color.transparent);
                    break;
            }
            // Every event is also passed to Touch, which handles scrolling the text. Its return
            // value becomes this method's result.
            return Touch.onTouchEvent(widget, buffer, event);
        }
    }

    /**
     * Rows are inflated with attachToRoot false; the caller adds them at an explicit index. The
     * inflater is created lazily and reused.
     */
    public CommentItemViewBinding createCommentBinding(Rate rate) {
        if (inflater == null) {
            inflater = LayoutInflater.from(getContext());
        }
        CommentItemViewBinding commentBinding = CommentItemViewBinding.inflate(inflater, this, false);
        commentBinding.setRate(new CommentItemViewModel(rate));
        return commentBinding;
    }

    public PraiseViewBinding createPraiseBinding(List<Rate> rates) {
        if (inflater == null) {
            inflater = LayoutInflater.from(getContext());
        }
        PraiseViewBinding commentBinding = PraiseViewBinding.inflate(inflater, this, false);
        commentBinding.setRate(new PraiseViewModel(rates));
        return commentBinding;
    }

    /**
     * The praise row is created once and kept at child 0. Later calls only swap its list, and it
     * is hidden when the list is null or empty.
     */
    public void bindRates(List<Rate> praiseRates, List<Rate> commentRates) {
        if (praiseBinding == null) {
            praiseBinding = createPraiseBinding(praiseRates);
            this.addView(praiseBinding.getRoot(), 0, praiseBinding.getRoot().getLayoutParams());
        } else {
            praiseBinding.getRate().setRates(praiseRates);
        }
        praiseBinding.getRoot().setVisibility(VISIBLE);
        if (CollectionUtils.isEmpty(praiseRates)) {
            praiseBinding.getRoot().setVisibility(GONE);
        }
        // The first build, or any call made while no bindings exist, adds rows only for rates that
        // have a user. The child index advances only for those rates, so rows stay next to each
        // other starting at 1.
        if (CollectionUtils.isEmpty(commentBindings)) {
            int index = 0;
            for (Rate rate : commentRates) {
                if (rate.getUser() != null) {
                    index++;
                    CommentItemViewBinding commentBinding = createCommentBinding(rate);
                    this.addView(commentBinding.getRoot(), index, commentBinding.getRoot().getLayoutParams());
                    commentBindings.add(commentBinding);
                }


            }

        } else {
            // Later calls map rate i to row i with no user check, and append rows at child i + 1
            // past the existing ones. A rate without a user gets a row whose text is empty,
            // through getCommentText.
            for (int i = 0; i < commentRates.size(); i++) {
                if (i < commentBindings.size()) {
                    commentBindings.get(i).getRate().setRate(commentRates.get(i));
                } else {
                    CommentItemViewBinding commentBinding = createCommentBinding(commentRates.get(i));
                    this.addView(commentBinding.getRoot(), i + 1, commentBinding.getRoot().getLayoutParams());
                    commentBindings.add(commentBinding);
                }
            }
        }
        // Children beyond the praise row plus one per rate are removed. For example, with 3
        // comment rows (4 children) and 1 new rate, children 2 and 3 are removed.
        if (getChildCount() > commentRates.size() + 1) {
            int start = commentRates.size() + 1;
            int count = getChildCount() - commentRates.size() - 1;
            this.removeViews(start, count);
        }
        // The binding list is trimmed from the end to the same length, so bindings stay
        // index-aligned with the child rows.
        if (commentBindings.size() > commentRates.size()) {
            for (int i = commentBindings.size() - 1; i >= commentRates.size(); i--) {
                commentBindings.remove(i);
            }
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;

    }

    public void setItemLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public void setUserClickListener(UserClickListener userClickListener) {
        this.userClickListener = userClickListener;
    }

    public class CommentItemViewModel extends BaseObservable {
        /**
         * The view model is reused across bindRates calls. setRate swaps the data and notifyChange
         * makes the binding re-read every getter.
         */
        private com.torvirel.qihua.data.bo.Rate rate;
        private ClickableSpanMovement movementMethod;

        CommentItemViewModel(Rate rate){
            this.rate = rate;
            this.notifyChange();
        }

        public void onItemClick(){
            // A row click is forwarded only once getMovementMethod has created the movement
            // method, and only when the touch did not start on a name span.
            if (itemClickListener!=null && movementMethod!=null && !movementMethod.isPressed()) {
                itemClickListener.onItemClick(rate);
            }

        }

        public void setRate(Rate rate) {
            this.rate = rate;
            this.notifyChange();
        }

        public View.OnLongClickListener getLongClickListener(){
            return new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemLongClickListener!=null && movementMethod!=null && !movementMethod.isPressed()){
                        itemLongClickListener.onItemLongClick(v,rate);
                    }
                    // Returning false leaves the long press unconsumed, so the view's normal
                    // long-click handling still runs after the listener.
                    return false;
                }
            };
        }

        public BaseMovementMethod getMovementMethod() {
            // Each view model lazily creates its own movement method and returns the same instance
            // afterwards, so its pressed flag survives rebinding.
            if (movementMethod == null) {
                movementMethod = new ClickableSpanMovement();
            }
            return movementMethod;
        }

        /**
         * Rates without a user render as empty text. With a reply user the text is nick, the reply
         * string, the reply nick, then ": " and the comment. For example, "A" replying to "B" with
         * "hi" gives A + reply + B + ": hi".
         */
        public CharSequence getCommentText() {
            if (rate.getUser() == null) {
                return "";
            }
            String nick = rate.getUser().getNick();
            String replyNick = "";
            if (rate.getReplyUser() != null) {
                replyNick = rate.getReplyUser().getNick();
            }
            SpannableStringBuilder commentSpan = new SpannableStringBuilder();
            commentSpan.append(createUserSpan(nick, rate.getUserId()));
            // The reply part is added only when the reply user exists and has a non-empty nick.
            if (!TextUtils.isEmpty(replyNick)) {
                String reply = AppApplication.getInstance().getString(R.string.reply);
                commentSpan.append(AppApplication.getInstance().getString(R.string.reply));
                commentSpan.append(createUserSpan(replyNick, rate.getReplyUserId()));
            }
            commentSpan.append(": ");
            commentSpan.append(rate.getText());
            return commentSpan;
        }
    }

    public class PraiseViewModel extends BaseObservable {
        private List<Rate> rates;
        private ClickableSpanMovement movementMethod;

        PraiseViewModel(List<Rate> rates) {
            this.rates = rates;
            this.notifyChange();
        }

        /**
         * A null or empty list gives empty text. Otherwise the text is a like icon drawn by
         * DrawableSpan over a single placeholder space, then a space, then the names.
         */
        public CharSequence getText() {
            if (CollectionUtils.isEmpty(rates)) {
                return "";
            }

            SpannableStringBuilder praiseSpan = new SpannableStringBuilder();
            SpannableString icon = new SpannableString(" ");
            icon.setSpan(new DrawableSpan(getContext(), R.drawable.like_user, 1), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            praiseSpan.append(icon);
            praiseSpan.append(" ");
            int index = 0;
            for (Rate rate : rates) {
                // index counts every rate, including those without a user, so the comma test
                // compares against position in the full list. Three rates with users A, B and C
                // give "A, B, C".
                index++;
                if (rate.getUser() != null) {
                    praiseSpan.append(createUserSpan(rate.getUser().getNick(), rate.getUserId()));
                    if (index < rates.size()) {
                        praiseSpan.append(", ");
                    }
                }
            }
            return praiseSpan;
        }

        /**
         * Replacing the list and calling notifyChange makes the praise row re-read getText.
         */
        public void setRates(List<Rate> rates) {
            this.rates = rates;
            this.notifyChange();
        }

        public BaseMovementMethod getMovementMethod() {
            if (movementMethod == null) {
                movementMethod = new ClickableSpanMovement();
            }
            return movementMethod;
        }
    }

    public interface UserClickListener {
        void onUserClick(long userId);
    }

    public interface ItemClickListener {
        void onItemClick(Rate rate);
    }

    public interface ItemLongClickListener {
        void onItemLongClick(View view,Rate rate);
    }


}
