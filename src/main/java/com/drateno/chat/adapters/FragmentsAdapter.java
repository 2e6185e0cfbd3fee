package com.drateno.chat.adapters;

import android.support.v4.app.g;
import android.support.v4.app.l;
import android.support.v4.app.p;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages are the fragments in the order they were added. Position must be below the number added so
 * far.
 */
public class FragmentsAdapter extends p {
    private List<g> fragments = new ArrayList<>();

    public FragmentsAdapter(l fm) {
        super(fm);
    }

    // Fragment shown on the given page.
    @Override
    public g a(int position) {
        return this.fragments.get(position);
    }

    public void addFragment(g fragment) {
        this.fragments.add(fragment);
    }

    // Number of pages.
    @Override
    public int b() {
        return fragments.size();
    }

    // Pages have no titles.
    @Override
    public CharSequence c(int position) {
        return null;
    }
}
