/*
 * Lists stored contacts page by page and returns the tapped one to the caller. onCreate reuses the
 * contact list layout and starts the first ContactListTask. Each onContactListLoaded appends the
 * page, advances offset by its size and requests the next page while pages come back full.
 * contactFilter and onContactPicked are the hooks that subclasses override to change which
 * contacts are listed and what a tap does.
 */
package com.drateno.chat.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.model.Message;
import com.drateno.chat.tasks.contact.ContactListTask;
import com.drateno.chat.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one user of the organisation from the stored contacts, e.g. the reporting manager on the
 * profile editor. The chosen contact goes back as a Message in "KEY_CONTACT": its sender is the
 * name and its timestamp the user id, as ContactDBHelper stores them.
 */
public class ContactPickerActivity extends CommonActivity implements ContactListTask.ContactListCallback {

    /**
     * getContactPage returns pages of this size; a full page means there may be more.
     */
    private static final int PAGE_SIZE = 50;

    /**
     * Private, so ContactSelectionActivity's field of the same name is separate and each class
     * logs under its own tag.
     */
    private String tag = "ContactPickerActivity";
    private TextView errorTV;
    private ContactsAdapter adapter;
    /**
     * Number of rows loaded so far, which is also where the next page starts.
     */
    private int offset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_chat_contacts_layout);

        // The contact list layout is reused without its search bar and group button.
        ((View) findViewById(R.id.searchContactInputET).getParent()).setVisibility(View.GONE);
        errorTV = (TextView) findViewById(R.id.errorNoContactTV);
        RecyclerView contactsRV = (RecyclerView) findViewById(R.id.chatContactsRV);
        contactsRV.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ContactsAdapter();
        contactsRV.setAdapter(adapter);

        // The empty-state text doubles as a loading message until the first page arrives.
        errorTV.setVisibility(View.VISIBLE);
        errorTV.setText(R.string.msg_load_contacts);
        loadContacts();
    }

    /**
     * Runs on the thread pool executor, so the page is not queued behind other AsyncTasks on the
     * default serial executor.
     */
    private void loadContacts() {
        // Filter 1 (here): active one-to-one users, no groups.
        new ContactListTask(this, offset, contactFilter(), false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The ContactListTask filter of the listed contacts.
     */
    protected int contactFilter() {
        return 1;
    }

    @Override
    public void onContactListLoaded(List<Message> contacts) {
        // A page that arrives after finish leaves the views alone and also stops further paging.
        if (isFinishing()) {
            return;
        }
        // Example: pages of 50, 50 and 12 move offset from 0 to 50, 100 and 112, and the short
        // third page ends loading.
        offset += contacts.size();
        adapter.contacts.addAll(contacts);
        adapter.notifyDataSetChanged();
        // The list is empty only if even the first page held nothing, so the loading text becomes
        // the no-contacts text and stays visible.
        if (adapter.contacts.isEmpty()) {
            errorTV.setText(R.string.msg_no_contact_found);
        } else {
            errorTV.setVisibility(View.GONE);
        }
        // Pages are loaded until a short one shows the list is complete.
        if (contacts.size() >= PAGE_SIZE) {
            // When the total is a multiple of 50, one extra request returns a short or empty page
            // and ends the loop.
            loadContacts();
        }
    }

    @Override
    public void onContactLoadFailed(ErrorResponse error) {
        // A failure stops paging; rows already shown stay, and the error text is shown alongside
        // them.
        Logger.logInfo(tag, "onContactLoadFailed : " + error);
        if (!isFinishing()) {
            errorTV.setVisibility(View.VISIBLE);
            errorTV.setText(R.string.error_message);
        }
    }

    /**
     * A tapped contact.
     */
    protected void onContactPicked(Message contact) {
        Intent data = new Intent();
        data.putExtra("KEY_CONTACT", contact);
        // setResult runs before finish, so the caller receives RESULT_OK together with the
        // contact.
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * One name row per contact, in the country picker's row layout.
     */
    private class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactHolder> {
        /**
         * Filled only by onContactListLoaded, which reads this private field directly from the
         * outer class.
         */
        private List<Message> contacts = new ArrayList<>();

        @Override
        public ContactHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_country_picker_item, parent, false);
            return new ContactHolder(view);
        }

        @Override
        public void onBindViewHolder(ContactHolder holder, int position) {
            holder.nameTV.setText(contacts.get(position).getSender());
        }

        @Override
        public int getItemCount() {
            return contacts.size();
        }

        class ContactHolder extends RecyclerView.ViewHolder {
            TextView nameTV;

            ContactHolder(View view) {
                super(view);
                nameTV = (TextView) view.findViewById(R.id.rowCountryPickerCountryTitleTV);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = getAdapterPosition();
                        // NO_POSITION appears while the row is being rebound or removed, and such
                        // a tap is ignored.
                        if (position != RecyclerView.NO_POSITION) {
                            onContactPicked(contacts.get(position));
                        }
                    }
                });
            }
        }
    }
}
