/*
 * Holds the profile state for the user info screen and forwards its clicks to the attached
 * UserInfoNavigator. loadUser stores the user and then asynchronously fetches extended info to
 * build the capacity text. Nickname, slogan and sex edits each send a User carrying only the id
 * and one field through saveUser. On success, saveUser swaps in the server's copy, broadcasts it
 * on EventBus, stores it on the application and refreshes all bindings. Portrait changes are
 * applied in memory and broadcast without a repository call.
 */
package com.torvirel.qihua.pages.settings;

import com.torvirel.qihua.AppApplication;
import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.User;
import com.torvirel.qihua.data.bo.UserEx;
import com.torvirel.qihua.data.source.repository.UserRepository;
import com.torvirel.qihua.pages.base.BasePresenter;
import com.torvirel.qihua.utils.DisplayUtils;
import com.torvirel.qihua.utils.FileSizeUtils;
import com.torvirel.qihua.utils.StringUtils;
import com.torvirel.qihua.utils.ToastUtils;
import com.torvirel.qihua.utils.UrlUtils;
import com.torvirel.qihua.utils.event.EventBus;
import com.torvirel.qihua.utils.rx.ResultSubscriber;
import com.torvirel.qihua.utils.rx.RxSchedulers;

public class UserInfoViewModel extends BasePresenter<UserInfoViewModel.UserInfoNavigator>{

	/**
	 * Replaced by the server's copy after each successful save; most getters tolerate null, but
	 * getPortraitImage does not.
	 */
	public User user;
	/**
	 * Stays empty until the extended user info arrives.
	 */
	public String capacityText ="";

	public static UserInfoViewModel newInstance() {

		return new UserInfoViewModel ();
	}

	/**
	 * u must not be null, because its id is read right away for the fetch.
	 */
	public void loadUser( User u ){
		user = u;

		UserRepository.getInstance().getByUserEx ( user.getId () ).compose ( RxSchedulers.applySchedulers () ).subscribe ( new ResultSubscriber<UserEx> () {
			@Override
			protected void onEvent( UserEx user ) {
				String userCapacity = FileSizeUtils.formatSize ( user.getCapacity () );
				String usedCapacity = FileSizeUtils.formatSize ( user.getCapacityUsed () );
				// The text joins the formatted used size and the formatted total size with a
				// slash.
				capacityText = usedCapacity + "/" + userCapacity;

				notifyPropertyChanged ( 5 );
			}
		} );
	}

	/**
	 * Shared by the nickname, slogan and sex updates; nothing changes locally unless the
	 * repository reports success.
	 */
	private void saveUser(User u ) {
		UserRepository.getInstance().updateUser ( u )
				.compose(RxSchedulers.applySchedulers())
				.subscribe (new ResultSubscriber<User>() {
					@Override
					protected void onEvent( User item ) {
						ToastUtils.showToast ( R.string.mdf_success );
						// The local user becomes whatever the server returned, and that object is
						// then broadcast and stored on the application.
						user = item;
						EventBus.getInstance ().post ( user );

						AppApplication.getAppInstance ().setUser ( user );
						notifyChange ();
					}
				});
	}


	/**
	 * A blank portrait is ignored. Otherwise the field is changed in place and broadcast, and only
	 * one bindable id is refreshed.
	 */
	public void updatePortrait( String portrait ) {
		if ( StringUtils.isNotBlank ( portrait ) ) {
		user.setPortrait ( portrait );

			AppApplication.getAppInstance ().setUser ( user );
			EventBus.getInstance().post ( user );
			notifyPropertyChanged ( 3 );
		}
	}

	/**
	 * Partial update with only the id and the new nickname, handled by saveUser.
	 */
	public void updateNick( String nick ) {
		User u = new User ();
		u.setId ( user.getId () );
		u.setNick ( nick );
		saveUser(u);
	}


	public void updateSlogan( String slogan ) {
		User u = new User ();
		u.setId ( user.getId () );
		u.setSlogan ( slogan );
		saveUser(u);
	}


	public void updateSex( String selectedSex ) {
		User u = new User ();
		u.setId ( user.getId () );
		// The selected text is turned into a User.Sex through User.Sex.value before the partial
		// update.
		u.setSex ( User.Sex.value ( selectedSex ) );
		saveUser(u);
	}

	public User getUser() {
		return user;
	}


	public void onBackClick() {
		if ( isViewAttached() ) {
			this.view.onDone();
		}
	}


	/**
	 * Loads a 96 by 96 resized image when a portrait is set, otherwise the placeholder; a user
	 * must be loaded.
	 */
	public com.facebook.drawee.interfaces.DraweeController getPortraitImage() {
		return StringUtils.isNotBlank ( user.getPortrait () ) ? DisplayUtils.loadResizedImage ( user.getPortrait (), UrlUtils.ImageStyle.IMG_96X96, 96, 96, null )
				: DisplayUtils.getPlaceholderImage ();
	}


	public void onPortraitClick() {
		if (isViewAttached()) {
			view.onPortraitEdit();
		}
	}

	public String getName() {
		return user != null ? user.getName () : "";
	}


	public String getNick() {
		return user != null ? user.getNick () : "";
	}


	public void onNickClick() {
		if ( isViewAttached() ) {
			this.view.onNickEdit();
		}
	}


	public String getSlogan() {
		return user != null ? user.getSlogan () : "";
	}


	public void onSloganClick() {
		if ( isViewAttached() ) {
			this.view.onSloganEdit();
		}
	}


	public String getSexName() {
		return user != null ? user.getSexName () : "";
	}

	public void onSexClick() {
		if ( isViewAttached() ) {
			this.view.onSexEdit();
		}
	}


	public void onAccountClick() {
		if ( isViewAttached() ) {
			this.view.onAccountOpen();
		}
	}

	public String getCapacityText() {
		return capacityText;
	}

	public void onFeedbackClick() {
		if ( isViewAttached() ) {
			view.onFeedbackOpen();
		}
	}

	/**
	 * Implemented by UserInfoFragment; each click handler calls it only while a view is attached.
	 */
	interface UserInfoNavigator extends PresenterView {
		void onDone();
		void onAccountOpen();

		void onNickEdit();
		void onSloganEdit();
		void onSexEdit();
		void onPortraitEdit();
		void onFeedbackOpen();

	}
}
