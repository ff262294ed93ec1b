package com.sydenex.shop.core.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** The pages of a ViewPager, each a fragment with the title its tab shows. They may be cleared and added anew. */
class CommonPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()
    private val ids = ArrayList<Long>()
    private var nextId = 0L

    fun addData(fragment: Fragment, title: String): CommonPagerAdapter {
        fragments.add(fragment)
        titles.add(title)
        ids.add(nextId++)
        return this
    }

    fun clear() {
        fragments.clear()
        titles.clear()
        ids.clear()
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]

    /** Each fragment added has its own id, so one added after clear() is not taken for the old one. */
    override fun getItemId(position: Int): Long = ids[position]

    override fun getItemPosition(item: Any): Int = if (fragments.contains(item)) fragments.indexOf(item) else POSITION_NONE
}
