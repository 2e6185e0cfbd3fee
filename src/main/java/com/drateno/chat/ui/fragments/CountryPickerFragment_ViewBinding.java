/*
 * ButterKnife view binding for CountryPickerFragment, constructed by ButterKnife.bind(this, view)
 * in onCreateView. The constructor looks up each annotated view in the inflated layout and assigns
 * it to the fragment's field. It also wires three of the views to click methods. It keeps the
 * target and those three clickable views so that unbind can null the fragment's fields and detach
 * the listeners, and unbind may run only once per binding.
 */
package com.drateno.chat.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.custom.FontEditText;
import com.drateno.chat.custom.FontTextView;

public class CountryPickerFragment_ViewBinding implements Unbinder {
    private CountryPickerFragment target;
    /**
     * The clickable views are kept only so unbind can remove their listeners.
     */
    private View refreshView;
    private View filterClearView;
    private View backgroundView;

    public CountryPickerFragment_ViewBinding(final CountryPickerFragment target, View source) {
        this.target = target;
        // Each required lookup expects the id to exist under source with the given type, and the
        // description string names the field if the lookup fails.
        target.countryPickerLV = Utils.findRequiredViewAsType(source, R.id.countryPickerLV, "field 'countryPickerLV'", ListView.class);
        target.countriesLoadingErrorMessageRL = Utils.findRequiredViewAsType(source, R.id.countriesLoadingErrorMessageRL, "field 'countriesLoadingErrorMessageRL'", LinearLayout.class);
        target.countriesLoadingErrorTV = Utils.findRequiredViewAsType(source, R.id.countriesLoadingErrorTV, "field 'countriesLoadingErrorTV'", FontTextView.class);
        target.countriesLoadingProgressPB = Utils.findRequiredViewAsType(source, R.id.countriesLoadingProgressPB, "field 'countriesLoadingProgressPB'", ProgressBar.class);
        // The refresh icon is found once as a plain View, then cast for the field and kept for its
        // click wiring.
        View view = Utils.findRequiredView(source, R.id.countriesLoadingRefreshIV, "field 'countriesLoadingRefreshIV' and method 'countriesLoadingRefreshIVClicked'");
        target.countriesLoadingRefreshIV = Utils.castView(view, R.id.countriesLoadingRefreshIV, "field 'countriesLoadingRefreshIV'", ImageView.class);
        this.refreshView = view;
        // Clicks go through ButterKnife's debouncing listener, which drops rapid repeat clicks,
        // and then call countriesLoadingRefreshIVClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.countriesLoadingRefreshIVClicked();
            }
        });
        target.countryPickerFilterInputET = Utils.findRequiredViewAsType(source, R.id.countryPickerFilterInputET, "field 'countryPickerFilterInputET'", FontEditText.class);
        view = Utils.findRequiredView(source, R.id.countryPickerFilterClearIV, "field 'countryPickerFilterClearIV' and method 'countryPickerFilterClearIVClicked'");
        target.countryPickerFilterClearIV = Utils.castView(view, R.id.countryPickerFilterClearIV, "field 'countryPickerFilterClearIV'", ImageView.class);
        this.filterClearView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.countryPickerFilterClearIVClicked();
            }
        });
        target.countryPickerSearchIV = Utils.findRequiredViewAsType(source, R.id.countryPickerSearchIV, "field 'countryPickerSearchIV'", ImageView.class);
        // The fragment's root layout is clickable too, and a tap that reaches it calls
        // setFragmentCountryPickerRLClicked.
        view = Utils.findRequiredView(source, R.id.fragmentCountryPickerRL, "field 'fragmentCountryPickerRL' and method 'setFragmentCountryPickerRLClicked'");
        target.fragmentCountryPickerRL = Utils.castView(view, R.id.fragmentCountryPickerRL, "field 'fragmentCountryPickerRL'", RelativeLayout.class);
        this.backgroundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setFragmentCountryPickerRLClicked();
            }
        });
        target.countryPickerRL = Utils.findRequiredViewAsType(source, R.id.countryPickerRL, "field 'countryPickerRL'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        CountryPickerFragment target = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target before the fields makes any later unbind call hit the check above.
        this.target = null;
        target.countryPickerLV = null;
        target.countriesLoadingErrorMessageRL = null;
        target.countriesLoadingErrorTV = null;
        target.countriesLoadingProgressPB = null;
        target.countriesLoadingRefreshIV = null;
        target.countryPickerFilterInputET = null;
        target.countryPickerFilterClearIV = null;
        target.countryPickerSearchIV = null;
        target.fragmentCountryPickerRL = null;
        target.countryPickerRL = null;
        // Removing the listeners drops the references to the fragment that the views held through
        // them.
        this.refreshView.setOnClickListener(null);
        this.refreshView = null;
        this.filterClearView.setOnClickListener(null);
        this.filterClearView = null;
        this.backgroundView.setOnClickListener(null);
        this.backgroundView = null;
    }
}
