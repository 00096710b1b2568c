/*
 * Connects the card_resource layout to a UserResourceItemViewModel. The model and three of its
 * observable fields are registered as local fields 0–3, and their change callbacks set bits in
 * mDirtyFlags. executeBindings later copies only the affected values into the avatar, name, count,
 * list and toggle views, so setters never touch views directly; they mark bits and request a
 * rebind. One click callback on the toggle text calls back into the model's toggleResources. bind
 * accepts only a root view tagged for this layout, and every inflate overload goes through
 * DataBindingUtil or that check.
 */
package com.torvirel.qihua.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.graphics.drawable.Drawable;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torvirel.qihua.BR;
import com.torvirel.qihua.R;
import com.torvirel.qihua.pages.userresource.UserResourceAdapter;
import com.torvirel.qihua.pages.userresource.UserResourceItemViewModel;

/**
 * Binds card_resource to one UserResourceItemViewModel. Dirty bits: 1 is the model swapped or
 * fully changed, 2 is listVisibility, 4 is adapter, 8 is arrowIcon, 16/32/64/128 are model
 * property ids BR.avatar/BR.userName/BR.resourceCountText/BR.moreText, and 256 is a full
 * rebind. Each view step tests its own bit plus 1 and 256, e.g. 273 = 256 + 16 + 1 for the
 * avatar.
 */
