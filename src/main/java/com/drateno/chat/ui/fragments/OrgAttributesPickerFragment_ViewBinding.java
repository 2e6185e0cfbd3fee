/*
 * Connects the picker fragment's annotated fields and click handlers to views in its inflated
 * layout, and undoes that on unbind. The constructor looks up each required view by id, casts it
 * to the field's type, and attaches debounced listeners that call fragmentOfficeRLClicked and
 * officePickerReloadIVClicked. The two clickable views are also kept in fields here, so unbind can
 * detach their listeners after clearing the target's view references.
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
import com.drateno.chat.custom.FontTextView;

public class OrgAttributesPickerFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the binding as already released.
     */
    private OrgAttributesPickerFragment target;

    private View officeRowView;
    private View reloadView;

    public OrgAttributesPickerFragment_ViewBinding(final OrgAttributesPickerFragment target, View source) {
        this.target = target;
        View view;

        // findRequiredView throws if the id is missing from the layout; the description string is
        // used only in that error message.
        view = Utils.findRequiredView(source, R.id.fragmentOfficeRL, "field 'fragmentOfficeRL' and method 'fragmentOfficeRLClicked'");
        target.fragmentOfficeRL = Utils.castView(view, R.id.fragmentOfficeRL, "field 'fragmentOfficeRL'", RelativeLayout.class);
        officeRowView = view;
        // DebouncingOnClickListener ignores further clicks until the main thread has handled the
        // accepted one, so a quick double tap calls the handler once.
        officeRowView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.fragmentOfficeRLClicked();
            }
        });

        target.officePickerRL = Utils.findRequiredViewAsType(source, R.id.officePickerRL, "field 'officePickerRL'", RelativeLayout.class);
        target.officePickerLV = Utils.findRequiredViewAsType(source, R.id.officePickerLV, "field 'officePickerLV'", ListView.class);
        target.officePickerErrorMessageLL = Utils.findRequiredViewAsType(source, R.id.officePickerErrorMessageLL, "field 'officePickerErrorMessageLL'", LinearLayout.class);
        target.officePickerEmptyTV = Utils.findRequiredViewAsType(source, R.id.officePickerEmptyTV, "field 'officePickerEmptyTV'", FontTextView.class);
        target.officePickerProgressPB = Utils.findRequiredViewAsType(source, R.id.officePickerProgressPB, "field 'officePickerProgressPB'", ProgressBar.class);

        view = Utils.findRequiredView(source, R.id.officePickerReloadIV, "field 'officePickerReloadIV' and method 'officePickerReloadIVClicked'");
        target.officePickerReloadIV = Utils.castView(view, R.id.officePickerReloadIV, "field 'officePickerReloadIV'", ImageView.class);
        reloadView = view;
        reloadView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.officePickerReloadIVClicked();
            }
        });

        target.officePickerHeaderTV = Utils.findRequiredViewAsType(source, R.id.officePickerHeaderTV, "field 'officePickerHeaderTV'", FontTextView.class);
    }

    @Override
    public void unbind() {
        OrgAttributesPickerFragment target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.fragmentOfficeRL = null;
        target.officePickerRL = null;
        target.officePickerLV = null;
        target.officePickerErrorMessageLL = null;
        target.officePickerEmptyTV = null;
        target.officePickerProgressPB = null;
        target.officePickerReloadIV = null;
        target.officePickerHeaderTV = null;

        // Removing the listeners drops the views' references to the fragment held by the anonymous
        // listeners.
        officeRowView.setOnClickListener(null);
        officeRowView = null;
        reloadView.setOnClickListener(null);
        reloadView = null;

    }
}
