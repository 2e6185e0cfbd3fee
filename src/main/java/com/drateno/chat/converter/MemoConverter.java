/*
 * Turns server memo JSON into Memo models, either one object at a time or from an array that
 * passes each element to the single-object parser. Optional keys are copied only when present, and
 * the creation date is kept both as the raw string and as display text. Any failure, including an
 * unparseable date, is logged with the input and rethrown as SyncException with code 600.
 */
package com.drateno.chat.converter;

import com.drateno.chat.model.Memo;
import com.drateno.chat.exceptions.SyncException;
import com.drateno.chat.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemoConverter {

    /**
     * Builds a Memo from one JSON object and never returns null. The nested creator object
     * supplies name, id and thumbnail; an absent creator leaves them unset, while a creator value
     * that is not an object fails the memo.
     */
    public Memo jsonToMemo(String json) {
        try {
            Memo memo = new Memo();
            JSONObject jsonObject = new JSONObject(json);

            if (jsonObject.has("id")) {
                memo.setMemoId(jsonObject.getLong("id"));
            }
            if (jsonObject.has("subject")) {
                memo.setSubject(jsonObject.getString("subject"));
            }
            if (jsonObject.has("text")) {
                String text = jsonObject.getString("text");
                if (text != null && !text.isEmpty()) {
                    memo.setMemoText(text);
                }
            }

            if (jsonObject.has("readFlag")) {
                memo.setReadFlag(jsonObject.getBoolean("readFlag"));
            }
            if (jsonObject.has("creationDate")) {
                String date = jsonObject.getString("creationDate");
                if (date != null && !date.isEmpty()) {
                    // The text must match this pattern, with milliseconds and a numeric zone
                    // offset such as +0530, or parse throws and the whole memo fails. Both
                    // formatters use the device's default zone and locale, so the display text
                    // depends on the device settings.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                    Date parsedDate = format.parse(date);
                    SimpleDateFormat format1 = new SimpleDateFormat("d MMM yyyy (EEE) - hh:mm a");
                    memo.setCreationDate(format1.format(parsedDate));
                }
                // This sits outside the emptiness check, so an empty creationDate is still stored
                // raw while the display date stays unset.
                memo.setCreationDateForDB(date);
            }
            if (jsonObject.has("creator")) {
                JSONObject jsonCreatorObject = jsonObject.getJSONObject("creator");
                if (jsonCreatorObject.has("name")) {
                    memo.setCreatorName(jsonCreatorObject.getString("name"));
                }
                if (jsonCreatorObject.has("id")) {
                    memo.setCreatorId(jsonCreatorObject.getLong("id"));
                }

                if (jsonCreatorObject.has("thumbnailUrl")) {
                    memo.setThumbnailUrl(jsonCreatorObject.getString("thumbnailUrl"));
                }
            }
            if(jsonObject.has("isPublic")){
                memo.setPublic(jsonObject.getBoolean("isPublic"));
            }
            if(jsonObject.has("publicURL")){
                memo.setPublicUrl(jsonObject.getString("publicURL"));
            }
            return memo;
        } catch (Exception e) {
            Logger.logErrorMessage("MemoConverter",
                    "failed to convert Memo from json:" + json);
            throw new SyncException(600,
                    "failed to convert memo from json ", e);
        }
    }

    /**
     * Parses an array of memos by passing each element's text to jsonToMemo; an empty array yields
     * an empty list. A failure in any element aborts the whole list. The SyncException from
     * jsonToMemo is caught here and wrapped again with the list message, so the failure is logged
     * once by each method.
     */
    public List<Memo> jsonToMemoList(String json) {
        try {
            List<Memo> memoList = new ArrayList<Memo>();
            JSONArray jsonObjects = new JSONArray(json);
            if (jsonObjects.length() > 0) {
                Memo memo = null;
                JSONObject jsonObject = null;
                for (int i = 0; i < jsonObjects.length(); i++) {
                    jsonObject =  jsonObjects.getJSONObject(i);
                    if (jsonObject != null) {
                        memo = this.jsonToMemo(jsonObject.toString());
                        if (memo != null) {
                            memoList.add(memo);
                        }
                    }
                }
            }
            return memoList;
        } catch (Exception e) {
            Logger.logErrorMessage("MemoConverter", "failed to convert memo list from json :"+ json);
            throw new SyncException(600,
                    "failed to convert memo list from json",
                    e);
        }
    }
}
