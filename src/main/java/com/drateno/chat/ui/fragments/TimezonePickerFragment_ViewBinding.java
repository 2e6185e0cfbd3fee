/*
 * Connects TimezonePickerFragment's view fields to the views with matching ids in the given layout
 * and wires three of those views to the fragment's click handlers. Each lookup checks that the
 * view exists and has the expected type, and the description string names the field or method in
 * the failure message. Clicks go through DebouncingOnClickListener, which drops a click that
 * arrives while an earlier one is still being handled. unbind undoes the wiring: it clears every
 * bound field and listener, and a second call throws.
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
import com.drateno.chat.custom.BoldTextView;
import com.drateno.chat.custom.FontEditText;
import com.drateno.chat.custom.FontTextView;

public class TimezonePickerFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; that null is how a second unbind call is detected.
     */
    private TimezonePickerFragment target;

    /**
     * The clickable views are kept so that unbind can remove their listeners.
     */
    private View searchView;
    private View filterClearView;
    private View refreshView;

    public TimezonePickerFragment_ViewBinding(final TimezonePickerFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing from source or the view is not a
        // ListView.
        target.timezonePickerLV = Utils.findRequiredViewAsType(source, R.id.timezonePickerLV, "field 'timezonePickerLV'", ListView.class);
        target.timeZoneLoadingErrorMessageRL = Utils.findRequiredViewAsType(source, R.id.timeZoneLoadingErrorMessageRL, "field 'timeZoneLoadingErrorMessageRL'", LinearLayout.class);
        target.timeZoneLoadingErrorTV = Utils.findRequiredViewAsType(source, R.id.timeZoneLoadingErrorTV, "field 'timeZoneLoadingErrorTV'", FontTextView.class);
        target.timeZoneLoadingProgressPB = Utils.findRequiredViewAsType(source, R.id.timeZoneLoadingProgressPB, "field 'timeZoneLoadingProgressPB'", ProgressBar.class);
        // Found and cast in two steps because the same view is both stored in a field and given a
        // click listener.
        view = Utils.findRequiredView(source, R.id.timeZoneLoadingRefreshIV, "field 'timeZoneLoadingRefreshIV' and method 'timeZoneLoadingRefreshIVClicked'");
        target.timeZoneLoadingRefreshIV = Utils.castView(view, R.id.timeZoneLoadingRefreshIV, "field 'timeZoneLoadingRefreshIV'", ImageView.class);
        refreshView = view;
        // The listener captures target, so unbind removes it to drop that reference.
        refreshView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.timeZoneLoadingRefreshIVClicked();
            }
        });
        target.timezonePickerFilterInputET = Utils.findRequiredViewAsType(source, R.id.timezonePickerFilterInputET, "field 'timezonePickerFilterInputET'", FontEditText.class);
        target.fragmentTimeZonePickerRL = Utils.findRequiredViewAsType(source, R.id.fragmentTimeZonePickerRL, "field 'fragmentTimeZonePickerRL'", RelativeLayout.class);
        target.timezonePickerRL = Utils.findRequiredViewAsType(source, R.id.timezonePickerRL, "field 'timezonePickerRL'", RelativeLayout.class);
        target.timezonePickerHeaderTV = Utils.findRequiredViewAsType(source, R.id.timezonePickerHeaderTV, "field 'timezonePickerHeaderTV'", BoldTextView.class);
        view = Utils.findRequiredView(source, R.id.timezonePickerFilterClearIV, "field 'timezonePickerFilterClearIV' and method 'timezonePickerFilterClearIVClicked'");
        target.timezonePickerFilterClearIV = Utils.castView(view, R.id.timezonePickerFilterClearIV, "field 'timezonePickerFilterClearIV'", ImageView.class);
        filterClearView = view;
        filterClearView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.timezonePickerFilterClearIVClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.timezonePickerSearchIV, "field 'timezonePickerSearchIV' and method 'timezonePickerSearchIVClicked'");
        target.timezonePickerSearchIV = Utils.castView(view, R.id.timezonePickerSearchIV, "field 'timezonePickerSearchIV'", ImageView.class);
        searchView = view;
        searchView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.timezonePickerSearchIVClicked();
            }
        });
    }

    @Override
    public void unbind() {
        TimezonePickerFragment target = this.target;
        // Guards against a second unbind, after the fields have already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so a later call hits the guard above.
        this.target = null;

        target.timezonePickerLV = null;
        target.timeZoneLoadingErrorMessageRL = null;
        target.timeZoneLoadingErrorTV = null;
        target.timeZoneLoadingProgressPB = null;
        target.timeZoneLoadingRefreshIV = null;
        target.timezonePickerFilterInputET = null;
        target.fragmentTimeZonePickerRL = null;
        target.timezonePickerRL = null;
        target.timezonePickerHeaderTV = null;
        target.timezonePickerFilterClearIV = null;
        target.timezonePickerSearchIV = null;

        // Removing the listeners releases the anonymous classes that still hold the fragment.
        refreshView.setOnClickListener(null);
        refreshView = null;
        filterClearView.setOnClickListener(null);
        filterClearView = null;
        searchView.setOnClickListener(null);
        searchView = null;
    }
}
