/*
 * Shows two login pages as tabs: the OTP page comes first and the email page second. onCreateView
 * inflates the layout, binds the pager and tab fields, and then calls setupViewPager.
 * setupViewPager fills the adapter, attaches it to the pager and links the TabLayout to it. Only
 * after that does it swap each tab's default view for a custom icon-and-title view. onDestroyView
 * clears the bound fields.
 */
package com.drateno.chat.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.drateno.brandchat.nsdl.R;

import java.util.ArrayList;
import java.util.List;

public class IDirectLoginFragment extends Fragment {
  private static final String TAG = "IDirectLoginFragment";

  @BindView(R.id.loginVP)
  ViewPager loginVP;

  @BindView(R.id.loginTL)
  TabLayout loginTL;

  private IDirectEmailLoginFragment emailLoginFragment;
  private IDirectOtpFragment otpFragment;

  private Unbinder unbinder;

  /**
   * Assigns pagerAdapter, which is declared at the end of the class; createTabView reads titles
   * from it, so this assignment must come first.
   */
  private void setupViewPager() {

    // The child fragment manager nests both pages under this fragment, so their lifecycle follows
    // it.
    pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
    otpFragment = new IDirectOtpFragment();
    pagerAdapter.addFragment(otpFragment, getResources().getString(R.string.tab_login_title_customer));

    emailLoginFragment = new IDirectEmailLoginFragment();
    pagerAdapter.addFragment(emailLoginFragment, getResources().getString(R.string.tab_login_title_employee));

    loginVP.setAdapter(pagerAdapter);
    // Set OTP tab focus by default.
    loginVP.setCurrentItem(0, false);
    // getCount() returns the page count (2 here), so both pages stay created while the user switches
    // tabs.
    loginVP.setOffscreenPageLimit(pagerAdapter.getCount());
    // setupWithViewPager creates one tab per adapter page, titled from getPageTitle. setupTabIcons
    // must run after it, because getTabAt returns these tabs.
    loginTL.setupWithViewPager(loginVP);
    setupTabIcons();

  }

  /**
   * Position 0 gets the customer icon and position 1 the employee icon; any other position keeps
   * only its title text.
   */
  private View createTabView(int position) {
    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // The view is inflated with no parent and left unattached; the tab adds it as its custom view.
    View customView = inflater.inflate(R.layout.tab_item_login, null, false);
    ImageView tabIcon = (ImageView) customView.findViewById(R.id.tabImage);
    TextView tv = (TextView) customView.findViewById(R.id.tabText);
    tv.setText(pagerAdapter.getPageTitle(position));
    if (0 == position) {
      tabIcon.setImageResource(R.drawable.ic_customer_login);
    } else if (1 == position) {
      tabIcon.setImageResource(R.drawable.ic_emp_login);
    }
    return customView;
  }

  private void setupTabIcons() {
    // This relies on exactly the two pages added in setupViewPager; with fewer pages getTabAt
    // returns null and setCustomView would throw.
    TabLayout.Tab tabCustomer = loginTL.getTabAt(0);
    tabCustomer.setCustomView(createTabView(0));
    TabLayout.Tab tabEmployee = loginTL.getTabAt(1);
    tabEmployee.setCustomView(createTabView(1));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_idirect_login, container, false);
    unbinder = ButterKnife.bind(this, view);
    setupViewPager();
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // unbinder is set only in onCreateView, hence the null guard.
    if (unbinder != null) {
      unbinder.unbind();
    }
  }

  /**
   * Keeps fragments and titles in two parallel lists that share an index; addFragment is the only
   * writer, so both lists always have the same length.
   */
  public class TabPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    TabPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      // Positions must be below getCount(); a larger index makes the list throw.
      return fragments.get(position);
    }

    public void addFragment(Fragment fragment, String title) {
      fragments.add(fragment);
      titles.add(title);
    }

    @Override
    public int getCount() {
      return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return titles.get(position);
    }

  }

  /**
   * Set in setupViewPager and used by createTabView for tab titles.
   */
  private IDirectLoginFragment.TabPagerAdapter pagerAdapter;

}
