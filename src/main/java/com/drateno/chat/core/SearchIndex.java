package com.drateno.chat.core;

import com.drateno.chat.model.DirectoryEntry;
import com.drateno.chat.model.DirectoryNumber;

import java.util.List;

/**
 * Looks up directory entries and numbers by time, by type or by name.
 */
public interface SearchIndex {
    List<DirectoryNumber> getDirectoryNumbers(long code, String count);

    List<DirectoryEntry> getDirectoryPage(int type);

    List<DirectoryEntry> searchDirectory(String type);

    int syncDirectory(String id, boolean isGroup);

}
