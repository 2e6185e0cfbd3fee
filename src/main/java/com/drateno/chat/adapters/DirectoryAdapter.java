/*
 * Shows either the paged directory entries or a search result list in one RecyclerView, and opens
 * the details screen for a tapped entry. shownEntries picks the list that every count, bind and
 * tap reads, so a search simply swaps its list in and resetSearch swaps it out. Every change to
 * the rows goes through refresh, which redraws all rows and then notifies the optional
 * DirectoryChangeListener.
 */
package com.drateno.chat.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.model.DirectoryEntry;
import com.drateno.chat.ui.activity.DirectoryDetailsActivity;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists directory entries: the paged entries, or the search results while a search is shown. A row
 * shows the entry's initials, name and description (row_chat_contact), and a tap opens
 * DirectoryDetailsActivity.
 */
public class DirectoryAdapter extends RecyclerView.Adapter<DirectoryAdapter.DirectoryViewHolder> {

    private Activity activity;
    /**
     * Grows page by page through addItems. It is kept while a search is shown, so resetSearch
     * returns to the same rows.
     */
    private List<DirectoryEntry> entries = new ArrayList<>();
    /**
     * Null while no search is shown.
     */
    private List<DirectoryEntry> searchResults;
    private DirectoryChangeListener changeListener;

    public DirectoryAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Count, bind and tap must all read this one choice; mixing the two lists would bind or open
     * the wrong entry.
     */
    private List<DirectoryEntry> shownEntries() {
        return searchResults != null ? searchResults : entries;
    }

    @Override
    public int getItemCount() {
        return shownEntries().size();
    }

    @Override
    public DirectoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_chat_contact, parent, false);
        return new DirectoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DirectoryViewHolder holder, int position) {
        DirectoryEntry entry = shownEntries().get(position);
        holder.nameText.setText(entry.getDirEntityName());
        holder.descriptionText.setText(entry.getDirEntityDesc());
        holder.initialText.setText(AppUtils.getInitials(entry.getDirEntityName()));
        // The entry id, narrowed to int, is passed to pick the tint of the initials background.
        Drawable drawable = UiUtils.getTintedDrawable(R.drawable.contact_initial_background_gray,
                (int) entry.getDirEntityId(), 0);
        holder.initialText.setBackground(drawable);
    }

    public void setChangeListener(DirectoryChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Redraws the rows and tells the listener, which updates the empty panel.
     */
    public void refresh() {
        // The listener runs after the data has changed, so getItemCount already reflects the shown
        // list, e.g. 0 for an empty search.
        notifyDataSetChanged();
        if (changeListener != null) {
            changeListener.onChanged();
        }
    }

    /**
     * Appends a page to the paged entries.
     */
    public void addItems(List<DirectoryEntry> items) {
        // While a search is shown, the new page is stored but not displayed until resetSearch and
        // a refresh.
        entries.addAll(items);
        refresh();
    }

    /**
     * Empties only the paged entries; search results that are shown stay on screen.
     */
    public void clear() {
        entries.clear();
        refresh();
    }

    /**
     * Shows the results in place of the paged entries until resetSearch. A null list shows none.
     */
    public void showSearchResults(List<DirectoryEntry> results) {
        // The given list is held, not copied. Null becomes an empty list rather than ending the
        // search, so shownEntries still picks searchResults and shows zero rows.
        searchResults = results != null ? results : new ArrayList<DirectoryEntry>();
        refresh();
    }

    /**
     * Goes back to the paged entries; the caller refreshes.
     */
    public void resetSearch() {
        // No redraw happens here, so the search rows stay until the caller calls refresh or
        // changes the entries.
        searchResults = null;
    }

    private void openDetails(DirectoryEntry entry) {
        Intent intent = new Intent(activity, DirectoryDetailsActivity.class);
        // These extra keys are the ones DirectoryDetailsActivity receives; renaming one here
        // changes what that screen gets.
        intent.putExtra("directory_id", entry.getDirEntityId());
        intent.putExtra("directory_name", entry.getDirEntityName());
        intent.putExtra("directory_desc", entry.getDirEntityDesc());
        intent.putExtra("dir_contact_person", entry.getContactPerson());
        intent.putExtra("dir_contact_email", entry.getContactEmail());
        intent.putExtra("KEY_DIRECTORY_ENTITY_TYPE", entry.getDirectoryEntityType());
        activity.startActivity(intent);
    }

    public class DirectoryViewHolder extends RecyclerView.ViewHolder {
        public TextView initialText;
        public TextView nameText;
        public TextView descriptionText;

        public DirectoryViewHolder(View itemView) {
            super(itemView);
            initialText = (TextView) itemView.findViewById(R.id.rowChatContactInitialTV);
            nameText = (TextView) itemView.findViewById(R.id.rowChatContactNameTV);
            descriptionText = (TextView) itemView.findViewById(R.id.rowChatContactLastMessageTV);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        // The entry comes from shownEntries, the same list the row was bound from,
                        // so a tap during a search opens the search result.
                        openDetails(shownEntries().get(position));
                    }
                }
            });
        }
    }

    /**
     * Told after the shown rows change.
     */
    public interface DirectoryChangeListener {
        void onChanged();
    }
}
