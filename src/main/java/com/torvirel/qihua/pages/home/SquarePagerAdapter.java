/*
 * Pager adapter for the square tabs, with two localized titles. getItem builds a STARS
 * SquareFragment for position 0 and a RECENT one for any other position. getCount reports 1, so
 * the pager only ever requests position 0.
 */
package com.torvirel.qihua.pages.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.torvirel.qihua.R;
import com.torvirel.qihua.data.bo.SquareTravel;
import com.torvirel.qihua.utils.DisplayUtils;

public class SquarePagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    /**
     * The titles stay in this array; no method here returns them.
     */
    String[] titles;
    public SquarePagerAdapter(FragmentManager fm) {
        super(fm);
        titles = new String[] {
                DisplayUtils.getString(R.string.square_editors),
                DisplayUtils.getString(R.string.square_recently),
        };
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) return SquareFragment.newInstance(SquareTravel.SquareType.STARS);
        else return SquareFragment.newInstance(SquareTravel.SquareType.RECENT);
    }

    @Override
    public int getCount() {
        return 1;
    }

}
