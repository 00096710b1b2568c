/*
 * Drives fragment navigation inside one container by storing routing data in each fragment's
 * argument bundle: CONTAINER_ID, ROOT_CONTAINER, the previous page's tag under PRE_FRAGMENT and an
 * optional FRAGMENT_RESULT. Every fragment is tagged and back-stacked under its class name, which
 * is how getPreFragment and popFragment find it again, so only one instance per class can be
 * found. Root methods replace the container's content, while push methods hide the current page
 * and stack the new one.
 */
package com.torvirel.qihua.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.torvirel.qihua.AppApplication;
import com.torvirel.qihua.pages.base.BaseFragment;

import java.util.List;

public class FragmentNavigator {
	private static String TAG = LogUtils.getTag(FragmentNavigator.class);

	/**
	 * Returns the page that pushed this one, looked up by the class-name tag stored under
	 * PRE_FRAGMENT. Returns null when the arguments, the tag or a matching BaseFragment is
	 * missing.
	 */
	public static BaseFragment getPreFragment(Fragment fragment) {
		if (null == fragment) return null;

		Bundle bundle = fragment.getArguments();
		if (null == bundle) return null;

		String preFragTag = bundle.getString("PRE_FRAGMENT");
		Fragment preFragment = fragment.getFragmentManager().findFragmentByTag(preFragTag);
		return preFragment instanceof BaseFragment ? (BaseFragment) preFragment : null;
	}

	/**
	 * Scans from the last added fragment backwards and returns the first BaseFragment that is not
	 * hidden and has its user-visible hint set, or null if none qualifies.
	 */
	public static BaseFragment findTopFragment(FragmentManager fm) {
		List<Fragment> fragments = fm.getFragments();
		for (int i=fragments.size()-1; i>=0; i--) {
			Fragment fragment = fragments.get(i);
			if (fragment instanceof BaseFragment) {
				BaseFragment baseFragment = (BaseFragment) fragment;
				if (!baseFragment.isHidden() && baseFragment.getUserVisibleHint()) {
					return baseFragment;
				}
			}
		}

		return null;
	}

	public static void addRootFragment(FragmentManager fm, Fragment fragment, int containerId) {
		Bundle bundle = fragment.getArguments();
		if (null == bundle) {
			bundle = new Bundle();
			fragment.setArguments(bundle);
		}
		bundle.putInt("CONTAINER_ID", containerId);
		bundle.putBoolean("ROOT_CONTAINER", true);

		String tag = fragment.getClass().getName();
		fm.beginTransaction().replace(containerId, fragment, tag).commit();
	}

	/**
	 * Hides the previous page rather than removing it, so its view and state survive until the
	 * back stack pops. A fragment that is already added is simply shown again. The back-stack
	 * entry is named after the new class for popFragment.
	 */
	public static void pushFragment(FragmentManager fm, BaseFragment preFragment, Fragment fragment) {
		Bundle bundle = fragment.getArguments();
		if (null == bundle) {
			bundle = new Bundle();
			fragment.setArguments(bundle);
		}
		bundle.putString("PRE_FRAGMENT", preFragment.getClass().getName());
		bundle.putInt("CONTAINER_ID", preFragment.getContainerId());
		bundle.putBoolean("ROOT_CONTAINER", false);

		String tag = fragment.getClass().getName();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.hide(preFragment);

		if (!fragment.isAdded()) {
			transaction.add(preFragment.getContainerId(), fragment, tag);
		} else {
			transaction.show(fragment);
		}

		transaction.addToBackStack(tag);
		transaction.commit();
	}

	/**
	 * Stores a FragmentResult holding the request code in the target's arguments, then pushes the
	 * target normally. The overload below does the same and is chosen when the target is
	 * statically a BaseFragment.
	 */
	public static void pushFragmentForResult(FragmentManager fm, BaseFragment preFragment, Fragment fragment, int requestCode) {
		Bundle bundle = fragment.getArguments();
		if (null == bundle) {
			bundle = new Bundle();
			fragment.setArguments(bundle);
		}

		FragmentResult fragmentResult = new FragmentResult();
		fragmentResult.requestCode = requestCode;
		bundle.putParcelable("FRAGMENT_RESULT", fragmentResult);

		pushFragment(fm, preFragment, fragment);
	}

	/**
	 * Swaps the container's content instead of hiding the old page and marks the new page as a
	 * root while still recording PRE_FRAGMENT. History is kept only when addToBackStack is true.
	 */
	public static void replaceFragment(FragmentManager fm, BaseFragment preFragment, Fragment fragment, boolean addToBackStack) {
		Bundle bundle = fragment.getArguments();
		if (null == bundle) {
			bundle = new Bundle();
			fragment.setArguments(bundle);
		}
		bundle.putString("PRE_FRAGMENT", preFragment.getClass().getName());
		bundle.putInt("CONTAINER_ID", preFragment.getContainerId());
		bundle.putBoolean("ROOT_CONTAINER", true);

		String tag = fragment.getClass().getName();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(preFragment.getContainerId(), fragment, tag);
		if (addToBackStack) {
			transaction.addToBackStack(tag);
		}
		transaction.commit();
	}

	public static void pushFragmentForResult(FragmentManager fm, BaseFragment preFragment, BaseFragment targetFragment, int requestCode) {
		Bundle bundle = targetFragment.getArguments();
		if (null == bundle) {
			bundle = new Bundle();
			targetFragment.setArguments(bundle);
		}

		FragmentResult fragmentResult = new FragmentResult();
		fragmentResult.requestCode = requestCode;
		bundle.putParcelable("FRAGMENT_RESULT", fragmentResult);

		pushFragment(fm, preFragment, targetFragment);
	}

	/**
	 * popBackStack with flag 0 pops every entry above the one named after the class and leaves
	 * that fragment on top. The pop runs asynchronously, while the page router is updated at once.
	 * The tagged fragment is cast to BaseFragment.
	 */
	public static boolean popFragment(FragmentManager fm, Class<?> fragmentClass) {
		if (fm.getBackStackEntryCount() <= 0) return false;

		BaseFragment fragment = (BaseFragment) fm.findFragmentByTag(fragmentClass.getName());
		if (null == fragment) return false;

		fm.popBackStack(fragmentClass.getName(), 0);

		AppApplication.getInstance().getPageRouter().setCurrentFragment(fragment);
		return true;
	}

	/**
	 * Popping the first entry inclusively clears the whole back stack before the new root replaces
	 * the container.
	 */
	public static void resetRootFragment(FragmentManager fm, Fragment fragment, int containerId) {
		if (fm.getBackStackEntryCount() > 0) {
			fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}

		Bundle bundle = fragment.getArguments();
		if (null == bundle) {
			bundle = new Bundle();
			fragment.setArguments(bundle);
		}
		bundle.putInt("CONTAINER_ID", containerId);
		bundle.putBoolean("ROOT_CONTAINER", true);

		String tag = fragment.getClass().getName();
		fm.beginTransaction().replace(containerId, fragment, tag).commit();
	}
}
