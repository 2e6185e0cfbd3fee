package com.drateno.chat.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.custom.RoundedImageView;
import com.drateno.chat.database.UserDbHelper;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.image.ImageLoadCallback;
import com.drateno.chat.image.ImageLoader;
import com.drateno.chat.model.ChatHistory;
import com.drateno.chat.model.Message;
import com.drateno.chat.model.MessageSummary;
import com.drateno.chat.model.User;
import com.drateno.chat.ui.activity.ChatActivity;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.Logger;
import com.drateno.chat.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The chat tab's list of contacts and groups (Message objects with ContactDBHelper's mapping): name,
 * photo or initials, presence, last message or typing text, its time and the unread count. A tap
 * opens the chat. Two lists are kept: the loaded rows (source) and the rows shown, which the
 * name filter takes from the source. A contact is identified by its id (timestamp) together with
 * its chat type (priority). The methods that change the source list hold the adapter's lock, as
 * does the filter while it copies that list on its worker thread.
 */
public class ChatContactsAdapter extends RecyclerView.Adapter<ChatContactsAdapter.ContactViewHolder>
        implements Filterable {

    private Activity activity;
    /**
     * The shown rows. The same list object is kept for the adapter's life, so getContacts() can be
     * held by the caller.
     */
    private List<Message> contacts = new ArrayList<>();
    private List<Message> sourceContacts = new ArrayList<>();
    private ContactsFilterCallback filterCallback;
    private ContactsFilter filter;
    /**
     * The text of the previous filter run; see ContactsFilter.publishResults.
     */
    private String lastQuery = "";
    private int currentUserId = -1;

    @Inject
    UserDbHelper userDbHelper;

    public ChatContactsAdapter(Activity activity) {
        this.activity = activity;
        WACApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_chat_contact, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        Message contact = contacts.get(position);
        String name = contact.getSender();
        holder.nameText.setText(name);
        holder.initialText.setText(AppUtils.getInitials(name));
        Drawable drawable = UiUtils.getTintedDrawable(R.drawable.contact_initial_background_gray,
                (int) contact.getTimestamp(), contact.getPriority());
        holder.initialText.setBackground(drawable);
        // Presence 1 is online; groups have none.
        holder.presenceView.setVisibility(contact.getPriority() == 0 && contact.getVersion() == 1 ? View.VISIBLE : View.GONE);

        ChatHistory lastMessage = contact.getAttachment();
        boolean hasLastMessage = lastMessage != null && lastMessage.getMid() != 0;
        holder.statusIcon.setVisibility(View.GONE);
        if (contact.isPinned()) {
            // pinned marks a contact who is typing; for groups attachmentUrl holds the typist's name
            if (contact.getPriority() == 1 && !AppUtils.isNullOrEmpty(contact.getAttachmentUrl())) {
                holder.lastMessageText.setText(AppUtils.getTypingText(contact.getAttachmentUrl()));
            } else {
                holder.lastMessageText.setText(R.string.status_typing);
            }
        } else if (hasLastMessage) {
            String text = lastMessage.getText() != null ? lastMessage.getText() : "";
            boolean outgoing = lastMessage.getFrom() == getCurrentUserId();
            if (outgoing) {
                holder.statusIcon.setImageResource(lastMessage.getUpSyncPendingStatus() == 1 ? R.drawable.ic_pending
                        : lastMessage.getReadDate() > 0 ? R.drawable.ic_read : R.drawable.ic_unread);
                holder.statusIcon.setVisibility(View.VISIBLE);
            } else if (contact.getPriority() == 1 && !AppUtils.isNullOrEmpty(lastMessage.getSenderName())) {
                text = lastMessage.getSenderName() + ": " + text;
            }
            holder.lastMessageText.setText(text);
        } else {
            holder.lastMessageText.setText(contact.getPriority() == 0 ? contact.getReceiver() : "");
        }

        String time = "";
        if (hasLastMessage && !AppUtils.isNullOrEmpty(lastMessage.getTime())) {
            try {
                time = AppUtils.formatMessageTime(Long.parseLong(lastMessage.getTime()));
            } catch (NumberFormatException e) {
                Logger.logError("ChatContactsAdapter", "bad message time " + lastMessage.getTime(), e);
            }
        }
        holder.timeText.setText(time);

        if (contact.getStatus() > 0) {
            holder.unreadCountText.setText(String.valueOf(contact.getStatus()));
            holder.unreadCountText.setVisibility(View.VISIBLE);
        } else {
            holder.unreadCountText.setVisibility(View.GONE);
        }
        loadPhoto(holder, contact);
    }

    /**
     * Initials stay shown until the photo arrives; a late result for a row rebound to another
     * contact is dropped.
     */
    private void loadPhoto(final ContactViewHolder holder, Message contact) {
        final String photoUrl = contact.getBody();
        holder.photoView.setVisibility(View.GONE);
        holder.initialText.setVisibility(View.VISIBLE);
        holder.photoView.setTag(photoUrl);
        if (!AppUtils.isNullOrEmpty(photoUrl)) {
            ImageLoader.load(holder.photoView, photoUrl, new ImageLoadCallback() {
                @Override
                public void onImageLoaded(ImageView view, Bitmap bitmap, String url, boolean fromCache) {
                    if (bitmap != null && photoUrl.equals(holder.photoView.getTag())) {
                        holder.photoView.setImageBitmap(bitmap);
                        holder.photoView.setVisibility(View.VISIBLE);
                        holder.initialText.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    private int getCurrentUserId() {
        if (currentUserId == -1) {
            User user = userDbHelper.getUser();
            if (user != null) {
                currentUserId = user.getUserId();
            }
        }
        return currentUserId;
    }

    private static int indexOf(List<Message> list, long id, int chatType) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getTimestamp() == id && list.get(i).getPriority() == chatType) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Replaces the row of the same contact, or appends.
     */
    private static void putContact(List<Message> list, Message contact) {
        int index = indexOf(list, contact.getTimestamp(), contact.getPriority());
        if (index >= 0) {
            list.set(index, contact);
        } else {
            list.add(contact);
        }
    }

    /**
     * Appends a page to both lists (a contact already listed is replaced in place).
     */
    public synchronized void addContacts(List<Message> items) {
        for (Message contact : items) {
            putContact(sourceContacts, contact);
            putContact(contacts, contact);
        }
        notifyDataSetChanged();
    }

    /**
     * Adds to the source list only; the caller filters again to show them.
     */
    public synchronized void addSourceContacts(List<Message> items) {
        for (Message contact : items) {
            putContact(sourceContacts, contact);
        }
    }

    public synchronized void clearContacts() {
        sourceContacts.clear();
        contacts.clear();
        notifyDataSetChanged();
    }

    public List<Message> getContacts() {
        return contacts;
    }

    /**
     * Merges a partial update (presence, or the unread count, last message and location of a
     * GetUnreadCountV2 reply) into the listed row. The unread count is taken only together with a
     * last message, because a presence update carries none. A contact not listed yet is added on
     * top when it has a name. Called off the main thread (socket replies), it runs there instead.
     */
    public synchronized void addOrUpdateContact(final Message update) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // HomeActivity passes on socket replies on the socket's thread; views change on the main thread only
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    addOrUpdateContact(update);
                }
            });
            return;
        }
        int index = indexOf(contacts, update.getTimestamp(), update.getPriority());
        if (index >= 0) {
            Message contact = contacts.get(index);
            contact.setVersion(update.getVersion());
            if (update.getAttachment() != null && update.getAttachment().getMid() != 0) {
                contact.setAttachment(update.getAttachment());
                contact.setStatus(update.getStatus());
                contact.setStarred(update.isStarred());
            }
            if (update.getHeader() != null) {
                contact.setHeader(update.getHeader());
            }
            notifyItemChanged(index);
        } else if (update.getSender() != null) {
            sourceContacts.add(0, update);
            contacts.add(0, update);
            notifyItemInserted(0);
        }
    }

    /**
     * updateFlag 6: the contact was read again from the store and replaces its row, or is added on
     * top. updateFlag 1 or 2: the contact (id in timestamp, chat type in status) was removed or
     * left, so its row is marked inactive.
     */
    public synchronized void applyContactUpdate(final Message contact, final int updateFlag) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    applyContactUpdate(contact, updateFlag);
                }
            });
            return;
        }
        if (updateFlag == 1 || updateFlag == 2) {
            int index = indexOf(contacts, contact.getTimestamp(), contact.getStatus());
            if (index >= 0) {
                // hidden carries the active flag
                contacts.get(index).setHidden(false);
                notifyItemChanged(index);
            }
        } else {
            int sourceIndex = indexOf(sourceContacts, contact.getTimestamp(), contact.getPriority());
            if (sourceIndex >= 0) {
                sourceContacts.set(sourceIndex, contact);
            } else {
                sourceContacts.add(0, contact);
            }
            int index = indexOf(contacts, contact.getTimestamp(), contact.getPriority());
            if (index >= 0) {
                contacts.set(index, contact);
                notifyItemChanged(index);
            } else {
                contacts.add(0, contact);
                notifyItemInserted(0);
            }
        }
    }

    /**
     * Typing frames: code 9 starts and 10 stops. A one-to-one row is found by the sender, a group
     * row by the group id.
     */
    public void applyPresenceUpdate(MessageSummary summary) {
        int chatType = summary.getChatType();
        int id = chatType == 1 ? summary.getGroupId() : summary.getSenderId();
        int index = indexOf(contacts, id, chatType);
        if (index >= 0) {
            Message contact = contacts.get(index);
            contact.setPinned(summary.getEventCode() == 9);
            if (chatType == 1) {
                contact.setAttachmentUrl(summary.getSenderName());
            }
            notifyItemChanged(index);
        }
    }

    public void setFilterCallback(ContactsFilterCallback filterCallback) {
        this.filterCallback = filterCallback;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new ContactsFilter();
        }
        return filter;
    }

    /**
     * Keeps the source rows whose name contains the text, ignoring case; an empty text keeps all.
     */
    private class ContactsFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            String query = constraint == null ? "" : constraint.toString().toLowerCase();
            List<Message> source;
            synchronized (ChatContactsAdapter.this) {
                source = new ArrayList<>(sourceContacts);
            }
            List<Message> matches = new ArrayList<>();
            for (Message contact : source) {
                if (query.isEmpty() || (contact.getSender() != null && contact.getSender().toLowerCase().contains(query))) {
                    matches.add(contact);
                }
            }
            FilterResults results = new FilterResults();
            results.values = matches;
            results.count = matches.size();
            return results;
        }

        /**
         * Shows the matches, then asks for a server-side search when the text is 3 characters or
         * more, or when it has just dropped below that (to load the plain list again).
         */
        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            String query = constraint == null ? "" : constraint.toString();
            contacts.clear();
            if (results.values != null) {
                contacts.addAll((List<Message>) results.values);
            }
            boolean searchNeeded = !query.equals(lastQuery) && (query.length() >= 3 || lastQuery.length() >= 3);
            lastQuery = query;
            if (filterCallback != null) {
                filterCallback.onFilterList();
                if (searchNeeded) {
                    filterCallback.onSearchStart();
                }
            } else {
                notifyDataSetChanged();
            }
        }
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView photoView;
        public TextView initialText;
        public View presenceView;
        public TextView nameText;
        public ImageView statusIcon;
        public TextView lastMessageText;
        public TextView timeText;
        public TextView unreadCountText;

        public ContactViewHolder(View itemView) {
            super(itemView);
            photoView = (RoundedImageView) itemView.findViewById(R.id.rowChatContactPhotoIV);
            initialText = (TextView) itemView.findViewById(R.id.rowChatContactInitialTV);
            presenceView = itemView.findViewById(R.id.rowChatContactPresenceV);
            nameText = (TextView) itemView.findViewById(R.id.rowChatContactNameTV);
            statusIcon = (ImageView) itemView.findViewById(R.id.rowChatContactMessageStatusIV);
            lastMessageText = (TextView) itemView.findViewById(R.id.rowChatContactLastMessageTV);
            timeText = (TextView) itemView.findViewById(R.id.rowChatContactTimeTV);
            unreadCountText = (TextView) itemView.findViewById(R.id.rowChatContactUnreadCountTV);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        openChat(contacts.get(position));
                    }
                }
            });
        }
    }

    /**
     * HomeActivity reloads the list when the chat returns RESULT_OK with request code 1001.
     */
    private void openChat(Message contact) {
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("KEY_CONTACT", contact);
        activity.startActivityForResult(intent, 1001);
    }

    /*
     * Listener
     */

    public interface ContactsFilterCallback {
        /**
         * The shown rows changed; the callback refreshes the list.
         */
        void onFilterList();

        void onSearchStart();
    }
}
