package com.drateno.chat.releaseinfo;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.g;
import android.support.v4.app.l;
import android.support.v4.app.r;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.drateno.brandchat.nsdl.R;
import com.drateno.common.BaseActivity;

public class ReleaseDetails extends BaseActivity {
    PagerAdapter pagerAdapter;
    ViewPager viewPager;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_details);

        pagerAdapter = new PagerAdapter(f());
        viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);

        // Tabs are added in the same order as adapter positions 0 to 2; reordering one side alone
        // pairs labels with the wrong pages.
        TabLayout tabLayout = (TabLayout) findViewById(R.id.releaseInfoTabs);
        tabLayout.a(tabLayout.a().a("Build Info"));
        tabLayout.a(tabLayout.a().a("Environment"));
        tabLayout.a(tabLayout.a().a("Other"));

        //viewpager change will update tabselection
        viewPager.a(new TabLayout.g(tabLayout));

        //selecting a tab moves the viewpager to it
        tabLayout.a(new TabLayout.c() {
            @Override
            public void a(TabLayout.f tab) {
                // The value from tab.c() is passed straight through as the page index, so tab
                // order must match adapter order.
                viewPager.setCurrentItem(tab.c());
            }

            @Override
            public void b(TabLayout.f tab) {
            }

            @Override
            public void c(TabLayout.f tab) {
            }
        });

        ImageView backImageView = (ImageView) findViewById(R.id.buildDetailsBackIV);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    public class PagerAdapter extends r {
        public PagerAdapter(l fm) {
            super(fm);
        }

        @Override
        public g a(int position) {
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
        public int b() {
            // Must equal the number of cases in a(int) and the tabs added in onCreate.
            return 3;
        }
    }
}
