package com.drateno.chat.core;

import com.drateno.chat.model.Memo;

import java.util.List;

/**
 * Memo-based storage. markMemoRead reports its result as a boolean.
 */
public interface PlaceDao {
    boolean markMemoRead(Memo type);

    List<Memo> getMemos(boolean includeDeleted, int limit);

    Memo fetchMemo(long start);

    int fetchUnreadMemoCount(int type);

}
