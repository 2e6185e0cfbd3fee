/*
 * Shows contacts or group members as checkable rows and keeps the selected and admin ids that the
 * group screens read back. onBindViewHolder draws a row from one Message and from whether its id
 * is in selectedIds. loadPhoto swaps the initials for a photo once one loads. A row tap goes
 * through toggle and then redraws that row. getMemberIds and getAdminIds turn the two sets into
 * lists, with admins filtered by the current selection.
 */
package com.drateno.chat.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.core.SessionDao;
import com.drateno.chat.custom.RoundedImageView;
import com.drateno.chat.image.ImageLoadCallback;
import com.drateno.chat.image.ImageLoader;
import com.drateno.chat.model.Message;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.UiUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The member picker of CreateGroupActivity and EditGroupActivity. Rows are contacts or group
 * members (Message objects with ContactDBHelper's mapping: timestamp is the id, sender the name,
 * body the photo url, localPath the designation). A tap selects or deselects the row; the
 * selected ids become the group's members. A selected row shows the checked mark.
 */
public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder> {

    private Activity activity;
    /**
     * Rows in display order; addItems appends to it and clearItems empties it, each followed by a
     * full redraw.
     */
    private List<Message> items = new ArrayList<>();
    /**
     * Ids of the selected members. The screens also add to it directly, e.g. the creator before a
     * create, or the current members of an edited group.
     */
    public Set<Integer> selectedIds = new LinkedHashSet<>();
    /**
     * Ids of the admins among the members, filled by EditGroupActivity from the group.
     */
    public Set<Integer> adminIds = new LinkedHashSet<>();

    /**
     * Package-private so ContactAdapterInjector can assign it; only set when something injects
     * the adapter. The adapter reads nothing from it.
     */
    SessionDao groupService;

    public ContactAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_chat_contact, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        Message contact = items.get(position);
        String name = contact.getSender();
        holder.nameText.setText(name);
        holder.designationText.setText(contact.getLocalPath());
        holder.initialText.setText(AppUtils.getInitials(name));
        // The contact id, not the row position, is passed to pick the tint of the initials
        // background.
        Drawable drawable = UiUtils.getTintedDrawable(R.drawable.contact_initial_background_gray,
                (int) contact.getTimestamp(), 0);
        holder.initialText.setBackground(drawable);
        // The mark reflects selectedIds at bind time, so ids the screens add directly show as
        // checked after the next bind.
        holder.checkIcon.setImageResource(selectedIds.contains((int) contact.getTimestamp())
                ? R.drawable.checked : R.drawable.unchecked);
        holder.checkIcon.setVisibility(View.VISIBLE);
        loadPhoto(holder, contact);
    }

    /**
     * Initials stay shown until the photo arrives; a late result for a rebound row is dropped.
     */
    private void loadPhoto(final ContactViewHolder holder, Message contact) {
        final String photoUrl = contact.getBody();
        // Every bind hides the photo and shows the initials first, so a recycled holder never
        // keeps the previous contact's picture.
        holder.photoView.setVisibility(View.GONE);
        holder.initialText.setVisibility(View.VISIBLE);
        // The url tag marks which contact the holder now shows, and the callback compares against
        // it. With an empty url no load starts and the initials stay.
        holder.photoView.setTag(photoUrl);
        if (!AppUtils.isNullOrEmpty(photoUrl)) {
            ImageLoader.load(holder.photoView, photoUrl, new ImageLoadCallback() {
                @Override
                public void onImageLoaded(ImageView view, Bitmap bitmap, String url, boolean fromCache) {
                    // Example: a holder bound to url A, then rebound to url B before A arrives,
                    // has tag B, so A's bitmap is ignored. A null bitmap also leaves the initials
                    // shown.
                    if (bitmap != null && photoUrl.equals(holder.photoView.getTag())) {
                        holder.photoView.setImageBitmap(bitmap);
                        holder.photoView.setVisibility(View.VISIBLE);
                        holder.initialText.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * A deselected member stops being an admin as well.
     */
    private void toggle(Message contact) {
        // The long timestamp is narrowed to int here as in onBindViewHolder, so the same id is
        // used for lookup and storage.
        int id = (int) contact.getTimestamp();
        // remove returns false when the id was not selected, so one call both tests and deselects;
        // e.g. tapping id 7 twice adds it, then removes it and drops 7 from adminIds too.
        if (!selectedIds.remove(id)) {
            selectedIds.add(id);
        } else {
            adminIds.remove(id);
        }
    }

    public List<Integer> getMemberIds() {
        // A new list in the set's insertion order, so later toggles do not change what the caller
        // holds.
        return new ArrayList<>(selectedIds);
    }

    /**
     * Only admins that are still selected.
     */
    public List<Integer> getAdminIds() {
        // Example: adminIds {3, 5} with selectedIds {3, 9} gives [3]; the order follows adminIds.
        List<Integer> admins = new ArrayList<>();
        for (Integer id : adminIds) {
            if (selectedIds.contains(id)) {
                admins.add(id);
            }
        }
        return admins;
    }

    /**
     * The list itself, so the caller may add rows before the next addItems.
     */
    public List<Message> getItems() {
        return items;
    }

    public void addItems(List<Message> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void addContacts(List<Message> contacts) {
        addItems(contacts);
    }

    /**
     * Leaves selectedIds and adminIds as they are, so selections survive a reload of the rows.
     */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void clearContacts() {
        clearItems();
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView photoView;
        public TextView initialText;
        public TextView nameText;
        public TextView designationText;
        public ImageView checkIcon;

        public ContactViewHolder(View itemView) {
            super(itemView);
            photoView = (RoundedImageView) itemView.findViewById(R.id.rowChatContactPhotoIV);
            initialText = (TextView) itemView.findViewById(R.id.rowChatContactInitialTV);
            nameText = (TextView) itemView.findViewById(R.id.rowChatContactNameTV);
            designationText = (TextView) itemView.findViewById(R.id.rowChatContactLastMessageTV);
            checkIcon = (ImageView) itemView.findViewById(R.id.rowChatContactMessageStatusIV);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is NO_POSITION while the row is being removed or a data
                    // change is not yet laid out; the tap is then ignored.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        toggle(items.get(position));
                        // Only this row is rebound, which redraws its check mark.
                        notifyItemChanged(position);
                    }
                }
            });
        }
    }
}
