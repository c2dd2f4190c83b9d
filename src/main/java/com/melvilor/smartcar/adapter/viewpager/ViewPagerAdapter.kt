/*
 * Feeds a pager from a held fragment list, with one page per list entry, looked up by position.
 */
package com.melvilor.smartcar.adapter.viewpager

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class ViewPagerAdapter (fm: FragmentManager, mFragments : ArrayList<Fragment>) : FragmentPagerAdapter(fm){
    var mFragments = mFragments

    override fun getCount(): Int {
        return mFragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return ""
    }

    /**
     * Positions must lie within the list bounds, or indexing throws.
     */
    override fun getItem(position: Int): Fragment {
        return mFragments[position]
    }
}