public class CardResourceBinding extends ViewDataBinding implements OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views that need a field but carry no binding expression are found by id rather than by tag;
     * here that is only the title, in slot 6.
     */
    private static final SparseIntArray sViewsWithIds;

    public final CardView cardUserResource;
    /**
     * Guarded by this; written by the change handlers and invalidateAll, read and cleared in one
     * step by executeBindings.
     */
    private long mDirtyFlags;
    /**
     * Created once and reused; it is attached to the toggle text only on a full rebind.
     */
    private final View.OnClickListener mCallback52;
    private UserResourceItemViewModel mViewModel;

    public final SimpleDraweeView userResourceAvatar;

    public final RecyclerView userResourceContent;

    public final AppCompatTextView userResourceCount;

    public final AppCompatTextView userResourceMore;

    public final AppCompatTextView userResourceName;

    public final PercentRelativeLayout userResourceTitle;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.user_resource_title, 6);
    }

    public CardResourceBinding(DataBindingComponent bindingComponent, View root) {
        // 4 is the number of observable slots (0–3) later passed to updateRegistration, matching
        // the cases in onFieldChange.
        super(bindingComponent, root, 4);
        // All bits are set until invalidateAll at the end of the constructor narrows the mask to
        // 256.
        this.mDirtyFlags = -1;
        // Seven slots: 0–5 are views tagged for binding, 6 is the title found through
        // sViewsWithIds.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.cardUserResource = (CardView) bindings[0];
        // Tags used to locate bound views are cleared after lookup; the title at slot 6 keeps its
        // tag because it was found by id.
        this.cardUserResource.setTag(null);
        this.userResourceAvatar = (SimpleDraweeView) bindings[1];
        this.userResourceAvatar.setTag(null);
        this.userResourceContent = (RecyclerView) bindings[4];
        this.userResourceContent.setTag(null);
        this.userResourceCount = (AppCompatTextView) bindings[3];
        this.userResourceCount.setTag(null);
        this.userResourceMore = (AppCompatTextView) bindings[5];
        this.userResourceMore.setTag(null);
        this.userResourceName = (AppCompatTextView) bindings[2];
        this.userResourceName.setTag(null);
        this.userResourceTitle = (PercentRelativeLayout) bindings[6];
        setRootTag(root);
        // sourceId 1 is what _internalCallbackOnClick receives for this listener.
        this.mCallback52 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        boolean z;
        synchronized (this) {
            z = this.mDirtyFlags != 0;
        }
        return z;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case BR.viewModel:
                setViewModel((UserResourceItemViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setViewModel(UserResourceItemViewModel viewModel) {
        // Slot 0 now observes the new model, replacing any earlier one, so property changes of the
        // old model no longer mark this card dirty.
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized (this) {
            // Bit 1 alone reruns every model-derived step, because each view mask includes it.
            this.mDirtyFlags |= 1;
        }
        // BR.viewModel is the same id setVariable accepts.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    public UserResourceItemViewModel getViewModel() {
        return this.mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateRegistration in setViewModel and
        // executeBindings.
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((UserResourceItemViewModel) object, fieldId);
            case 1:
                return onChangeViewModelListVisibility((ObservableInt) object, fieldId);
            case 2:
                return onChangeViewModelAdapter((ObservableField) object, fieldId);
            case 3:
                return onChangeViewModelArrowIcon((ObservableField) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Unknown property ids return false, so no rebind is scheduled. Example: a BR.userName
     * notification sets 32, and in executeBindings only the 289 mask matches, so only
     * userResourceName is rewritten.
     */
    private boolean onChangeViewModel(UserResourceItemViewModel ViewModel, int fieldId) {
        boolean result = true;
        switch (fieldId) {
            case BR._all:
                synchronized (this) {
                    this.mDirtyFlags |= 1;
                    break;
                }
            case BR.avatar:
                synchronized (this) {
                    this.mDirtyFlags |= 16;
                    break;
                }
            case BR.moreText:
                synchronized (this) {
                    this.mDirtyFlags |= 128;
                    break;
                }
            case BR.resourceCountText:
                synchronized (this) {
                    this.mDirtyFlags |= 64;
                    break;
                }
            case BR.userName:
                synchronized (this) {
                    this.mDirtyFlags |= 32;
                    break;
                }
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * ObservableInt and ObservableField report each set as BR._all, so that is the only id handled
     * by this and the next two handlers.
     */
    private boolean onChangeViewModelListVisibility(ObservableInt ViewModelListVisibility, int fieldId) {
        boolean result = true;
        switch (fieldId) {
            case BR._all:
                synchronized (this) {
                    this.mDirtyFlags |= 2;
                    break;
                }
            default:
                result = false;
                break;
        }
        return result;
    }

    private boolean onChangeViewModelAdapter(ObservableField<UserResourceAdapter> ViewModelAdapter, int fieldId) {
        boolean result = true;
        switch (fieldId) {
            case BR._all:
                synchronized (this) {
                    this.mDirtyFlags |= 4;
                    break;
                }
            default:
                result = false;
                break;
        }
        return result;
    }

    private boolean onChangeViewModelArrowIcon(ObservableField<Drawable> ViewModelArrowIcon, int fieldId) {
        boolean result = true;
        switch (fieldId) {
            case BR._all:
                synchronized (this) {
                    this.mDirtyFlags |= 8;
                    break;
                }
            default:
                result = false;
                break;
        }
        return result;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // These defaults are what the views receive when viewModel is null: null text, null
        // adapter and controller, and visibility 0, which is View.VISIBLE.
        int viewModelListVisibilityGet = 0;
        synchronized (this) {
            // Copying then zeroing under the lock means a change arriving during this pass sets
            // fresh bits and triggers another pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        String viewModelUserName = null;
        UserResourceItemViewModel viewModel = this.mViewModel;
        DraweeController avatarImageViewModel = null;
        Drawable viewModelArrowIconGet = null;
        String viewModelToggleTextViewModel = null;
        UserResourceAdapter viewModelAdapterGet = null;
        String viewModelResourceCountTextViewModel = null;
        // Only the views whose source bits are set in the dirty mask get rebound
        if ((511 & dirtyFlags) != 0) {
            ObservableInt viewModelListVisibility;
            if ((259 & dirtyFlags) != 0) {
                if (viewModel != null) {
                    viewModelListVisibility = viewModel.listVisibility;
                } else {
                    viewModelListVisibility = null;
                }
                // Re-registering on each pass makes slot 1 follow the current model's field;
                // passing null drops the previous one.
                updateRegistration(1, viewModelListVisibility);
                if (viewModelListVisibility != null) {
                    viewModelListVisibilityGet = viewModelListVisibility.get();
                }
            }
            if ((321 & dirtyFlags) != 0 && viewModel != null) {
                viewModelResourceCountTextViewModel = viewModel.getResourceCountText();
            }
            // 273 is 256 + 16 + 1, so the avatar controller is fetched again only for a full
            // rebind, a model swap or a BR.avatar change.
            if ((273 & dirtyFlags) != 0 && viewModel != null) {
                avatarImageViewModel = viewModel.getAvatarImage();
            }
            // 261 is 256 + 4 + 1; slot 2 is re-registered here the same way as slot 1 above.
            if ((261 & dirtyFlags) != 0) {
                ObservableField viewModelAdapter;
                if (viewModel != null) {
                    viewModelAdapter = viewModel.adapter;
                } else {
                    viewModelAdapter = null;
                }
                updateRegistration(2, viewModelAdapter);
                if (viewModelAdapter != null) {
                    viewModelAdapterGet = (UserResourceAdapter) viewModelAdapter.get();
                }
            }
            // 265 is 256 + 8 + 1; the arrow icon field takes slot 3.
            if ((265 & dirtyFlags) != 0) {
                ObservableField<Drawable> viewModelArrowIcon;
                if (viewModel != null) {
                    viewModelArrowIcon = viewModel.arrowIcon;
                } else {
                    viewModelArrowIcon = null;
                }
                updateRegistration(3, viewModelArrowIcon);
                if (viewModelArrowIcon != null) {
                    viewModelArrowIconGet = (Drawable) viewModelArrowIcon.get();
                }
            }
            // 385 is 256 + 128 + 1, so a BR.moreText notification refreshes the toggle text
            // returned by getToggleText.
            if ((385 & dirtyFlags) != 0 && viewModel != null) {
                viewModelToggleTextViewModel = viewModel.getToggleText();
            }
            if ((289 & dirtyFlags) != 0 && viewModel != null) {
                viewModelUserName = viewModel.getUserName();
            }
        }
        // The apply phase below uses the same masks as the gathering phase, so each view is
        // written only when its value was just read.
        if ((273 & dirtyFlags) != 0) {
            this.userResourceAvatar.setController(avatarImageViewModel);
        }
        if ((dirtyFlags & 261) != 0) {
            this.userResourceContent.setAdapter(viewModelAdapterGet);
        }
        if ((dirtyFlags & 321) != 0) {
            TextViewBindingAdapter.setText(this.userResourceCount, (CharSequence) viewModelResourceCountTextViewModel);
        }
        if ((265 & dirtyFlags) != 0) {
            // The arrow is set as both the left and the start drawable of the toggle text.
            TextViewBindingAdapter.setDrawableLeft(this.userResourceMore, (Drawable) viewModelArrowIconGet);
            TextViewBindingAdapter.setDrawableStart(this.userResourceMore, (Drawable) viewModelArrowIconGet);
        }
        // Attached only on a full rebind; the handler reads mViewModel at click time, so a model
        // swap needs no re-attachment.
        if ((256 & dirtyFlags) != 0) {
            this.userResourceMore.setOnClickListener(this.mCallback52);
        }
        if ((385 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.userResourceMore, (CharSequence) viewModelToggleTextViewModel);
        }
        if ((dirtyFlags & 259) != 0) {
            // Visibility of the toggle text follows listVisibility, refreshed on mask 259 (256 + 2
            // + 1).
            this.userResourceMore.setVisibility(viewModelListVisibilityGet);
        }
        if ((dirtyFlags & 289) != 0) {
            TextViewBindingAdapter.setText(this.userResourceName, (CharSequence) viewModelUserName);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // sourceId is ignored because only one callback exists; clicks before a model is set do
        // nothing.
        UserResourceItemViewModel viewModel = this.mViewModel;
        boolean viewmodelJavaLangObjectNull = viewModel != null;
        if (viewmodelJavaLangObjectNull) {
            viewModel.toggleResources();
        }
    }

    public static CardResourceBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (CardResourceBinding) DataBindingUtil.inflate(inflater, (int) R.layout.card_resource, root, attachToRoot, bindingComponent);
    }

    public static CardResourceBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static CardResourceBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent, then goes through bind so the root tag check still applies.
        return bind(inflater.inflate(R.layout.card_resource, null, false), bindingComponent);
    }

    public static CardResourceBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static CardResourceBinding bind(View view, DataBindingComponent bindingComponent) {
        // The layout root carries this tag for the card_resource layout; any other view is
        // rejected with a RuntimeException.
        if ("layout/card_resource_0".equals(view.getTag())) {
            return new CardResourceBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public static CardResourceBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assignment rather than OR: 256 is part of every view mask, so it alone reruns every
            // step and the other pending bits add nothing.
            this.mDirtyFlags = 256;
        }
        requestRebind();
    }
}
