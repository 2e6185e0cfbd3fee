package com.drateno.chat.core;

import com.drateno.chat.model.ChatHistory;
import com.drateno.chat.model.DraftMessage;
import com.drateno.chat.model.EventMessage;

import java.util.List;

import org.json.JSONArray;

/**
 * Storage for ChatHistory and DraftMessage records, mostly addressed by an id together with a
 * type.
 */
public interface RecordDao {
    void deleteByTime(long param, int param2);

    DraftMessage getEntry(long id1, int type);

    void updateEntry(final long id2, final int type, final DraftMessage value);

    void updateSequence(final long id2, final int type, final int value);

    void updateRecord(final int id2, final int offset, final int type, final ChatHistory value);

    int getCount();

    void clear();

    void resetCount(final int value, final int limit);

    void updateCount(final int id2, final int count);

    int getVersion();

    /**
     * The status is a byte here, as it is in updateStatus and insertRecordWithFlag.
     */
    boolean isRecorded(final int type, final byte status, final long time);

    void updateStatus(final int id2, final byte status, final long time, final long end);

    void insertRecord(final ChatHistory item);
    void insertRecordWithFlag(final ChatHistory item, final byte rejected);

    void updateRecords(final int id2, final int offset, final int type, final List<ChatHistory> records, final int status);

    void deleteRecord(final ChatHistory item);

    void deleteByRange(final int id2, final int size);

    List<ChatHistory> getAllRecords();

    void insertItem(EventMessage message1);

    void updateRange(long code, int type, long first, long last, boolean end);

    void removeOlderThan(long expiry, int type);

    List<ChatHistory> getRecordsByKey(int id2, int lastype, long time);

    List<ChatHistory> getRecordsInRange(int id2, int size, long day);

    int getIndexByName(String param);

    int getIdByName(String param);

    /**
     * The last argument is a boxed Boolean, so at the type level it can be null.
     */
    void updateFlag(int param, long param2, int param3, Boolean param4);

    long getLastTime(long param, int param2);

    int getSize();

    ChatHistory getRecord(long id1, int type);

    void saveRecord(ChatHistory item);

    /**
     * Converts JSON into records. Nothing in the signature says the records get stored.
     */
    List<ChatHistory> parseRecords(JSONArray param);

    /**
     * Takes three lists plus a count. Implementations decide how the lists line up.
     */
    void replaceIds(List<Integer> ids2, List<Integer> ids2Extra, List<Long> offsets, int count);

}
