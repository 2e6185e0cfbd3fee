/*
 * Fills ChooserDialog's annotated view fields from the given root view and clears them again in
 * unbind(). It sets no click listeners, because ChooserDialog attaches those itself in
 * setupOptions. Each lookup is required, so a layout without one of these ids fails at bind time.
 */
package com.drateno.chat.ui.dialogs;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.custom.FontTextView;

public class ChooserDialog_ViewBinding implements Unbinder {
    private ChooserDialog target;

    public ChooserDialog_ViewBinding(ChooserDialog target, View source) {
        this.target = target;

        target.option1RL = Utils.findRequiredViewAsType(source, R.id
                .option1RL, "field 'option1RL'", RelativeLayout.class);
        target.option2RL = Utils.findRequiredViewAsType(source, R.id
                .option2RL, "field 'option2RL'", RelativeLayout.class);
        target.option1TV = Utils.findRequiredViewAsType(source, R.id
                .option1TV, "field 'option1TV'", FontTextView.class);
        target.option2TV = Utils.findRequiredViewAsType(source, R.id
                .option2TV, "field 'option2TV'", FontTextView.class);
        // Kept as a plain View, so no type check is made for the separator.
        target.separator = Utils.findRequiredView(source, R.id
                .separator, "field 'separator'");
        target.headerUserStatusTV = Utils.findRequiredViewAsType(source, R.id
                .headerUserStatusTV, "field 'headerUserStatusTV'", FontTextView.class);
        target.headerUserNameTV = Utils.findRequiredViewAsType(source, R.id
                .headerUserNameTV, "field 'headerUserNameTV'", FontTextView.class);
    }

    @Override
    public void unbind() {
        ChooserDialog target = this.target;
        // ChooserDialog makes a new binding in onStart after unbinding, so this single-use guard
        // applies to each binding instance separately.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.option1RL = null;
        target.option2RL = null;
        target.option1TV = null;
        target.option2TV = null;
        target.separator = null;
        target.headerUserStatusTV = null;
        target.headerUserNameTV = null;
    }
}
