/*
 * Shows a searchable list of countries loaded by GetCountriesTask and reports the tapped entry to
 * the hosting EditUserProfileActivity or PhoneNumberLoginActivity. onAttach records the host,
 * onCreateView binds the views and installs the adapter and the filter watcher, and
 * onActivityCreated starts the first load. That load's onCountries or onError callback then
 * switches between the list and a message panel. The inner adapter and its filters share two
 * fragment lists: allCountries holds every loaded entry and countries holds the rows on screen.
 * Typing narrows countries by a case-insensitive nickname prefix, and deleting text first refills
 * it from allCountries.
 */
package com.drateno.chat.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.custom.FontEditText;
import com.drateno.chat.custom.FontTextView;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.model.UserInfo;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.lookup.GetCountriesTask;
import com.drateno.chat.ui.activity.EditUserProfileActivity;
import com.drateno.chat.ui.activity.PhoneNumberLoginActivity;
import com.drateno.chat.utils.MessageHelper;
import com.drateno.chat.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class CountryPickerFragment extends Fragment implements GetCountriesTask.GetCountriesListener {
    private CountryAdapter adapter;
    private Unbinder unbinder;
    /**
     * Stays null unless the context passed to onAttach is one of the two supported activities; the
     * adapter's inflater, keyboard hiding and every selection callback go through it.
     */
    private Activity hostActivity = null;
    /**
     * Read from the arguments in onCreateView and forwarded with row selections to
     * EditUserProfileActivity; stays 0 when the fragment has no arguments.
     */
    private int pickerType;
    /**
     * Rows currently shown: getCount, getItem, getView and the non-empty filter pass all read this
     * list, and published filter results replace it.
     */
    private List<UserInfo> countries = new ArrayList();
    /**
     * Every country from the latest load; it is the source for restoring the list and for an empty
     * filter.
     */
    private List<UserInfo> allCountries = new ArrayList();
    @BindView(R.id.countriesLoadingErrorMessageRL)
    LinearLayout countriesLoadingErrorMessageRL;
    @BindView(R.id.countriesLoadingErrorTV)
    FontTextView countriesLoadingErrorTV;
    @BindView(R.id.countriesLoadingProgressPB)
    ProgressBar countriesLoadingProgressPB;
    @BindView(R.id.countriesLoadingRefreshIV)
    ImageView countriesLoadingRefreshIV;
    @BindView(R.id.countryPickerRL)
    RelativeLayout countryPickerRL;
    @BindView(R.id.countryPickerFilterInputET)
    FontEditText countryPickerFilterInputET;
    @BindView(R.id.countryPickerFilterClearIV)
    ImageView countryPickerFilterClearIV;
    @BindView(R.id.countryPickerSearchIV)
    ImageView countryPickerSearchIV;
    @BindView(R.id.countryPickerLV)
    ListView countryPickerLV;
    @BindView(R.id.fragmentCountryPickerRL)
    RelativeLayout fragmentCountryPickerRL;

    /**
     * Holds the title view of a row so getView can skip findViewById when a recycled convertView
     * comes back.
     */
    public static class CountryViewHolder {
        public FontTextView title;
    }

    /**
     * Serves rows from the fragment's countries field rather than a list of its own, so the rows
     * change only by replacing that field and calling notifyDataSetChanged.
     */
    private class CountryAdapter extends BaseAdapter {
        private Activity activity;
        private LayoutInflater inflater;

        public CountryAdapter(Activity activity) {
            this.activity = activity;
            // Requires a non-null activity, so the fragment must already be attached to one of the
            // two supported hosts when onCreateView builds this adapter.
            this.inflater = activity.getLayoutInflater();
        }

        /**
         * Refills the visible list from the full one and notifies the list; any filter pass that
         * follows publishes its own change.
         */
        public void restoreCountries() {
            CountryPickerFragment.this.countries = new ArrayList<>(CountryPickerFragment.this.allCountries);
            notifyDataSetChanged();
        }

        /**
         * Both lists are replaced, so a repeated load replaces the rows instead of appending to
         * them.
         */
        public void setCountries(List<UserInfo> countries) {
            CountryPickerFragment.this.countries = new ArrayList<>(countries);
            CountryPickerFragment.this.allCountries = new ArrayList<>(countries);
            notifyDataSetChanged();
        }

        /**
         * Builds a new Filter on each call; performFiltering runs off the UI thread and
         * publishResults runs back on it, so the restore that onTextChanged does before calling
         * filter has already replaced countries when this filter reads it.
         */
        public Filter createFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    List<UserInfo> filteredCountries = new ArrayList();
                    // An empty constraint yields allCountries itself rather than a copy, so after
                    // publishing, countries and allCountries are the same list until the next
                    // restore or load.
                    if (constraint == null || constraint.length() == 0) {
                        results.count = CountryPickerFragment.this.allCountries.size();
                        results.values = CountryPickerFragment.this.allCountries;
                    } else {
                        String filterString = constraint.toString().toLowerCase();
                        // Scans the visible list rather than allCountries, so each added character
                        // narrows the previous result: typing "i" keeps rows starting with "i",
                        // then "in" keeps only those of them starting with "in".
                        for (UserInfo country : CountryPickerFragment.this.countries) {
                            // Prefix match on the lower-cased nickname, so "Ind" and "ind" match
                            // the same rows, while "dia" does not match a nickname that only
                            // contains it.
                            if (country.getNickname().toLowerCase().startsWith(filterString.toString())) {
                                filteredCountries.add(country);
                            }
                        }
                        results.count = filteredCountries.size();
                        results.values = filteredCountries;
                    }
                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // The cast holds because both branches of performFiltering produce an
                    // ArrayList.
                    CountryPickerFragment.this.countries = (ArrayList) results.values;
                    CountryAdapter.this.notifyDataSetChanged();
                }
            };
        }

        @Override
        public int getCount() {
            return CountryPickerFragment.this.countries.size();
        }

        @Override
        public Object getItem(int position) {
            return CountryPickerFragment.this.countries.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift whenever filtering changes the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CountryViewHolder holder;
            // Inflates a new row only when no recycled view is offered; the holder is stored under
            // the R.id.vholder tag key and read back from it on reuse.
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.row_country_picker_item, parent, false);
                holder = new CountryViewHolder();
                holder.title = (FontTextView) convertView.findViewById(R.id.rowCountryPickerCountryTitleTV);
                convertView.setTag(R.id.vholder, holder);
            } else {
                holder = (CountryViewHolder) convertView.getTag(R.id.vholder);
            }
            final UserInfo ui = (UserInfo) CountryPickerFragment.this.countries.get(position);
            holder.title.setText(ui.getNickname());
            // The listener is set again on every bind so it captures this position's entry;
            // otherwise a reused row would report the country it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((InputMethodManager) CountryPickerFragment.this.hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(CountryPickerFragment.this.countryPickerFilterInputET.getWindowToken(), 0);
                    // Clearing the text fires the filter watcher, which restores the full list and
                    // swaps the clear icon back to the search icon before the host is told.
                    CountryPickerFragment.this.countryPickerFilterInputET.setText("");
                    // Only EditUserProfileActivity also receives pickerType; any other host gets
                    // no callback.
                    if (CountryPickerFragment.this.hostActivity instanceof EditUserProfileActivity) {
                        ((EditUserProfileActivity) CountryPickerFragment.this.hostActivity).onCountryCodeSelected(ui, CountryPickerFragment.this.pickerType);
                    } else if (CountryPickerFragment.this.hostActivity instanceof PhoneNumberLoginActivity) {
                        ((PhoneNumberLoginActivity) CountryPickerFragment.this.hostActivity).onCountrySelected(ui);
                    }
                }
            });
            return convertView;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_country_picker, container, false);
        this.unbinder = ButterKnife.bind(this, view);
        Bundle args = getArguments();
        if (args != null) {
            // Falls back to 4 when the bundle lacks the key.
            this.pickerType = args.getInt("KEY_COUNTRY_PICKER_TYPE", 4);
        }
        // Must come after onAttach has set hostActivity and after binding, since the adapter takes
        // its inflater from the host and is set straight onto the bound ListView.
        this.adapter = new CountryAdapter(this.hostActivity);
        this.countryPickerLV.setAdapter(this.adapter);
        setupFilter();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof EditUserProfileActivity) {
            this.hostActivity = (EditUserProfileActivity) context;
        } else if (context instanceof PhoneNumberLoginActivity) {
            this.hostActivity = (PhoneNumberLoginActivity) context;
        }
    }

    @Override
    public void onError(ErrorResponse error) {
        // Every load failure shows the same fixed text with the refresh icon and no spinner, which
        // lets the user retry through countriesLoadingRefreshIVClicked.
        showMessage("Unexpected error,  Please try again", false, true);
    }

    /**
     * Hides the list and shows the message panel; progress toggles the spinner and refresh toggles
     * the retry icon, so loading passes (true, false) and errors pass (false, true).
     */
    public void showMessage(String text, boolean progress, boolean refresh) {
        this.countryPickerLV.setVisibility(View.GONE);
        this.countriesLoadingErrorMessageRL.setVisibility(View.VISIBLE);
        this.countriesLoadingErrorTV.setVisibility(View.VISIBLE);
        this.countriesLoadingErrorTV.setText(text);
        if (progress) {
            this.countriesLoadingProgressPB.setVisibility(View.VISIBLE);
        } else {
            this.countriesLoadingProgressPB.setVisibility(View.GONE);
        }
        if (refresh) {
            this.countriesLoadingRefreshIV.setVisibility(View.VISIBLE);
        } else {
            this.countriesLoadingRefreshIV.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCountries(List<UserInfo> countries) {
        // Switches from the message panel back to the list, then hands the entries to the adapter.
        showCountriesList();
        this.adapter.setCountries(countries);
    }

    public void showCountriesList() {
        this.countryPickerLV.setVisibility(View.VISIBLE);
        this.countriesLoadingErrorTV.setVisibility(View.GONE);
        this.countriesLoadingProgressPB.setVisibility(View.GONE);
        this.countriesLoadingRefreshIV.setVisibility(View.GONE);
        this.countriesLoadingErrorMessageRL.setVisibility(View.GONE);
    }

    @OnClick(R.id.countriesLoadingRefreshIV)
    public void countriesLoadingRefreshIVClicked() {
        // Without a network only a toast is shown, so the error panel and refresh icon stay in
        // place for another try.
        if (WACApplication.getInstance().isNetworkAvailable()) {
            showMessage("Loading countries...", true, false);
            // Starts a new GetCountriesTask with this fragment as listener, as onActivityCreated
            // does.
            new GetCountriesTask(this).execute(new Void[0]);
            return;
        }
        MessageHelper.showToastFromResource(WACApplication.getInstance(), R.string.error_internet);
    }

    @OnClick(R.id.countryPickerFilterClearIV)
    public void countryPickerFilterClearIVClicked() {
        // Clearing the text triggers the watcher, which restores the full list and shows the
        // search icon again.
        this.countryPickerFilterInputET.setText("");
        UiUtils.hideKeyboard(this.countryPickerFilterInputET);
    }

    public void setupFilter() {
        // Cleared before the watcher is attached, so this reset does not trigger filtering.
        this.countryPickerFilterInputET.setText("");
        this.countryPickerFilterInputET.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable text) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Text was removed, so the filter has to start again from the full list.
                if (before > count) {
                    CountryPickerFragment.this.adapter.restoreCountries();
                }
                // Non-empty text filters asynchronously and shows the clear icon in place of the
                // search icon; empty text only swaps the icons back, relying on the restore above
                // when the last character was deleted.
                if (text.length() > 0) {
                    CountryPickerFragment.this.adapter.createFilter().filter(text);
                    CountryPickerFragment.this.countryPickerFilterClearIV.setVisibility(View.VISIBLE);
                    CountryPickerFragment.this.countryPickerSearchIV.setVisibility(View.GONE);
                    return;
                }
                CountryPickerFragment.this.countryPickerFilterClearIV.setVisibility(View.GONE);
                CountryPickerFragment.this.countryPickerSearchIV.setVisibility(View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the bound views exist when the loading message is shown;
        // onCountries or onError later replaces it.
        showMessage("Loading countries...", true, false);
        new GetCountriesTask(this).execute(new Void[0]);
    }

    @OnClick(R.id.fragmentCountryPickerRL)
    public void setFragmentCountryPickerRLClicked() {
        // A tap on the background reports no selection: null goes to either host, and
        // EditUserProfileActivity gets 0 instead of pickerType.
        if (this.hostActivity instanceof EditUserProfileActivity) {
            ((EditUserProfileActivity) this.hostActivity).onCountryCodeSelected(null, 0);
        } else if (this.hostActivity instanceof PhoneNumberLoginActivity) {
            ((PhoneNumberLoginActivity) this.hostActivity).onCountrySelected((UserInfo) null);
        }
    }
}
