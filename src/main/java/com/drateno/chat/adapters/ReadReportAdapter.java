/*
 * Binds read report rows onto the memo row layout and hides that layout's creator line. setItems
 * swaps the whole list. Each bind fills the name, the formatted read time and the initials, then
 * starts a photo load that replaces the initials only if the holder still shows the same url.
 */
package com.drateno.chat.adapters;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.image.ImageLoadCallback;
import com.drateno.chat.image.ImageLoader;
import com.drateno.chat.model.Conversation;
import com.drateno.chat.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the message read report: who read the message and when. A row carries the reader's
 * name in title, the photo url in lastMessage and the read date in id, as ContactDBHelper and
 * ReadMessageReportActivity fill them. The row reuses the memo row's name, date, initial and
 * photo views.
 */
public class ReadReportAdapter extends RecyclerView.Adapter<ReadReportAdapter.ReaderViewHolder> {

    private List<Conversation> items = new ArrayList<>();

    public void setItems(List<Conversation> items) {
        // The list is held as given; null is allowed and counts as zero rows.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public ReaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_memo_item, parent, false);
        return new ReaderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ReaderViewHolder holder, int position) {
        Conversation reader = items.get(position);
        holder.nameText.setText(reader.getTitle());
        // A read date of 0 means the date is not known.
        holder.dateText.setText(reader.getId() > 0
                ? DateUtils.formatDateTime(holder.itemView.getContext(), reader.getId(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME)
                : "");
        // A title that the isNullOrEmpty check rejects gets blank initials rather than going to
        // getInitials.
        holder.initialText.setText(AppUtils.isNullOrEmpty(reader.getTitle()) ? "" : AppUtils.getInitials(reader.getTitle()));
        // Initials show until the photo has loaded; the url tag drops a late photo of a reused row.
        holder.initialText.setVisibility(View.VISIBLE);
        // INVISIBLE, unlike GONE, keeps the photo's space in the layout while only the initials
        // show.
        holder.photoView.setVisibility(View.INVISIBLE);
        final String photoUrl = reader.getLastMessage();
        holder.photoView.setTag(photoUrl);
        if (!AppUtils.isNullOrEmpty(photoUrl)) {
            ImageLoader.load(holder.photoView, photoUrl, new ImageLoadCallback() {
                @Override
                public void onImageLoaded(ImageView view, Bitmap bitmap, String url, boolean fromCache) {
                    // Example: a holder rebound from url A to url B before A arrives has tag B, so
                    // A's bitmap is dropped; a null bitmap changes nothing either.
                    if (bitmap != null && photoUrl.equals(holder.photoView.getTag())) {
                        holder.photoView.setImageBitmap(bitmap);
                        holder.photoView.setVisibility(View.VISIBLE);
                        holder.initialText.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Guards the null that setItems allows, so the RecyclerView sees an empty list.
        return items == null ? 0 : items.size();
    }

    /**
     * Static, as it uses no adapter state; the fields are package-private for onBindViewHolder.
     */
    static class ReaderViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView dateText;
        TextView initialText;
        ImageView photoView;

        ReaderViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.rowMemoNameTV);
            dateText = (TextView) view.findViewById(R.id.rowMemoCreationDateTV);
            initialText = (TextView) view.findViewById(R.id.rowMemoInitialTV);
            photoView = (ImageView) view.findViewById(R.id.rowMemoPhotoIV);
            // The memo row's creator line has no counterpart here.
            view.findViewById(R.id.rowMemoCreatorNameTV).setVisibility(View.GONE);
        }
    }
}
