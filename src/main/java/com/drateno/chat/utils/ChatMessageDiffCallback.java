/*
 * Tells DiffUtil how an old and a new list of chat history entries relate. Entries are the same
 * item when their message ids match and unchanged when their read dates match. A changed entry's
 * payload is a Bundle holding the new entry under CHAT_MESSAGE, so a bound view can update in
 * place. A null list counts as empty.
 */
package com.drateno.chat.utils;

import android.os.Bundle;
import android.support.v7.util.DiffUtil;

import com.drateno.chat.model.ChatHistory;

import java.util.List;

public class ChatMessageDiffCallback extends DiffUtil.Callback {

    private List<ChatHistory> newList, oldList;

    public ChatMessageDiffCallback(List<ChatHistory> newList, List<ChatHistory> oldList) {
        this.newList = newList;
        this.oldList = oldList;
    }


    @Override
    public int getOldListSize() {
        return oldList != null ? oldList.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return newList != null ? newList.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        try {
            // Any exception, such as a null list, makes the pair count as different items, so
            // DiffUtil treats it as a removal plus an insertion.
            return oldList.get(oldItemPosition).getMid() == newList.get(newItemPosition).getMid();
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        try {
            return oldList.get(oldItemPosition).getReadDate() == newList.get(newItemPosition).getReadDate();
        } catch (Exception e) {
        }
        return false;
    }


    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        ChatHistory newMsg = newList.get(newItemPosition);
        Bundle diffBundle = new Bundle();
        diffBundle.putParcelable("CHAT_MESSAGE", newMsg);
        return diffBundle;
    }
}
