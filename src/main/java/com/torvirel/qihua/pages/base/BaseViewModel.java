package com.torvirel.qihua.pages.base;

import android.databinding.BaseObservable;

/**
 * Base of the plain view models a binding observes (the popups' models).
 */
public class BaseViewModel extends BaseObservable {
}
