/*
 * Hosts a three-tab screen of release details, with a ViewPager whose adapter builds the build
 * info, environment and other-details fragments. Tabs and pages stay in step both ways: page
 * swipes update the selected tab through TabLayoutOnPageChangeListener, and tab taps move the
 * pager. A back icon in the layout behaves like the system back button.
 */
package com.drateno.chat.releaseinfo;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.drateno.brandchat.nsdl.R;
import com.drateno.common.BaseActivity;

public class ReleaseDetails extends BaseActivity {
    PagerAdapter pagerAdapter;
    ViewPager viewPager;

    /**
     * Only calls the superclass, so back behaves as BaseActivity defines it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_details);

        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.releaseInfoTabs);
        // Tab labels are added in the same order as the adapter's positions 0 to 2.
        tabLayout.addTab(tabLayout.newTab().setText("Build Info"));
        tabLayout.addTab(tabLayout.newTab().setText("Environment"));
        tabLayout.addTab(tabLayout.newTab().setText("Other"));

        //viewpager change will update tabselection
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        //selecting a tab moves the viewpager to it
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The value from tab.getPosition() is passed straight through as the page index, so tab
                // order must match adapter order.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        ImageView backImageView = (ImageView) findViewById(R.id.buildDetailsBackIV);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delegates to onBackPressed, so the icon and the system back key share one path.
                onBackPressed();
            }
        });
    }

    /**
     * As a FragmentStatePagerAdapter, it may destroy off-screen page fragments and later ask
     * getItem for new ones, so a page can be rebuilt from a fresh instance.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each call returns a new fragment: position 0 is build info, 1 is environment, 2 is
            // other details, and any other position gives null.
            switch (position) {

                case 0:
                    BuildInfoFragment buildInfoFragment = new BuildInfoFragment();
                    return buildInfoFragment;
                case 1:
                    EnvironmentFragment environmentFragment = new EnvironmentFragment();
                    return environmentFragment;
                case 2:
                    OtherBuildDetailsFragment otherFragment = new OtherBuildDetailsFragment();
                    return otherFragment;
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            // Must equal the number of cases in getItem(int) and the tabs added in onCreate.
            return 3;
        }
    }
}
