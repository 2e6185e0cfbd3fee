/*
 * Shows a contact-sync screen that switches between a loader panel and an error panel, and shows
 * the error at once if no network is available when the view is created. Its proceed button posts
 * a BadgeCount event on the default EventBus.
 */
package com.drateno.chat.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.event.BadgeCount;
import com.drateno.chat.utils.Logger;

public class SyncProgressFragment extends Fragment {

    @BindView(R.id.errorRL)
    RelativeLayout errorRL;
    @BindView(R.id.loaderRL)
    RelativeLayout loaderRL;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        Logger.logInfo("SyncProgressFragment", "onCreateView()");
        View view = inflater.inflate(R.layout.layout_syncing_contacts, container, false);
        ButterKnife.bind(this, view);
        if (!WACApplication.getInstance().isNetworkAvailable()) {
            showError();
        }
        return view;
    }

    /**
     * Null-checked so it can be called before onCreateView has bound the views.
     */
    public void hideLoader() {
        if (loaderRL != null)
            loaderRL.setVisibility(View.GONE);
    }

    /**
     * Unlike hideLoader, showError and showLoader assume the views are already bound; each sets
     * both panels so only one is visible.
     */
    public void showError() {
        errorRL.setVisibility(View.VISIBLE);
        loaderRL.setVisibility(View.GONE);
    }

    public void showLoader() {
        loaderRL.setVisibility(View.VISIBLE);
        errorRL.setVisibility(View.GONE);
    }

    @OnClick(R.id.proceedBtn)
    void proceedToContactList() {
        // Delivered to whatever subscribers are registered on the default bus; nothing here waits
        // for them.
        EventBus.getDefault().post(new BadgeCount(1));
    }
}
