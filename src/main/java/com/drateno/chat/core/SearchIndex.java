package com.drateno.chat.core;

import com.drateno.chat.model.DirectoryEntry;
import com.drateno.chat.model.DirectoryNumber;

import java.util.List;

/**
 * Looks up directory entries and numbers by time, by type or by name.
 */
public interface SearchIndex {
    List<DirectoryNumber> getEntriesSince(long code, String count);

    List<DirectoryEntry> getEntriesByType(int type);

    List<DirectoryEntry> getEntriesByName(String type);

    int lookupId(String id, boolean isGroup);

}
