/*
 * Binds the card_home layout to a TravelCardViewModel: it maps the layout's views into public
 * fields, keeps a bit set of changed inputs, and on each rebind pushes the title, time text,
 * empty-state text and two visibility values into the views. Changes arrive three ways, each
 * observed under its own local field id (0, 1, 2): setViewModel, property notifications from the
 * view model, and value changes of its two ObservableInt fields. onFieldChange routes each change
 * to a handler that sets dirty bits. executeBindings then reads only the inputs whose bits are set
 * and writes only the matching views, while clicks on the card are forwarded to the current view
 * model.
 */
package com.torvirel.qihua.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.percent.PercentFrameLayout;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvirel.qihua.BR;
import com.torvirel.qihua.R;
import com.torvirel.qihua.pages.home.TravelCardViewModel;

public class CardHomeBinding extends ViewDataBinding implements OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Gives fixed slots 5 and 6 of the bindings array to the two views found by resource id; slots
     * 0 to 4 are filled by mapBindings from the rest of the layout.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.card_image_pager, 5);
        sViewsWithIds.put(R.id.view_pager, 6);
    }

    public final PercentFrameLayout cardImagePager;
    public final AppCompatTextView cardTravelTime;
    public final AppCompatTextView cardTravelTitle;
    public final CardView cardViewPage;
    public final AppCompatTextView noEventPrompt;
    public final ViewPager viewPager;
    /**
     * Current view model; null until setViewModel runs, and every getter read in executeBindings
     * is skipped while it is null.
     */
    private TravelCardViewModel mViewModel;
    // bit 0: view model, 1: contentVisibility, 2: emptyVisibility, 3-5: view model properties, 6: click listener
    private long mDirtyFlags = -1L;
    private final PercentRelativeLayout contentLayout;
    /**
     * Created once with callback id 1; clicks on the card come back through
     * _internalCallbackOnClick.
     */
    private final View.OnClickListener clickCallback;

    public CardHomeBinding(DataBindingComponent bindingComponent, View root) {
        // The 3 is the number of observed local fields: 0 the view model, 1 contentVisibility, 2
        // emptyVisibility, matching the ids passed to updateRegistration and handled in
        // onFieldChange.
        super(bindingComponent, root, 3);
        // Collects the layout's views into a 7-slot array; the indices read below must agree with
        // sViewsWithIds and the layout.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.cardImagePager = (PercentFrameLayout) bindings[5];
        this.cardTravelTime = (AppCompatTextView) bindings[3];
        this.cardTravelTime.setTag(null);
        this.cardTravelTitle = (AppCompatTextView) bindings[2];
        this.cardTravelTitle.setTag(null);
        this.cardViewPage = (CardView) bindings[0];
        this.cardViewPage.setTag(null);
        this.contentLayout = (PercentRelativeLayout) bindings[1];
        this.contentLayout.setTag(null);
        this.noEventPrompt = (AppCompatTextView) bindings[4];
        this.noEventPrompt.setTag(null);
        this.viewPager = (ViewPager) bindings[6];
        setRootTag(root);
        this.clickCallback = new OnClickListener(this, 1);
        // Marks everything dirty so the first rebind attaches the click listener and fills all
        // views, even before any view model is set.
        invalidateAll();
    }

    public static CardHomeBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static CardHomeBinding bind(View view, DataBindingComponent bindingComponent) {
        // Accepts only a root whose tag is this layout's marker string; any other view, including
        // one with a null tag, throws a RuntimeException.
        if (!"layout/card_home_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CardHomeBinding(bindingComponent, view);
    }

    public static CardHomeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static CardHomeBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent, then checks the tag and binds the result.
        return bind(inflater.inflate(R.layout.card_home, null, false), bindingComponent);
    }

    public static CardHomeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static CardHomeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.card_home, root, attachToRoot, bindingComponent);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only bit 6; because every mask in executeBindings includes 0x40, this alone
            // forces every read and every view update, including the click listener.
            mDirtyFlags = 64;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from any change until executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            // BR.viewModel is the viewModel variable id; setViewModel notifies the same id.
            case BR.viewModel:
                setViewModel((TravelCardViewModel) variable);
                return true;
        }
        return false;
    }

    public void setViewModel(TravelCardViewModel viewModel) {
        // Registers the new view model as local field 0 so its property notifications reach
        // onChangeViewModel.
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized (this) {
            // Bit 0 is part of every data mask, so a new view model refreshes all texts and
            // visibilities.
            mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    public TravelCardViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id given to updateRegistration; returning true schedules a rebind,
        // false ignores the event.
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((TravelCardViewModel) object, fieldId);
            case 1:
                return onChangeViewModelContentVisibility((ObservableInt) object, fieldId);
            case 2:
                return onChangeViewModelEmptyVisibility((ObservableInt) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(TravelCardViewModel ViewModel, int fieldId) {
        // Each property sets its own bit so only its view is redrawn: title sets 0x8, which
        // matches the title mask 0x49 but not the time mask 0x51. travelPrompt sets 0x20, which
        // drives getEmptyText and the text of noEventPrompt. BR._all sets bit 0, the same as a new
        // view model.
        switch (fieldId) {
            case BR.title:
                synchronized (this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            case BR.timeText:
                synchronized (this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            case BR.travelPrompt:
                synchronized (this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            case BR._all:
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        // Any other property id is ignored and triggers no rebind.
        return false;
    }

    private boolean onChangeViewModelContentVisibility(ObservableInt viewModelContentVisibility, int fieldId) {
        switch (fieldId) {
            // For an ObservableInt, field BR._all means its value changed.
            case BR._all:
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }

    private boolean onChangeViewModelEmptyVisibility(ObservableInt viewModelEmptyVisibility, int fieldId) {
        switch (fieldId) {
            case BR._all:
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Takes and clears the flags under the lock, so a change arriving during this pass
            // sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Defaults used when the view model or an observable is null: null texts and visibility 0,
        // which is View.VISIBLE.
        String mViewModelGetEmptyText = null;
        int mViewModelContentVisibilityGet = 0;
        String mViewModelGetTimeText = null;
        int mViewModelEmptyVisibilityGet = 0;
        CharSequence mViewModelGetTitle = null;
        TravelCardViewModel viewModel = mViewModel;

        // 0x7f is the union of all seven bits; each inner mask is 0x40, plus 0x1, plus that
        // input's own bit.
        if ((dirtyFlags & 0x7fL) != 0) {
            if ((dirtyFlags & 0x61L) != 0) {
                if (viewModel != null) {
                    mViewModelGetEmptyText = viewModel.getEmptyText();
                }
            }
            if ((dirtyFlags & 0x45L) != 0) {
                // read viewModel.emptyVisibility
                ObservableInt viewModelEmptyVisibility = null;
                if (viewModel != null) {
                    viewModelEmptyVisibility = viewModel.emptyVisibility;
                }
                // Re-registers local field 2 on every pass that reaches here, so after a
                // view-model swap it follows the new instance's emptyVisibility.
                updateRegistration(2, viewModelEmptyVisibility);

                if (viewModelEmptyVisibility != null) {
                    mViewModelEmptyVisibilityGet = viewModelEmptyVisibility.get();
                }
            }
            if ((dirtyFlags & 0x49L) != 0) {
                if (viewModel != null) {
                    mViewModelGetTitle = viewModel.getTitle();
                }
            }
            if ((dirtyFlags & 0x51L) != 0) {
                if (viewModel != null) {
                    mViewModelGetTimeText = viewModel.getTimeText();
                }
            }
            if ((dirtyFlags & 0x43L) != 0) {
                // read viewModel.contentVisibility
                ObservableInt viewModelContentVisibility = null;
                if (viewModel != null) {
                    viewModelContentVisibility = viewModel.contentVisibility;
                }
                // Same re-registration as above, for local field 1 and contentVisibility.
                updateRegistration(1, viewModelContentVisibility);

                if (viewModelContentVisibility != null) {
                    mViewModelContentVisibilityGet = viewModelContentVisibility.get();
                }
            }
        }
        // Writes use the same masks as the reads, so a view is touched only when its value was
        // recomputed in this pass.
        if ((dirtyFlags & 0x51L) != 0) {
            TextViewBindingAdapter.setText(this.cardTravelTime, mViewModelGetTimeText);
        }
        if ((dirtyFlags & 0x49L) != 0) {
            TextViewBindingAdapter.setText(this.cardTravelTitle, mViewModelGetTitle);
        }
        // Set only when bit 6 is present, which happens through invalidateAll; a new view model
        // needs no re-attach because the callback reads mViewModel at click time.
        if ((dirtyFlags & 0x40L) != 0) {
            this.cardViewPage.setOnClickListener(clickCallback);
        }
        if ((dirtyFlags & 0x43L) != 0) {
            // Example: a contentVisibility change sets 0x2; 0x2 & 0x43 is non-zero, so the value
            // is reread and applied here, while 0x2 & 0x45 is zero and noEventPrompt keeps its
            // visibility.
            this.contentLayout.setVisibility(mViewModelContentVisibilityGet);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            TextViewBindingAdapter.setText(this.noEventPrompt, mViewModelGetEmptyText);
        }
        if ((dirtyFlags & 0x45L) != 0) {
            this.noEventPrompt.setVisibility(mViewModelEmptyVisibilityGet);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // localize variables for thread safety
        TravelCardViewModel viewModel = mViewModel;

        // With no view model the click is dropped; sourceId is not checked because the only
        // callback created has id 1.
        boolean viewModelNotNull = (viewModel != null);
        if (viewModelNotNull) {
            viewModel.onCardClick();
        }
    }
}
