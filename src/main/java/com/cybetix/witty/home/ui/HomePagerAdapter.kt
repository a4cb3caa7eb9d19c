/*
 * Backs a view pager with a fixed list of fragments and a parallel list of tab titles, both read
 * by the same position.
 */
package com.cybetix.witty.home.ui

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import com.cybetix.witty.base.core.BaseAppFragment

class HomePagerAdapter(private val fragmentManager: FragmentManager,
                       private val fragments: List<BaseAppFragment>,
                       private val titles: List<String>)
    : FragmentStatePagerAdapter(fragmentManager) {

    override fun getItem(position: Int): Fragment? {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // The page count comes from fragments alone, so titles needs at least as many entries as
        // fragments.
        return titles[position]
    }

}
