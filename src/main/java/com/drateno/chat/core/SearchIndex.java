package com.drateno.chat.core;

import com.drateno.chat.model.DirectoryEntry;
import com.drateno.chat.model.DirectoryNumber;

import java.util.List;

/**
 * Looks up directory entries and numbers by entity, by page offset or by search text.
 */
public interface SearchIndex {
    List<DirectoryNumber> getDirectoryNumbers(long entityId, String entityType);

    List<DirectoryEntry> getDirectoryPage(int offset);

    List<DirectoryEntry> searchDirectory(String text);

    int syncDirectory(String request, boolean isFirstTime);

}
