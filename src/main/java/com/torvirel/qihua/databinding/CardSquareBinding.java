/*
 * Shows three texts from a SquareCardViewModel on a square card and hands the avatar and pager
 * views to the adapter. A dirty-flag word records what changed: setViewModel or the model's
 * notifyChange sets bit 0, invalidateAll sets bit 1. Either bit makes executeBindings read all
 * three getters again. requestRebind only schedules executeBindings, so several changes in a row
 * produce one pass.
 */
package com.torvirel.qihua.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torvirel.qihua.BR;
import com.torvirel.qihua.R;
import com.torvirel.qihua.pages.home.SquareCardViewModel;
import com.torvirel.qihua.widget.ViewPagerEx;

/**
 * Binds a SquareCardViewModel to the card_square layout: travel name, user name and date. The
 * adapter fills the avatar and the banner pager itself. Slot 0 observes the view model.
 */
public class CardSquareBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The avatar and the pager have no binding expression, so they are found by id; the
        // numbers are their indexes in the bindings array.
        sViewsWithIds.put(R.id.card_user_avatar, 4);
        sViewsWithIds.put(R.id.square_view_pager, 5);
    }

    public final SimpleDraweeView cardUserAvatar;
    public final ViewPagerEx squareViewPager;
    private final AppCompatTextView travelName;
    private final AppCompatTextView userName;
    private final AppCompatTextView cardDate;
    private SquareCardViewModel mViewModel;
    // bit 0: view model or any of its properties, 1: invalidateAll
    private long mDirtyFlags = -1L;

    public CardSquareBinding(DataBindingComponent bindingComponent, View root) {
        // The last argument is the number of observed slots; slot 0 holds the view model.
        super(bindingComponent, root, 1);
        // Six slots: index 0 is the root, 1 to 3 are the text views found by their binding tags,
        // and 4 and 5 are the views listed by id above.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        ((View) bindings[0]).setTag(null);
        this.travelName = (AppCompatTextView) bindings[1];
        this.travelName.setTag(null);
        this.userName = (AppCompatTextView) bindings[2];
        this.userName.setTag(null);
        this.cardDate = (AppCompatTextView) bindings[3];
        this.cardDate.setTag(null);
        this.cardUserAvatar = (SimpleDraweeView) bindings[4];
        this.squareViewPager = (ViewPagerEx) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    public static CardSquareBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root's layout tag is the only check that the view came from card_square; a second
        // bind on the same view throws, because the constructor clears that tag.
        if (!"layout/card_square_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CardSquareBinding(bindingComponent, view);
    }

    public static CardSquareBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.card_square, root, attachToRoot);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning here drops any pending bit 0, which loses nothing because executeBindings
            // treats both bits the same way.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case BR.viewModel:
                setViewModel((SquareCardViewModel) variable);
                return true;
        }
        return false;
    }

    public void setViewModel(SquareCardViewModel viewModel) {
        // Moves the slot-0 listener from the previous model to this one; a null model only removes
        // it.
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells anything that observes this binding that its viewModel variable changed.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    public SquareCardViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The view model only calls notifyChange(), which is field BR._all.
        if (localFieldId == 0 && fieldId == BR._all) {
            // Only slot 0 exists, and only whole-object changes count; any other field id returns
            // false, so no rebind is requested.
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Reading and zeroing the flags under the lock means a change that arrives during the
            // pass sets a fresh bit and triggers another pass.
            mDirtyFlags = 0;
        }
        SquareCardViewModel viewModel = mViewModel;
        CharSequence travelNameText = null;
        CharSequence userNameText = null;
        String dateText = null;
        // Example: after setViewModel on a new binding the flags are 0x2 | 0x1 = 0x3, and after a
        // later notifyChange they are just 0x1; both pass this mask.
        if ((dirtyFlags & 0x3L) != 0) {
            // With no view model, all three texts are set to null, which clears the card.
            if (viewModel != null) {
                travelNameText = viewModel.getTravelName();
                userNameText = viewModel.getUserName();
                dateText = viewModel.getCardDateText();
            }
            TextViewBindingAdapter.setText(this.travelName, travelNameText);
            TextViewBindingAdapter.setText(this.userName, userNameText);
            TextViewBindingAdapter.setText(this.cardDate, dateText);
        }
    }
}
