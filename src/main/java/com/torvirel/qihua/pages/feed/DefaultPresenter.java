/*
 * Presenter with no behaviour of its own, extending the raw base type.
 */
package com.torvirel.qihua.pages.feed;

import com.torvirel.qihua.pages.base.BasePresenter;

public class DefaultPresenter extends BasePresenter {
}
