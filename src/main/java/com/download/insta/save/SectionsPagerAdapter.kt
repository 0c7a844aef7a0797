/*
 * Pager adapter for the main screen's two tabs. The titles array fixes both the page count and
 * each page's title, and the history fragment is remembered as the pager instantiates it, so
 * callers can reach it through getHistoryFragment.
 */
package com.download.insta.save

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.download.insta.save.fragment.DownloadFragment
import com.download.insta.save.fragment.HistoryFragment
import com.instagram.video.downloader.instasave.R

/**
 * The two pages of the main screen: the download page first, the history second.
 */
class SectionsPagerAdapter(private val context: Context, fm: FragmentManager) :
    FragmentPagerAdapter(fm) {

    private val titles = intArrayOf(R.string.tab_download, R.string.tab_history)
    private var historyFragment: HistoryFragment? = null

    /**
     * Position 0 builds a DownloadFragment and any other position a HistoryFragment;
     * FragmentPagerAdapter calls this only when no fragment for that position is already in the
     * manager.
     */
    override fun getItem(position: Int): Fragment =
        if (position == 0) DownloadFragment() else HistoryFragment.create()

    /**
     * The fragment is captured here rather than in getItem, because after a restore the manager
     * hands back an existing fragment without calling getItem; getHistoryFragment returns null
     * until the history page is first instantiated.
     */
    override fun instantiateItem(container: android.view.ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position)
        if (fragment is HistoryFragment) historyFragment = fragment
        return fragment
    }

    override fun getPageTitle(position: Int): CharSequence = context.getString(titles[position])

    override fun getCount(): Int = titles.size

    fun getHistoryFragment(): HistoryFragment? = historyFragment
}
