/*
 * Caches page fragments in a list indexed like the spine list. getItem fills an empty slot,
 * instantiateItem overwrites it with whatever fragment the manager returns, and destroyItem
 * empties it. Every fragment placed in a slot gets the shared scroll listener. getFragments reads
 * this cache, so it reports only the pages the pager holds now.
 */
package com.rentalio.epubreader.reflowableViewPager;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One ReflowablePageFragment per spine item. getItem hands back the same fragment for a position
 * as long as the pager holds it, so the reader can talk to the page it shows.
 */
public class ReflowablePagerAdapter extends FragmentStatePagerAdapter {
    private final ArrayList<String> spines;
    private final String baseUrl;
    private final long bookID;
    private final PageScrollListener scrollListener;
    /**
     * Has one slot per spine item and is sized once here, so it only stays aligned while spines
     * keeps the size it had at construction.
     */
    private final ArrayList<ReflowablePageFragment> fragments;

    public ReflowablePagerAdapter(FragmentManager fragmentManager, ArrayList<String> spines, String baseUrl, long bookID, PageScrollListener scrollListener) {
        // Only the current page's fragment is resumed; the neighbours the pager keeps stay
        // started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.spines = spines;
        this.baseUrl = baseUrl;
        this.bookID = bookID;
        this.scrollListener = scrollListener;
        this.fragments = new ArrayList<>();
        for (int i = 0; i < spines.size(); i++) {
            fragments.add(null);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside the spine list gives null instead of a fragment.
        if (position < 0 || position >= spines.size()) {
            return null;
        }
        ReflowablePageFragment fragment = fragments.get(position);
        if (fragment == null) {
            // A new fragment gets the spine href and position, then is cached so later calls for
            // this position return it.
            fragment = ReflowablePageFragment.newInstance(spines.get(position), position, baseUrl, bookID);
            fragment.setPageScrollListener(scrollListener);
            fragments.set(position, fragment);
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        // A fragment restored by the manager replaces the one this adapter would make.
        if (item instanceof ReflowablePageFragment) {
            ((ReflowablePageFragment) item).setPageScrollListener(scrollListener);
            // Keeps the slot on the fragment the pager really shows, so the reader reaches that
            // page.
            fragments.set(position, (ReflowablePageFragment) item);
        }
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Emptying the slot makes the next getItem here build a fresh fragment and drops the page
        // from getFragments.
        fragments.set(position, null);
    }

    @Override
    public int getCount() {
        return spines.size();
    }

    /**
     * The page fragments alive now, in spine order.
     */
    public List<Fragment> getFragments() {
        // Slots [null, f1, f2, null] give [f1, f2].
        ArrayList<Fragment> alive = new ArrayList<>();
        for (ReflowablePageFragment fragment : fragments) {
            if (fragment != null) {
                alive.add(fragment);
            }
        }
        return alive;
    }
}
