/*
 * Connects EditGroupActivity's annotated view fields and click handlers to the views in its
 * layout, and undoes that on unbind. The constructor looks up each required view in source, casts
 * it and stores it in the matching activity field. The save, cancel, clear-search and back views
 * also get click listeners, which call createNewGroup, finishActivity, clearSearch and
 * finishActivity. Those four views are kept in fields so that unbind, reached through the Unbinder
 * the activity holds, can detach their listeners and null every view field.
 */
package com.drateno.chat.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.custom.FontEditText;
import com.drateno.chat.custom.FontTextView;
import com.drateno.chat.custom.SemiBoldTextView;

public class EditGroupActivity_ViewBinding implements Unbinder {
    private EditGroupActivity target;

    private View createView;
    private View cancelView;
    private View clearSearchView;
    private View backView;

    /**
     * Utils.findRequiredView throws IllegalStateException naming the field or method when an id is
     * missing from source, so a layout without any of these views fails here at bind time.
     */
    public EditGroupActivity_ViewBinding(final EditGroupActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.createTV, "field 'createTV' and method 'createNewGroup'");
        target.createTV = Utils.castView(view, R.id.createTV, "field 'createTV'", FontTextView.class);
        createView = view;
        // DebouncingOnClickListener ignores a repeat click that arrives before it re-enables
        // itself, so a quick double tap on save starts one edit task.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.createNewGroup();
            }
        });
        view = Utils.findRequiredView(source, R.id.cancelTV, "field 'cancelTV' and method 'finishActivity'");
        target.cancelTV = Utils.castView(view, R.id.cancelTV, "field 'cancelTV'", FontTextView.class);
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.finishActivity();
            }
        });
        target.headerTitleTV = Utils.findRequiredViewAsType(source, R.id.headerTitleTV, "field 'headerTitleTV'", SemiBoldTextView.class);
        target.newGroupContactsRV = Utils.findRequiredViewAsType(source, R.id.newGroupContactsRV, "field 'newGroupContactsRV'", RecyclerView.class);
        target.searchContactInputET = Utils.findRequiredViewAsType(source, R.id.searchContactInputET, "field 'searchContactInputET'", FontEditText.class);
        target.editGroupNameET = Utils.findRequiredViewAsType(source, R.id.editGroupNameET, "field 'editGroupNameET'", FontEditText.class);
        view = Utils.findRequiredView(source, R.id.searchContactInputClearIV, "field 'searchContactInputClearIV' and method 'clearSearch'");
        target.searchContactInputClearIV = Utils.castView(view, R.id.searchContactInputClearIV, "field 'searchContactInputClearIV'", ImageView.class);
        clearSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clearSearch();
            }
        });
        target.contactPickerErrorMessageTV = Utils.findRequiredViewAsType(source, R.id.contactPickerErrorMessageTV, "field 'contactPickerErrorMessageTV'", FontTextView.class);
        target.saveCancelLL = Utils.findRequiredViewAsType(source, R.id.saveCancelLL, "field 'saveCancelLL'", LinearLayout.class);
        target.searchContactHeaderRL = Utils.findRequiredViewAsType(source, R.id.searchContactHeaderRL, "field 'searchContactHeaderRL'", RelativeLayout.class);
        target.seperatorSaveCancel = Utils.findRequiredView(source, R.id.seperatorSaveCancel, "field 'seperatorSaveCancel'");
        target.seperator = Utils.findRequiredView(source, R.id.seperator, "field 'seperator'");
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // The back view has no field in the activity; it is bound only for its click listener.
        view = Utils.findRequiredView(source, R.id.editUserProfileBackIV, "method 'finishActivity'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.finishActivity();
            }
        });
    }

    @Override
    public void unbind() {
        EditGroupActivity target = this.target;
        // A second call throws. Clearing target first makes any later call hit this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After these fields are nulled, the activity relies on its viewsUnbound flag to avoid
        // touching them.
        target.createTV = null;
        target.cancelTV = null;
        target.headerTitleTV = null;
        target.newGroupContactsRV = null;
        target.searchContactInputET = null;
        target.editGroupNameET = null;
        target.searchContactInputClearIV = null;
        target.contactPickerErrorMessageTV = null;
        target.saveCancelLL = null;
        target.searchContactHeaderRL = null;
        target.seperatorSaveCancel = null;
        target.seperator = null;
        target.toolbar = null;

        // The anonymous listeners hold the activity, so they are detached to keep the views from
        // referencing it after destruction.
        createView.setOnClickListener(null);
        createView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        clearSearchView.setOnClickListener(null);
        clearSearchView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
