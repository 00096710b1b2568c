/*
 * Backs the travel settings screen through data binding. bindTravelSetting must run before most
 * other members, since nearly every getter and action reads travelSetting without a null check.
 * Each edit sends a partial object holding only the id and the changed field to TravelRepository
 * or SessionRepository. Only after the server answers does it update the local copy, set bits in
 * dirtyFlags and notify the bound properties. Navigation goes through the attached
 * TravelSettingNavigator. The trace toggle persists a RealmTravelState and starts or stops tracing
 * through the application's page router.
 */
package com.torvirel.qihua.pages.settings;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CompoundButton;

import com.torvirel.qihua.AppApplication;
import com.torvirel.qihua.BR;
import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.SecretInfo;
import com.torvirel.qihua.data.bo.Session;
import com.torvirel.qihua.data.bo.Travel;
import com.torvirel.qihua.data.bo.TravelSettingInfo;
import com.torvirel.qihua.data.bo.Visibility;
import com.torvirel.qihua.data.po.RealmTravelState;
import com.torvirel.qihua.data.source.repository.SessionRepository;
import com.torvirel.qihua.data.source.repository.TravelRepository;
import com.torvirel.qihua.pages.base.BasePresenter;
import com.torvirel.qihua.utils.CollectionUtils;
import com.torvirel.qihua.utils.DisplayUtils;
import com.torvirel.qihua.utils.StringUtils;
import com.torvirel.qihua.utils.ToastUtils;
import com.torvirel.qihua.utils.rx.ResultSubscriber;
import com.torvirel.qihua.utils.rx.RxSchedulers;

public class TravelSettingViewModel extends BasePresenter<TravelSettingViewModel.TravelSettingNavigator> {
    private TravelSettingInfo travelSetting;
    /**
     * Whether the partner list is open; setExpanded keeps it in step with the arrow drawable and
     * the partner text.
     */
    boolean expanded = false;
    // bit flags of what was changed, read by the caller through getFlags()
    private int dirtyFlags = 0;
    /**
     * Starts as GONE and is switched to VISIBLE by bindTravelSetting when there are 12 or more
     * users; nothing in this class sets it back to GONE.
     */
    public ObservableInt visibility = new ObservableInt(View.GONE);
    /**
     * Both arrow drawables are loaded once, from the application context, when the view model is
     * built, so switching between them costs no further loads.
     */
    private Drawable arrowDown = ContextCompat.getDrawable(AppApplication.getInstance(), R.drawable.arrow_all);
    private Drawable arrowUp = ContextCompat.getDrawable(AppApplication.getInstance(), R.drawable.arrow_all_up);
    public ObservableField<Drawable> arrowDrawable = new ObservableField<>(arrowDown);
    /**
     * Starts as true; bindTravelSetting overwrites it from the persisted travel state, or sets it
     * to false when the session is off.
     */
    public ObservableBoolean traceEnabled = new ObservableBoolean(true);
    public ObservableBoolean sessionOn = new ObservableBoolean(false);

    interface TravelSettingNavigator extends PresenterView {
        void showTravel(Travel travel);

        void showShareMenu(Travel travel);

        void onSettingRefreshed();

        void onSessionEdit(Session session);

        void onNameEdit();

        void onSessionFinished(Session session);

        void showTravelResources(Travel travel);

        void confirmFinishSession(boolean b);

        void onBack();


    }

    /**
     * Private, so instances come only from newInstance.
     */
    private TravelSettingViewModel() {
    }


    public static TravelSettingViewModel newInstance() {
        return new TravelSettingViewModel();
    }


    /**
     * Returns the gray background once the session is COMPLETED; it needs a bound setting with a
     * non-null session.
     */
    public int getButtonBackground() {
        if (travelSetting.getSession().getState() == Session.State.COMPLETED)
            return R.drawable.rounded_button_bg_gray;
        else
            return R.drawable.rounded_button_bg;
    }

