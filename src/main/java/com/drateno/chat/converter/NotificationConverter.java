/*
 * Maps push notification payloads onto three model types, each read from the same layout: an aps
 * object with alert and badge, and a data object with the app's own fields. The chat converter
 * stores values in generically named MessageMetadata properties, so any reader must apply the same
 * mapping to get them back, while the push converter keeps the aps and data objects themselves.
 * Missing keys are skipped, and any parse failure is logged with the input and rethrown as
 * SyncException with code 600.
 */
package com.drateno.chat.converter;

import com.drateno.chat.model.Attachment2;
import com.drateno.chat.model.MessageMetadata;
import com.drateno.chat.model.SyncResult;
import com.drateno.chat.exceptions.SyncException;
import com.drateno.chat.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationConverter {

    /**
     * Fills a MessageMetadata from a chat push: alert goes to note and badge to sortOrder; in
     * data, type goes to level, subtype to weight, chatType to ordinal, mid to id, mids to tags,
     * to to score, utcDate to label and photoURL.thumbnail to summary. Sender and chat names are
     * handled below.
     */
    public MessageMetadata jsonToChatNotification(String json) {
        MessageMetadata metadata = new MessageMetadata();
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("aps")) {
                JSONObject jsonObjectAps = jsonObject.getJSONObject("aps");
                if (jsonObjectAps != null && jsonObjectAps.has("alert")) {
                    metadata.setNote(jsonObjectAps.getString("alert"));
                }
                if (jsonObjectAps != null && jsonObjectAps.has("badge")) {
                    metadata.setSortOrder(jsonObjectAps.getInt("badge"));
                }
            }

            if (jsonObject.has("data")) {
                JSONObject jsonDataObject = jsonObject.getJSONObject("data");
                if (jsonDataObject != null) {
                    if (jsonDataObject.has("type")) {
                        metadata.setLevel(jsonDataObject.getInt("type"));
                    }
                    if (jsonDataObject.has("subtype")) {
                        metadata.setWeight(jsonDataObject.getInt("subtype"));
                    }
                    if (jsonDataObject.has("chatType")) {
                        metadata.setOrdinal(Integer.valueOf(jsonDataObject.getInt("chatType")));
                    }
                    if (jsonDataObject.has("from")) {
                        int from = jsonDataObject.getInt("from");
                        // The sender id is stored twice, in both pageSize and rank.
                        metadata.setPageSize(from);
                        metadata.setRank(from);
                    }
                    if (jsonDataObject.has("mid")) {
                        metadata.setId(jsonDataObject.getLong("mid"));
                    }
                    if (jsonDataObject.has("mids")) {
                        // Each mids entry must be readable as an int; an entry that is not makes
                        // the whole notification fail.
                        JSONArray jsonArrayMids = jsonDataObject.getJSONArray("mids");
                        List<Integer> ids = new ArrayList<Integer>();
                        for (int i = 0; i < jsonArrayMids.length(); i++) {
                            ids.add(jsonArrayMids.getInt(i));
                        }
                        metadata.setTags(ids);
                    }

                    if (jsonDataObject.has("to")) {
                        metadata.setScore(jsonDataObject.getInt("to"));
                    }

                    if (jsonDataObject.has("utcDate")) {
                        // utcDate is kept as the raw string; no date parsing happens here.
                        metadata.setLabel(jsonDataObject.getString("utcDate"));
                    }

                    // without a group name the sender name doubles as the chat name
                    if (jsonDataObject.has("groupName")) {
                        // Example: groupName G with name N gives title G and code N; name N alone
                        // gives N for both; groupName G alone sets title G and leaves code unset.
                        String groupName = jsonDataObject.getString("groupName");
                        metadata.setTitle(groupName);
                        if (jsonDataObject.has("name")) {
                            groupName = jsonDataObject.getString("name");
                            metadata.setCode(groupName);
                        }
                    } else if (jsonDataObject.has("name")) {
                        String groupName = jsonDataObject.getString("name");
                        metadata.setTitle(groupName);
                        metadata.setCode(groupName);
                    }

                    if (jsonDataObject.has("photoURL")) {
                        // photoURL must be an object, and the thumbnail inside it is the only part
                        // kept.
                        JSONObject jsonDataObjectTrasNew = jsonDataObject
                                .getJSONObject("photoURL");
                        if (jsonDataObjectTrasNew != null && jsonDataObjectTrasNew.has("thumbnail")) {
                            metadata.setSummary(jsonDataObjectTrasNew.getString("thumbnail"));
                        }
                    }
                }
            }
            return metadata;
        } catch (Exception e) {
            Logger.logErrorMessage("NotificationConveter",
                    "failed to convert chat notification :" + json);
            throw new SyncException(600,
                    "failed to convert chat notification  :", e);
        }
    }

    /**
     * Wraps a generic push: the aps and data objects are stored as request and response data, and
     * badge, type and subtype are pulled out as retry count, status code and result code. An
     * absent aps or data leaves the matching fields unset.
     */
    public SyncResult jsonToPushNotification(String json) {
        try {
            SyncResult result = new SyncResult();
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("aps")) {
                JSONObject jsonObjectAps = jsonObject.getJSONObject("aps");
                result.setRequestData(jsonObjectAps);
                if (jsonObjectAps != null && jsonObjectAps.has("badge")) {
                    result.setRetryCount(jsonObjectAps.getInt("badge"));
                }
            }

            if (jsonObject.has("data")) {
                JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                result.setResponseData(jsonObjectData);
                if (jsonObjectData.has("type")) {
                    result.setStatusCode(jsonObjectData.getInt("type"));
                }
                if (jsonObjectData.has("subtype")) {
                    result.setResultCode(jsonObjectData.getInt("subtype"));
                }
            }
            return result;
        } catch (Exception e) {
            Logger.logErrorMessage("NotificationConveter",
                    "failed to convert PushNotification from json:" + json);
            throw new SyncException(600,
                    "failed to convert PushNotification from json ", e);
        }
    }

    /**
     * Builds an Attachment2 from a memo push. The payload either nests memoId, name, alert and
     * senderId under data or puts them at the top level; when data exists, the top-level copies
     * are ignored.
     */
    public Attachment2 jsonToMemoNotification(String json) {
        try {
            Attachment2 attachment = new Attachment2();
            JSONObject jsonObject = new JSONObject(json);

            if (jsonObject.has("aps")) {
                JSONObject jsonObjectAps = jsonObject
                        .getJSONObject("aps");
                if (jsonObjectAps.has("alert")) {
                    // An alert taken from aps can be overwritten, because an alert in data or at
                    // the top level is applied later and wins.
                    attachment.setAlert(jsonObjectAps.getString("alert"));
                }
            }

            // memo fields sit either under "data" or at the top level
            if (jsonObject.has("data")) {
                JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                if (jsonObjectData.has("memoId")) {
                    attachment.setMemoId(jsonObjectData.getInt("memoId"));
                }
                if (jsonObjectData.has("name")) {
                    attachment.setName(jsonObjectData.getString("name"));
                }
                if (jsonObjectData.has("alert")) {
                    attachment.setAlert(jsonObjectData.getString("alert"));
                }
                // optInt gives 0 when senderId is absent or not numeric, so the sender id is
                // always assigned, and is 0 in those cases.
                attachment.setSenderId(jsonObjectData.optInt("senderId"));
            } else {
                if (jsonObject.has("memoId")) {
                    attachment.setMemoId(jsonObject.getInt("memoId"));
                }
                if (jsonObject.has("name")) {
                    attachment.setName(jsonObject.getString("name"));
                }
                if (jsonObject.has("alert")) {
                    attachment.setAlert(jsonObject.getString("alert"));
                }
                // Same senderId rule as in the data branch, applied to the top-level object.
                attachment.setSenderId(jsonObject.optInt("senderId"));
            }
            return attachment;
        } catch (Exception e) {
            Logger.logErrorMessage("NotificationConveter",
                    "failed to convert MemoNotification from json:" + json);
            throw new SyncException(600,
                    "failed to convert MemoNotification from json ", e);
        }
    }
}
