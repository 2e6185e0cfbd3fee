package com.drateno.chat.core;

import com.drateno.chat.model.Memo;

import java.util.List;

/**
 * Memo-based storage. markMemoRead reports its result as a boolean.
 */
public interface PlaceDao {
    boolean markMemoRead(Memo memo);

    List<Memo> getMemos(boolean offline, int offset);

    Memo fetchMemo(long memoId);

    int fetchUnreadMemoCount(int userId);

}