    /**
     * Sends nothing when the chosen visibility equals the current one. Otherwise it sends a Travel
     * holding only the id and the new visibility.
     */
    void updateVisibility(SecretInfo secretInfo) {
        Visibility visibility = Visibility.valueOf(secretInfo.getId());

        if (visibility != travelSetting.getTravelVisibility()) {
            Travel travel = new Travel();
            travel.setId(travelSetting.getTravelId());
            travel.setVisibility(visibility);
            TravelRepository.getInstance().update(travel)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new ResultSubscriber<Travel>() {
                        @Override
                        protected void onEvent(Travel travel) {
                            ToastUtils.showToast(R.string.mdf_success);
                            // Stores the visibility that the server returned rather than the
                            // requested value, then sets bit 1 and refreshes the secret text
                            // binding.
                            travelSetting.setTravelVisibility(travel.getVisibility());
                            dirtyFlags |= 1;
                            notifyPropertyChanged(BR.secretText);
                        }
                    });
        }
    }

    /**
     * A null setting is ignored, and the previously bound setting stays in place.
     */
    void bindTravelSetting(TravelSettingInfo setting) {

        if (setting != null) {
            travelSetting = setting;

            // For example, 12 users make the extra control visible, while 11 leave the field as it
            // was.
            if (travelSetting.getUsers().size() >= 12) {
                visibility.set(View.VISIBLE);

            }
            // When the session is on, the toggle state is read asynchronously from storage; if no
            // state is stored it defaults to enabled.
            if(travelSetting.getSession().isOn()){
                TravelRepository.getInstance().getTravelState(travelSetting.getTravelId()).compose(RxSchedulers.applySchedulers())
                        .subscribe(new ResultSubscriber<RealmTravelState>(){
                            @Override
                            protected void onEvent(RealmTravelState obj) {
                                if (obj == null) {
                                    TravelSettingViewModel.this.traceEnabled.set(true);
                                } else {
                                    TravelSettingViewModel.this.traceEnabled.set(obj.isTrace());
                                }
                                // ObservableBoolean.set only notifies when the value changes, so
                                // notifyChange forces bound views to refresh even when the stored
                                // value equals the current one.
                                TravelSettingViewModel.this.traceEnabled.notifyChange();
                            }
                        });
            }else{
                traceEnabled.set(false);
                traceEnabled.notifyChange();
            }

            if(travelSetting.getSession().isOn()){
                sessionOn.set(true);
            }else {
                sessionOn.set(false);
            }
            // Refreshes every bindable getter, so the title, alias, partner text and other values
            // pick up the newly bound setting.
            notifyChange();

        }
    }

    /**
     * The local name changes only after the server confirms, so a failed update leaves the
     * displayed title untouched. The update sets bit 1.
     */
    void updateTravelName(String name) {
        Travel travel = new Travel();
        travel.setId(travelSetting.getTravelId());
        travel.setName(name);
        TravelRepository.getInstance().update(travel)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResultSubscriber<Travel>() {
                    @Override
                    protected void onEvent(Travel item) {
                        dirtyFlags |= 1;
                        travelSetting.getTravel().setName(name);
                        notifyPropertyChanged(BR.title);
                        ToastUtils.showToast(R.string.mdf_success);
                    }
                });

    }

    /**
     * Swaps the arrow drawable and re-evaluates the partner text, which switches between its
     * expanded and collapsed strings.
     */
    public void setExpanded(boolean isExpanded) {
        expanded = isExpanded;
        if (expanded) {
            arrowDrawable.set(arrowUp);
        } else {
            arrowDrawable.set(arrowDown);
        }
        notifyPropertyChanged(BR.userListText);
    }

    /**
     * Partial update carrying only the session id and alias; on success it sets bit 2 and
     * refreshes the alias binding.
     */
    void updateSessionAlias(String alias) {

        Session session = new Session();
        session.setId(travelSetting.getSessionId());
        session.setAlias(alias);
        SessionRepository.getInstance().update(session)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResultSubscriber<Session>() {
                    @Override
                    protected void onEvent(Session item) {
                        dirtyFlags |= 2;
                        travelSetting.getSession().setAlias(alias);
                        notifyPropertyChanged(BR.aliasName);
                        ToastUtils.showToast(R.string.mdf_success);
                    }
                });

    }

    public TravelSettingInfo getTravelSetting() {
        return travelSetting;
    }

    /**
     * The bits set by this class are: 1 after a visibility or name change, 2 after an alias change
     * or a refresh, 4 after a finished session, 8 after the trace stops and 0x10 after it starts.
     * Bits 8 and 0x10 clear each other, so starting and then stopping leaves 8 set and 0x10
     * cleared.
     */
    int getFlags() {
        return dirtyFlags;
    }
    public String getTravelName() {
        return travelSetting != null ? travelSetting.getTravelName() : "";
    }

    public String getAliasName() {
        return travelSetting != null ? travelSetting.getAliasName() : "";
    }

    /**
     * Prefers a non-blank alias and falls back to the travel name; both are empty strings while
     * nothing is bound.
     */
    public String getDisplayName() {
        return StringUtils.isNotBlank(getAliasName()) ? getAliasName() : getTravelName();
    }

    /**
     * Uses the URI of the first resource, or an empty string when the resource list is empty.
     */
    public String getCoverUri() {
        return CollectionUtils.isNotEmpty(travelSetting.getResources()) ? travelSetting.getResources().get(0).getUri() : "";
    }

    /**
     * A click on the partners row is routed to the navigator's onNameEdit.
     */
    public void onPartnersClick() {
        if(isViewAttached())
            view.onNameEdit();
    }


    /**
     * Formats the user count into the string chosen by expanded; for example, 5 users fill
     * all_partner_hidden with 5 while the list is open.
     */
    public String getPartnerText() {
        int textRes = expanded ? R.string.all_partner_hidden : R.string.all_partner;
        return (travelSetting != null && travelSetting.getUsers() != null) ? StringUtils.getFormattedString(textRes, travelSetting.getUsers().size()) : "";
    }

    /**
     * Active means a session exists and is not COMPLETED.
     */
    public boolean isSessionActive() {
        if (travelSetting.getSession() == null || travelSetting.getSession().getState() == Session.State.COMPLETED)
            return false;
        else
            return true;
    }

    /**
     * Does nothing without a current user. If the current user's id differs from the travel's
     * owner id, a toast replaces the editor.
     */
    public void onEditNameClick() {
        if (AppApplication.getAppInstance().getCurrentUser() != null) {
            if (AppApplication.getAppInstance().getCurrentUser() != null && travelSetting.getOwnerId() != AppApplication.getAppInstance().getCurrentUser().getId()) {
                ToastUtils.showToast(R.string.not_allow_mdf_travel);
            } else {
                if (isViewAttached()) {
                    view.showTravel(travelSetting.getTravel());
                }
            }
        }

    }

    public void onEditSessionClick() {
        if (isViewAttached())
            view.onSessionEdit(travelSetting.getSession());

    }


    /**
     * Replaces the whole bound setting with a fresh copy from the repository and sets bit 2.
     * Unlike bindTravelSetting, it does not recompute visibility, traceEnabled or sessionOn.
     */
    public void refresh() {
        TravelRepository.getInstance().getTravelSetting(travelSetting.getTravelId())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResultSubscriber<TravelSettingInfo>() {
                    @Override
                    protected void onEvent(TravelSettingInfo newInfo) {
                        travelSetting = newInfo;
                        dirtyFlags |= 2;
                        // Bindings refresh before the view is told, so onSettingRefreshed sees the
                        // new values.
                        notifyChange();
                        if (isViewAttached())
                            view.onSettingRefreshed();
                    }
                });
    }


    /**
     * Chooses between the completed prompt and the prompt asking to complete, based on the session
     * state.
     */
    public String getCompletePrompt() {
        if (travelSetting.getSession().getState() == Session.State.COMPLETED) {
            return DisplayUtils.getString(R.string.travel_completed_prompt);
        } else {
            return DisplayUtils.getString(R.string.travel_complete_prompt);
        }
    }


    public void onShareClick() {
        if (isViewAttached())
            view.showShareMenu(travelSetting.getTravel());

    }

    /**
     * Bit 4 is set whenever the server confirms the finish. The toast and onSessionFinished happen
     * only while a view is attached.
     */
    public void finishSession() {
        SessionRepository.getInstance().finish(travelSetting.getSessionId())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResultSubscriber<Session>() {
                    @Override
                    protected void onEvent(Session session) {
                        dirtyFlags |= 4;
                        if (isViewAttached()) {
                            ToastUtils.showToast(R.string.travel_is_end);
                            view.onSessionFinished(session);
                        }
                    }
                });

    }

    /**
     * Ignores changes while no setting is bound. The checked state is stored before startTrace or
     * stopTrace runs, and those methods have their own guards, so the stored state can say true
     * while no trace was started.
     */
    public CompoundButton.OnCheckedChangeListener createTraceCheckedListener() {

        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (TravelSettingViewModel.this.travelSetting != null) {
                    RealmTravelState travelTrace = new RealmTravelState();
                    travelTrace.setTravelId(travelSetting.getTravelId());
                    travelTrace.setTrace(isChecked);
                    TravelRepository.getInstance().addTravelState(travelTrace);
                    if (isChecked) {
                         startTrace();
                    } else {
                         stopTrace();
                    }
                }
            }
        };
    }
    /**
     * Starts only when a page router exists, a setting is bound, no trace is already running and
     * the session is on. Only a real start shows the toast and updates the flags.
     */
    public void startTrace(){
        if (AppApplication.getAppInstance().getPageRouter() != null && travelSetting != null && !AppApplication.getAppInstance().getPageRouter().isTraceRunning()) {
            if (!travelSetting.getSession().isOn()) {
                return;
            }
            AppApplication.getAppInstance().getPageRouter().startTrace(travelSetting.getSessionId(), travelSetting.getTravelId());
            ToastUtils.showToast(R.string.travel_start_trace);
            dirtyFlags |= 0x10;
            dirtyFlags &= ~8;
        }
    }
    /**
     * Acts only when a page router exists and a trace is running, so repeated calls after a stop
     * change nothing.
     */
    public void stopTrace(){
        if (AppApplication.getAppInstance().getPageRouter() != null && AppApplication.getAppInstance().getPageRouter().isTraceRunning()) {
            AppApplication.getAppInstance().getPageRouter().stopTrace();
            ToastUtils.showToast(R.string.travel_stop_trace);
            dirtyFlags &= ~0x10;
            dirtyFlags |= 8;
        }
    }
    /**
     * Ignored for a completed session or a detached view; otherwise it asks the view to confirm,
     * passing whether the session is valid.
     */
    public void onCompleteClick() {
        if (travelSetting.getSession().getState() != Session.State.COMPLETED && isViewAttached()) {
            if (!travelSetting.isValidSession()) {
                this.view.confirmFinishSession(false);
            } else {
                this.view.confirmFinishSession(true);
            }

        }
    }


    public void onBackClick() {
        view.onBack();
    }


    /**
     * Opens the travel's resource list when a view is attached.
     */
    public void onImagesClick() {
        if (isViewAttached())
            view.showTravelResources(travelSetting.getTravel());
    }
}
