/*
 * Fetches memo lists, single memos and the unread count over HTTP GET, marks memos read over PUT,
 * and turns every reply into Memo objects through MemoConverter. MemoDetailsDbHelper is written
 * only by an online fetch at offset 0 and by markMemoRead. An offline list is therefore exactly
 * what the last offset-0 fetch stored, with any later read flags applied.
 */
package com.drateno.chat.connection;

import com.drateno.chat.converter.MemoConverter;
import com.drateno.chat.core.PlaceDao;
import com.drateno.chat.database.MemoDetailsDbHelper;
import com.drateno.chat.http.HttpGetClient;
import com.drateno.chat.http.HttpPutRequest;
import com.drateno.chat.model.Memo;
import com.drateno.chat.utils.AppConfig;
import com.drateno.chat.utils.Logger;

import java.util.List;

/**
 * Memos on the BASE_URL host, the host that also serves the memo attachments. The first page of
 * the list is mirrored into MemoDetailsDbHelper, which serves the list while offline. Endpoints:
 * GET /memos?offset={n}&limit=20, GET /memos/{id}, PUT /memos/{id}/read-flag and
 * GET /memos/unread-count?userId={id} (a plain integer).
 */
public class MemoManagerImp implements PlaceDao {
    private HttpPutRequest httpPutClient;
    private HttpGetClient httpGetter;
    private MemoConverter parser;
    private MemoDetailsDbHelper cache;

    public MemoManagerImp(HttpPutRequest httpPutClient,
                          HttpGetClient getter,
                          MemoConverter parser,
                          MemoDetailsDbHelper cache) {
        this.httpPutClient = httpPutClient;
        this.httpGetter = getter;
        this.parser = parser;
        this.cache = cache;
    }

    /**
     * Marks the memo read on the server, then in the stored list. Returns false when the memo is
     * not stored.
     */
    @Override
    public boolean markMemoRead(Memo memo) {
        // For a memo with id 15 the URL is BASE_URL + "/memos/15/read-flag".
        String url = AppConfig.BASE_URL + "/memos/" + memo.getMemoId() + "/read-flag";
        // The PUT's reply is not inspected; the memo object and the stored list are flagged read
        // whenever this call returns normally.
        httpPutClient.putWithToken(url, "{\"readFlag\":true}");
        memo.setReadFlag(true);
        // The boolean comes from the cache alone, so it reports the local update, not the
        // server's.
        return cache.markMemoRead(memo);
    }

    /**
     * offline reads the stored list, which holds the first page only. Otherwise one page of 20
     * starting at offset is fetched; offset 0 replaces the stored list with it.
     */
    @Override
    public List<Memo> getMemos(boolean offline, int offset) {
        if (offline) {
            return cache.getMemos();
        }
        // Offset 40 requests "/memos?offset=40&limit=20", which is items 41 to 60 of the server's
        // list.
        String url = AppConfig.BASE_URL + "/memos?offset=" + offset + "&limit=20";
        String response = httpGetter.get(url);
        List<Memo> memos = parser.jsonToMemoList(response);
        // Parsing happens before the delete, so a reply that fails to parse leaves the stored
        // first page intact. Pages fetched at any other offset never touch the cache.
        if (offset == 0) {
            cache.deleteMemos();
            for (Memo memo : memos) {
                cache.addMemo(memo);
            }
        }
        return memos;
    }

    @Override
    public Memo fetchMemo(long memoId) {
        String url = AppConfig.BASE_URL + "/memos/" + memoId;
        String response = httpGetter.get(url);
        return parser.jsonToMemo(response);
    }

    /**
     * The body is a plain integer; HttpGetClient ends it with a line break.
     */
    @Override
    public int fetchUnreadMemoCount(int userId) {
        String url = AppConfig.BASE_URL + "/memos/unread-count?userId=" + userId;
        String response = httpGetter.get(url);
        Logger.logDebug("MemoManagerImp", "unread memo count : " + response);
        return Integer.parseInt(response.trim());
    }
}
