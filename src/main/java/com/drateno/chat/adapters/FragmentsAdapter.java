/*
 * Feeds a fragment pager from an in-memory list: addFragment appends a page, getItem returns the
 * fragment at that index and getCount the list size, so page order is the order of adding.
 */
package com.drateno.chat.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentsAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();

    public FragmentsAdapter(FragmentManager fm) {
        super(fm);
    }

    // Fragment shown on the given page.
    @Override
    public Fragment getItem(int position) {
        // A position outside 0 to size minus 1 throws IndexOutOfBoundsException.
        return this.fragments.get(position);
    }

    public void addFragment(Fragment fragment) {
        this.fragments.add(fragment);
    }

    // Number of pages.
    @Override
    public int getCount() {
        return fragments.size();
    }

    // Pages have no titles.
    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }
}
