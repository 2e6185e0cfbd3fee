/*
 * Reuses the picker's paging with filter 4 and turns a tap into a forward. The first tap stores
 * the contact and starts ForwardChatHistoryTask for that single target. The task's listener then
 * either closes the screen with the result and an OpenChatEvent, or clears the selection so that
 * another tap can retry. The messages to forward are read from the intent in onCreate, after the
 * parent has already started loading contacts.
 */
package com.drateno.chat.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.core.AlarmScheduler;
import com.drateno.chat.core.event.OpenChatEvent;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.model.ChatHistory;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.model.Message;
import com.drateno.chat.tasks.ForwardChatHistoryTask;
import com.drateno.chat.utils.Logger;
import com.drateno.chat.utils.MessageHelper;

import java.util.ArrayList;
import java.util.Collections;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

/**
 * The forward target picker (action com.drateno.chat.forward). It lists the chats that can
 * receive messages; a tap forwards the messages of KEY_FORWARD_MESSAGE_BUNDLE to that chat,
 * returns its id * 10 + chat type as "contact_id" and has the chat screen open it.
 */
public class ContactSelectionActivity extends ContactPickerActivity implements
        ForwardChatHistoryTask.ForwardChatHistoryListener {

    @Inject
    AlarmScheduler alarmScheduler;

    private String tag = "ContactSelectionActivity";
    private ArrayList<ChatHistory> textMessages;
    private ArrayList<ChatHistory> attachmentMessages;
    private Message selectedContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injecting with this class's static type fills alarmScheduler, which CommonActivity's
        // injection does not.
        WACApplication.getInstance().getAppComponent().inject(this);

        // Without the bundle, both lists stay null and are handed to the task as they are.
        Bundle bundle = getIntent().getBundleExtra("KEY_FORWARD_MESSAGE_BUNDLE");
        if (bundle != null) {
            textMessages = bundle.getParcelableArrayList("KEY_FORWARD_MESSAGE_LIST");
            attachmentMessages = bundle.getParcelableArrayList("KEY_FORWARD_ATTACHMENT_LIST");
        }
    }

    /**
     * Filter 4: one-to-one chats and the groups the user can still write to.
     */
    @Override
    protected int contactFilter() {
        return 4;
    }

    /**
     * Only one forward runs at a time; further taps are ignored until it has finished.
     */
    @Override
    protected void onContactPicked(Message contact) {
        if (selectedContact != null) {
            return;
        }
        selectedContact = contact;
        // Example: user 1234 with chat type 1 gives 12341. The cast applies to getTimestamp before
        // the multiply, so the result fits in an int only for ids below 214748364.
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
        // Uses the same encoding as the forward target, so the caller receives the id the messages
        // went to.
        data.putExtra("contact_id", (int) selectedContact.getTimestamp() * 10 + selectedContact.getPriority());
        setResult(Activity.RESULT_OK, data);
        // Finishing first puts the chat screen back on top, so it takes the event as a new intent.
        finish();
        EventBus.getDefault().post(new OpenChatEvent(selectedContact));
    }

    @Override
    public void onForwardFailed(ErrorResponse error) {
        Logger.logInfo(tag, "onForwardFailed : " + error);
        // Clearing the selection lets the user tap another chat, or the same one again.
        selectedContact = null;
        if (!isFinishing()) {
            MessageHelper.showToastFromResource(this, R.string.error_message);
        }
    }
}
