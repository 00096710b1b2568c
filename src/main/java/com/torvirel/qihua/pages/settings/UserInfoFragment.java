/*
 * Hosts the user profile screen and wires it to UserInfoViewModel. onCreate builds the view model
 * and loads the user passed under the "USER" argument; onCreateView then binds the layout and
 * attaches navigator. Each navigator callback opens an editor fragment under its own request code,
 * and onFragmentResult maps each returned value back to the matching view model update. Leaving
 * the screen hands the current user back to the caller under the same "USER" key.
 */
package com.torvirel.qihua.pages.settings;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvirel.qihua.AppApplication;
import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.User;
import com.torvirel.qihua.databinding.FragmentUserInfoBinding;
import com.torvirel.qihua.pages.base.BaseFragment;
import com.torvirel.qihua.pages.detail.InputFragment;
import com.torvirel.qihua.pages.detail.SelectFragment;
import com.torvirel.qihua.pages.detail.WebViewFragment;
import com.torvirel.qihua.utils.DisplayUtils;
import com.torvirel.qihua.utils.StringUtils;
import com.torvirel.qihua.utils.ToastUtils;

public class UserInfoFragment extends BaseFragment<UserInfoViewModel, FragmentUserInfoBinding>{

	/**
	 * The user is stored under "USER", the key that onCreate reads back.
	 */
	public static UserInfoFragment newInstance(User u) {

		UserInfoFragment fragment = new UserInfoFragment ();
		Bundle bundle = new Bundle ();
		bundle.putParcelable ( "USER", u );
		fragment.setArguments ( bundle );
		return fragment;
	}

	/**
	 * Each request code matches one editor opened by the navigator: 502 nickname, 503 slogan, 504
	 * sex and 505 portrait. Any result without RESULT_OK or without data is ignored.
	 */
	@Override
	protected void onFragmentResult ( int requestCode, int resultCode, Bundle data ) {
		if ( requestCode == 502
				&& resultCode == Activity.RESULT_OK
				&& data != null ) {
			String nickName = data.getString ( "VALUE", "" );
			// A blank nickname is rejected with a toast and is never sent.
			if ( StringUtils.isNotBlank ( nickName ) ) {
				getViewModel ().updateNick ( nickName );
			} else {
				ToastUtils.showToast ( R.string.nike_name_error );
			}
		} else if ( requestCode == 503 && resultCode == Activity.RESULT_OK && data != null ) {
			// Unlike the nickname, the slogan is passed on even when empty, since the missing
			// value defaults to an empty string.
			String slogan = data.getString ( "VALUE", "" );
			getViewModel ().updateSlogan ( slogan );
		} else if ( requestCode == 504 && resultCode == Activity.RESULT_OK && data != null ) {
			// The sex editor returns its choice under "SELECT_INFO", and a blank choice shows an
			// error toast.
			String sex = data.getString ( "SELECT_INFO" );
			if ( StringUtils.isNotBlank ( sex ) ) {
				getViewModel ().updateSex ( sex );
			} else {
				ToastUtils.showToast ( R.string.sex_error );
			}
		} else if ( requestCode == 505 && resultCode == Activity.RESULT_OK && data != null ) {
			// The avatar editor returns its URL under "AVATAR_URL"; only a non-blank URL reaches
			// the view model.
			String portrait = data.getString ( "AVATAR_URL" );
			if ( StringUtils.isNotBlank ( portrait ) ) {
				getViewModel ().updatePortrait ( portrait );
			} else {
				ToastUtils.showToast ( R.string.avatar_error );
			}
		}
	}

	/**
	 * Every way back hands the current user to the caller, so edits made here reach the previous
	 * screen.
	 */
	@Override
	public boolean popBackStack() {
		Bundle bundle = new Bundle ();
		bundle.putParcelable ( "USER", getViewModel ().getUser () );
		setFragmentResult ( Activity.RESULT_OK, bundle );
		return super.popBackStack ();
	}

	@Override
	public void onCreate ( @Nullable Bundle savedInstanceState ) {
		super.onCreate ( savedInstanceState );

		// The view model must exist before the arguments are read, because loadUser starts the
		// extended profile fetch right away.
		setViewModel ( UserInfoViewModel.newInstance () );

		if ( getArguments () != null ) {
			User u = getArguments ().getParcelable ( "USER" );
			getViewModel ().loadUser ( u );
		}

		setScreenOrientation ( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
	}

	@Nullable
	@Override
	public View onCreateView ( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState ) {
		setBinding ( FragmentUserInfoBinding.inflate ( inflater, container, false ) );
		getBinding ().setViewModel ( getViewModel () );

		// navigator is a field initialized at construction, so it is already set when it is
		// attached here after binding.
		getViewModel ().attachView ( navigator );

		return getBinding ().getRoot ();
	}

	/**
	 * Implements the view model's navigation callbacks: each opens an editor or a dialog, and the
	 * editors report back through onFragmentResult.
	 */
	UserInfoViewModel.UserInfoNavigator navigator = new UserInfoViewModel.UserInfoNavigator () {

		@Override
		public void onDone(){
			// The user is set as the result before popBackStack, which sets the same result again.
			Bundle bundle = new Bundle ();
			bundle.putParcelable ( "USER", getViewModel ().getUser () );
			setFragmentResult ( Activity.RESULT_OK, bundle );

			popBackStack ();
		}

		@Override
		public void onAccountOpen () {
			showDialog ( SettingFragment.newInstance () );
		}

		@Override
		public void onNickEdit() {
			String title = DisplayUtils.getString ( R.string.setting_user_nick );
			// The editor is pre-filled with the current nickname, and its result comes back under
			// request code 502.
			addFragmentForResult ( InputFragment.newInstance ( InputFragment.InputType.STRING, title, getViewModel ().getUser ().getNick (), 10 ), 502 );

		}

		@Override
		public void onSloganEdit() {
			String title = DisplayUtils.getString ( R.string.setting_user_slogan );
			addFragmentForResult ( InputFragment.newInstance ( InputFragment.InputType.STRING, title, getViewModel ().getUser ().getSlogan (), 32 ), 503 );
		}

		@Override
		public void onSexEdit(){
			String title = DisplayUtils.getString ( R.string.setting_user_sex );
			// The selector is pre-selected with the current sex name, and its result comes back
			// under request code 504.
			addFragmentForResult ( SelectFragment.newInstance ( User.getSexValues (), getViewModel ().getSexName (), title ), 504 );

		}

		@Override
		public void onPortraitEdit() {
			// The avatar editor receives the current portrait, and its result comes back under
			// request code 505.
			addFragmentForResult ( AvatarFragment.newInstance ( getViewModel ().getUser ().getPortrait () ), 505 );
		}


		@Override
		public void onFeedbackOpen() {
			// A fixed default URL is used unless the system configuration is present, in which
			// case its feedback URL replaces it.
			String url = "https://api.app.example:8008/index.html";
			if ( AppApplication.getAppInstance ().getSysCfg () != null ) {
				url = AppApplication.getAppInstance ().getSysCfg ().getFEED_BACK_URL ();
			}
			showDialog ( WebViewFragment.newInstance ( url, DisplayUtils.getString ( R.string.setting_feedback ), false ) );
		}

	};

}
