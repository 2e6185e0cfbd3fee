/*
 * Syncs directory entries from the server into DirectoryDbHelper and serves every read from that
 * local store. syncDirectory is the only method that touches the network: it posts the caller's
 * request, parses the JSON array and saves it. The page, search and number reads go straight to
 * the cache.
 */
package com.drateno.chat.connection;

import com.drateno.chat.converter.GsonArrayConverter;
import com.drateno.chat.core.SearchIndex;
import com.drateno.chat.database.DirectoryDbHelper;
import com.drateno.chat.http.HttpGetClient;
import com.drateno.chat.http.HttpPostRequest;
import com.drateno.chat.model.DirectoryEntry;
import com.drateno.chat.model.DirectoryNumber;
import com.drateno.chat.utils.AppConfig;
import com.drateno.chat.utils.Logger;

import java.util.List;

/**
 * The phonebook directory. Sync pages come from POST {BASE_URL}/directory/sync and are stored in
 * DirectoryDbHelper; the list, the search and the numbers are read from there.
 */
public class DirectoryManagerImp implements SearchIndex {
    private HttpPostRequest httpClient;
    private HttpGetClient httpGetter;
    private GsonArrayConverter parser;
    private DirectoryDbHelper cache;

    public DirectoryManagerImp(HttpPostRequest httpClient,
                               HttpGetClient getter,
                               GsonArrayConverter parser,
                               DirectoryDbHelper cache) {
        this.httpClient = httpClient;
        this.httpGetter = getter;
        this.parser = parser;
        this.cache = cache;
    }

    /**
     * The stored numbers of one entry; the type name selects Phonebook or Office entries.
     */
    @Override
    public List<DirectoryNumber> getDirectoryNumbers(long entityId, String entityType) {
        return cache.getDirectoryNumbers(entityId, entityType);
    }

    /**
     * One stored page of up to 50 entries starting at the row offset.
     */
    @Override
    public List<DirectoryEntry> getDirectoryPage(int offset) {
        // offset counts rows, so the second page starts at offset 50.
        return cache.getDirectoryPage(offset);
    }

    @Override
    public List<DirectoryEntry> searchDirectory(String text) {
        // Searches the stored entries only, so results cover what the last sync saved.
        return cache.searchDirectory(text);
    }

    /**
     * Sends one sync request ({"offset","limit","timeRanges"}) and stores the entries changed in
     * that range; inactive ones are deleted. Returns the page size, which tells the sync whether
     * another page follows. The body is a JSON array of entries (DirectoryEntry's keys).
     */
    @Override
    public int syncDirectory(String request, boolean isFirstTime) {
        String url = AppConfig.BASE_URL + "/directory/sync";
        String response = httpClient.postWithToken(url, request);
        List<DirectoryEntry> entries = parser.fromJsonArray(response, DirectoryEntry.class);
        // A null or empty parse returns 0 before saveDirectory, so the store is not written.
        if (entries == null || entries.isEmpty()) {
            return 0;
        }
        Logger.logDebug("DirectoryManagerImp", "directory entries synced : " + entries.size());
        // The count returned is the parsed size, e.g. 50 for a full page, including entries that
        // saveDirectory deletes as inactive.
        cache.saveDirectory(entries);
        return entries.size();
    }
}
