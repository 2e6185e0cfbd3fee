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
import com.drateno.chat.core.AlarmScheduler;
import com.drateno.chat.core.event.OpenChatEvent;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.model.ChatHistory;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.model.Message;
import com.drateno.chat.tasks.ForwardChatHistoryTask;
import com.drateno.chat.tasks.contact.ContactListTask;
import com.drateno.chat.utils.Logger;
import com.drateno.chat.utils.MessageHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

/**
 * The forward target picker (action com.drateno.chat.forward). It lists the chats that can
 * receive messages; a tap forwards the messages of KEY_FORWARD_MESSAGE_BUNDLE to that chat,
 * returns its id * 10 + chat type as "contact_id" and has the chat screen open it.
 */
public class ContactSelectionActivity extends CommonActivity implements ContactListTask.ContactListCallback,
        ForwardChatHistoryTask.ForwardChatHistoryListener {

    /**
     * getContactPage returns pages of this size; a full page means there may be more.
     */
    private static final int PAGE_SIZE = 50;

    @Inject
    AlarmScheduler alarmScheduler;

    private String tag = "ContactSelectionActivity";
    private RecyclerView contactsRV;
    private TextView errorTV;
    private ContactsAdapter adapter;
    private int offset = 0;
    private ArrayList<ChatHistory> textMessages;
    private ArrayList<ChatHistory> attachmentMessages;
    private Message selectedContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WACApplication.getInstance().getAppComponent().inject(this);
        setContentView(R.layout.fragment_chat_contacts_layout);

        Bundle bundle = getIntent().getBundleExtra("KEY_FORWARD_MESSAGE_BUNDLE");
        if (bundle != null) {
            textMessages = bundle.getParcelableArrayList("KEY_FORWARD_MESSAGE_LIST");
            attachmentMessages = bundle.getParcelableArrayList("KEY_FORWARD_ATTACHMENT_LIST");
        }

        // The contact list layout is reused without its search bar and group button.
        ((View) findViewById(R.id.searchContactInputET).getParent()).setVisibility(View.GONE);
        errorTV = (TextView) findViewById(R.id.errorNoContactTV);
        contactsRV = (RecyclerView) findViewById(R.id.chatContactsRV);
        contactsRV.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ContactsAdapter();
        contactsRV.setAdapter(adapter);

        errorTV.setVisibility(View.VISIBLE);
        errorTV.setText(R.string.msg_load_contacts);
        loadContacts();
    }

    private void loadContacts() {
        // Filter 4: one-to-one chats and the groups the user can still write to.
        new ContactListTask(this, offset, 4, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onContactListLoaded(List<Message> contacts) {
        if (isFinishing()) {
            return;
        }
        offset += contacts.size();
        adapter.contacts.addAll(contacts);
        adapter.notifyDataSetChanged();
        if (adapter.contacts.isEmpty()) {
            errorTV.setText(R.string.msg_no_contact_found);
        } else {
            errorTV.setVisibility(View.GONE);
        }
        // Pages are loaded until a short one shows the list is complete.
        if (contacts.size() >= PAGE_SIZE) {
            loadContacts();
        }
    }

    @Override
    public void onContactLoadFailed(ErrorResponse error) {
        Logger.logInfo(tag, "onContactLoadFailed : " + error);
        if (!isFinishing()) {
            errorTV.setVisibility(View.VISIBLE);
            errorTV.setText(R.string.error_message);
        }
    }

    /**
     * Only one forward runs at a time; further taps are ignored until it has finished.
     */
    private void forwardTo(Message contact) {
        if (selectedContact != null) {
            return;
        }
        selectedContact = contact;
        int targetId = (int) contact.getTimestamp() * 10 + contact.getPriority();
        new ForwardChatHistoryTask(this, textMessages, attachmentMessages,
                Collections.singletonList(targetId)).execute();
    }

    @Override
    public void onForwarded() {
        if (isFinishing()) {
            return;
        }
        Intent data = new Intent();
        data.putExtra("contact_id", (int) selectedContact.getTimestamp() * 10 + selectedContact.getPriority());
        setResult(Activity.RESULT_OK, data);
        // Finishing first puts the chat screen back on top, so it takes the event as a new intent.
        finish();
        EventBus.getDefault().post(new OpenChatEvent(selectedContact));
    }

    @Override
    public void onForwardFailed(ErrorResponse error) {
        Logger.logInfo(tag, "onForwardFailed : " + error);
        selectedContact = null;
        if (!isFinishing()) {
            MessageHelper.showToastFromResource(this, R.string.error_message);
        }
    }

    /**
     * One name row per contact, in the country picker's row layout.
     */
    private class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactHolder> {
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
                        if (position != RecyclerView.NO_POSITION) {
                            forwardTo(contacts.get(position));
                        }
                    }
                });
            }
        }
    }
}
