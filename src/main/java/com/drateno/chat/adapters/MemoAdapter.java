/*
 * Lists Memo records in a RecyclerView, one row_memo_item row per memo. Each bind fills subject,
 * creator and date, styles the row as read or unread, shows the creator's initials on a tinted
 * circle and starts an asynchronous thumbnail load that swaps the initials for the photo when it
 * arrives. The photo view's tag carries the memo id, so a late image is only applied to a row
 * still showing that memo. Row taps resolve the memo by adapter position and pass it to the
 * registered OnMemoClickListener.
 */
package com.drateno.chat.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.custom.RoundedImageView;
import com.drateno.chat.model.Memo;
import com.drateno.chat.image.ImageLoadCallback;
import com.drateno.chat.image.ImageLoader;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.Logger;
import com.drateno.chat.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class MemoAdapter extends RecyclerView.Adapter {
    private List<Memo> memos = new ArrayList<>();
    private Activity activity;
    private LayoutInflater inflater;
    OnMemoClickListener listener;

    public MemoAdapter(Activity activity,List< Memo > memos) {
        this.activity = activity;
        inflater = activity.getLayoutInflater();
        // The caller's list is stored by reference, not copied, so addMemos also appends to that
        // list and outside changes show up on the next bind.
        this.memos = memos;
    }

    // Number of memos shown.
    @Override
    public int getItemCount() {
        return memos.size();
    }

    // Creates the view holder for a memo row.
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type is passed on but not used; every row has the same layout.
        return createMemoViewHolder(viewGroup,i);
    }

    // Binds the memo at the given position to the holder.
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindMemo((MemoViewHolder) viewHolder,i);
    }

    public void setOnMemoClickListener(OnMemoClickListener listener){
        this.listener = listener;
    }

    public void bindMemo(final MemoViewHolder holder, int position) {
        Memo memo = memos.get(position);
        if (memo != null) {
            holder.nameText.setText(memo.getSubject());
            holder.creatorText.setText(memo.getCreatorName());
            holder.dateText.setText(memo.getCreationDate());
            // Holders are recycled, so visibility is reset to initials-first on every bind before
            // the photo load may change it.
            holder.initialText.setVisibility(View.VISIBLE);
            holder.photoView.setVisibility(View.INVISIBLE);

            // Initials are only set for a non-empty creator name; otherwise the text view keeps
            // whatever it held before.
            if(!AppUtils.isNullOrEmpty(memo.getCreatorName())){
                holder.initialText.setText(AppUtils.getInitials(memo.getCreatorName()));
            }

            // Unread memos get the unread_memo_bg colour and a bold subject; read memos are set
            // back to white and normal weight explicitly, because a recycled row may still carry
            // the other style.
            if(!memo.isReadFlag()){
                holder.container.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(activity, R.color.unread_memo_bg));
                holder.nameText.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
            } else{
                holder.container.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(activity,R.color.pure_white));
                holder.nameText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            }

            Drawable drawable = UiUtils.getTintedDrawable(R.drawable.contact_initial_background_gray, (int) memo.getCreatorId(), 0);
            holder.initialText.setBackground(drawable);
            loadMemoPhoto(holder, memo);
        }
    }

    /**
     * Appends rather than replaces, and notifyDataSetChanged rebinds every row, not only the new
     * ones.
     */
    public void addMemos(List<Memo> memos) {
        this.memos.addAll(memos);
        notifyDataSetChanged();
    }

    public MemoViewHolder createMemoViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the RecyclerView's layout
        // params while leaving attachment to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_memo_item, parent, false);
        return new MemoViewHolder(view);
    }

    public class MemoViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout container;
        public TextView nameText;
        public TextView creatorText;
        public TextView dateText;
        public TextView initialText;
        public RoundedImageView photoView;

        public MemoViewHolder(View convertView) {
            super(convertView);
            container = (RelativeLayout) convertView.findViewById(R.id.memoItemRL);
            nameText = (TextView) convertView.findViewById(R.id.rowMemoNameTV);
            creatorText = (TextView) convertView.findViewById(R.id.rowMemoCreatorNameTV);
            dateText = (TextView) convertView.findViewById(R.id.rowMemoCreationDateTV);
            initialText = (TextView) convertView.findViewById(R.id.rowMemoInitialTV);
            photoView = (RoundedImageView) convertView.findViewById(R.id.rowMemoPhotoIV);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns NO_POSITION while the row is being removed or
                    // before a pending layout, so the checks below drop such taps instead of
                    // reading a wrong or missing memo.
                    int position = getAdapterPosition();
                    if(memos != null && position != RecyclerView.NO_POSITION && position < memos.size()) {
                        Memo memo = memos.get(position);
                        listener.onMemoClick(memo,v);
                    }
                }
            });

    }
    }

    private void loadMemoPhoto(final MemoViewHolder holder, final Memo memo) {
        // The tag is set before the load starts; e.g. a holder bound to memo 42 gets tag "42", and
        // if it is rebound to memo 57 before the image arrives its tag becomes "57", so the
        // callback for 42 sees the mismatch and leaves the row alone.
        holder.photoView.setTag(String.valueOf(memo.getMemoId()));
        String photoUrl = memo.getThumbnailUrl();
        if(photoUrl != null && !photoUrl.isEmpty()) {
            ImageLoader.load(holder.photoView, photoUrl, new ImageLoadCallback() {
                @Override
                public void onImageLoaded(ImageView userImageView, Bitmap bitmap, String photoId, boolean isFromCache) {
                    try {
                        if(bitmap != null) {
                            if(holder.photoView.getTag() != null && holder.photoView.getTag().equals(String.valueOf(memo.getMemoId()))) {
                                holder.photoView.setVisibility(View.VISIBLE);
                                holder.initialText.setVisibility(View.GONE);
                                holder.photoView.setImageBitmap(bitmap);
                            }
                        } else {
                            // A null bitmap falls back to the initials.
                            holder.photoView.setVisibility(View.GONE);
                            holder.initialText.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        Logger.logError("MemoAdapter", "Error :" , e);
                    }
                }
            });
        } else {
            // Without a thumbnail URL no load is started and the initials stay visible.
            holder.photoView.setVisibility(View.GONE);
            holder.initialText.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Receives the tapped memo and the row view that was clicked.
     */
    public interface OnMemoClickListener {
        public abstract void onMemoClick(Memo memo, View view);
    }
}
