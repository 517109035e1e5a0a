/*
 * Supplies a two-page pager where position 0 builds a chapters fragment, any other position a
 * bookmarks fragment, and page titles come from titlesArray by the same index.
 */
package com.rentalio.bookreader.views.audiobook.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import unnamed.AudioChapterFragment
import unnamed.BookMarkFragment

class AudioBookPagerAdapter(val context: Context, val fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {
    var titlesArray: Array<String> = arrayOf("Chapters", "Bookmarks")

    override fun getItem(position: Int): Fragment
    {
        // getCount fixes the count at 2, so only positions 0 and 1 arrive here, and titlesArray
        // must keep at least two entries.
        return when (position)
        {
            0 ->
            {
                AudioChapterFragment().newInstance()!!
            }
            else ->
            {
                BookMarkFragment().newInstance()!!
            }
        }
    }

    override fun getPageTitle(position: Int): CharSequence?
    {
        return titlesArray[position]
    }

    override fun getCount(): Int
    {
        return 2
    }
}
