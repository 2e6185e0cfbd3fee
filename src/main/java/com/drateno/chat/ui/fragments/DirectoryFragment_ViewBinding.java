/*
 * ButterKnife view binding for DirectoryFragment. The constructor fills the fragment's seven view
 * fields from the inflated layout and routes clicks on the clear icon to clearSearch. unbind nulls
 * those fields and detaches the listener, and it may run only once.
 */
package com.drateno.chat.ui.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.custom.FontEditText;

public class DirectoryFragment_ViewBinding implements Unbinder {
    private DirectoryFragment target;
    private View clearSearchView;

    public DirectoryFragment_ViewBinding(final DirectoryFragment target, View source) {
        this.target = target;
        target.directorySearchRL = Utils.findRequiredViewAsType(source, R.id.directorySearchRL, "field 'directorySearchRL'", RelativeLayout.class);
        target.directoryEmptyRL = Utils.findRequiredViewAsType(source, R.id.directoryEmptyRL, "field 'directoryEmptyRL'", RelativeLayout.class);
        target.progressRL = Utils.findRequiredViewAsType(source, R.id.progressRL, "field 'progressRL'", RelativeLayout.class);
        target.directoryFilterInputET = Utils.findRequiredViewAsType(source, R.id.directoryFilterInputET, "field 'directoryFilterInputET'", FontEditText.class);
        target.directoryRV = Utils.findRequiredViewAsType(source, R.id.directoryRV, "field 'directoryRV'", RecyclerView.class);
        // The clear icon's layout id is searchContactInputClearIV while the field is named
        // searchDirectoryInputClearIV, and both the lookup and the cast use the layout id.
        View view = Utils.findRequiredView(source, R.id.searchContactInputClearIV, "field 'searchDirectoryInputClearIV' and method 'clearSearch'");
        target.searchDirectoryInputClearIV = Utils.castView(view, R.id.searchContactInputClearIV, "field 'searchDirectoryInputClearIV'", ImageView.class);
        this.clearSearchView = view;
        // A debounced click listener calls clearSearch, which empties the filter text and hides
        // the keyboard.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clearSearch();
            }
        });
        // sep1 is kept as a plain View, so no cast is needed.
        target.sep1 = Utils.findRequiredView(source, R.id.sep1, "field 'sep1'");
    }

    @Override
    public void unbind() {
        DirectoryFragment target = this.target;
        // Throws if unbind has already run.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.directorySearchRL = null;
        target.directoryEmptyRL = null;
        target.progressRL = null;
        target.directoryFilterInputET = null;
        target.directoryRV = null;
        target.searchDirectoryInputClearIV = null;
        target.sep1 = null;
        // Detaching the listener lets the view release its reference to the fragment.
        this.clearSearchView.setOnClickListener(null);
        this.clearSearchView = null;
    }
}
