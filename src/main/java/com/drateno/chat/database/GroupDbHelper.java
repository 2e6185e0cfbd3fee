/*
 * Keeps group chats in local tables: group_info holds each group's details and the user's
 * membership status, group_members holds its member ids, and a contacts row with chat_type 1 lists
 * the group as a chat. Member details travel in Message objects, with the member id in timestamp,
 * the name in sender, the photo in body, the department in thumbnailUrl and the designation in
 * localPath. getGroupInfo fills these from contacts or from the current user, and saveGroupInfo
 * writes the ids back. Most writes try an insert and, when it throws, update the existing row
 * instead; a membership status of 3 deletes the group.
 */
package com.drateno.chat.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.drateno.chat.errors.ChatStatusCodes;
import com.drateno.chat.model.Group;
import com.drateno.chat.model.Message;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.exceptions.ValidationException;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.BadgeManager;
import com.drateno.chat.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class GroupDbHelper {

    private ChatDbHelper chatDbHelper;
    private WacDatabaseHelper database;

    public GroupDbHelper(WacDatabaseHelper database, ChatDbHelper chatDbHelper) {
        this.chatDbHelper = chatDbHelper;
        this.database = database;
    }

    /**
     * Maps the group_info columns of the cursor's current row, and the member_role column goes
     * into the visibility field. The cursor is not moved.
     */
    private Group readGroupInfo(Cursor cursor) {
        Group g = new Group();
        g.setId(cursor.getInt(cursor.getColumnIndex("id")));
        g.setGroupName(cursor.getString(cursor.getColumnIndex("name")));
        g.setGroupStatus(cursor.getInt(cursor.getColumnIndex("group_status")));
        g.setGroupCreator(cursor.getInt(cursor.getColumnIndex("group_created_id")));
        g.setUserMemberStatus(cursor.getInt(cursor.getColumnIndex("user_member_status")));
        g.setGroupType((byte) cursor.getShort(cursor.getColumnIndex("group_type")));
        g.setVisibility(cursor.getInt(cursor.getColumnIndex("member_role")));
        return g;
    }

    public Group getGroupInfo(int id) {
        Group g = null;
        Cursor cursor = null;
        try {

            // The join yields one row per member. A member who is a contact with chat_type 0
            // brings a name, photo, department and designation; any other member gets nulls from
            // the outer join. A group with no member rows returns nothing here and falls through
            // to the plain group_info query below.
            String query = " SELECT * FROM group_info gi INNER JOIN group_members gm ON gm.group_id = gi.id LEFT OUTER JOIN contacts c ON c.contact_id = gm.member_id AND c.chat_type = 0 WHERE gi.id = " + id;
            cursor = database.rawQuery(query);

            // Group fields are read from the first joined row, since they repeat on every row.
            if (cursor != null && cursor.moveToNext()) {
                g = readGroupInfo(cursor);
                List<Message> messages = new ArrayList<Message>();
                String fullmembers = "";
                do {
                    Message message = new Message();

                    int memId = cursor.getInt(cursor.getColumnIndex("member_id"));
                    message.setTimestamp(memId);
                    // The current user is not read from contacts: their name, photo, department
                    // and designation come from the in-memory profile held by WACApplication.
                    if (memId == WACApplication.getInstance().getCurrentUser().getUserId()) {
                        String sfn = WACApplication.getInstance().getCurrentUser().getName();
                        message.setSender(sfn);
                        message.setBody(WACApplication.getInstance().getCurrentUser().getUserProfile().getThumbnailPhoto());
                        message.setThumbnailUrl(WACApplication.getInstance().getCurrentUser().getUserProfile().getDepartmentName());
                        message.setLocalPath(WACApplication.getInstance().getCurrentUser().getUserProfile().getDesignation());
                        fullmembers += AppUtils.getInitials(sfn) + ", ";
                    } else {
                        String fn = cursor.getString(cursor.getColumnIndex("contact_name"));
                        message.setSender(fn);
                        fullmembers += AppUtils.getInitials(fn) + ", ";
                        message.setBody(cursor.getString(cursor.getColumnIndex("contact_photo_url")));
                        message.setThumbnailUrl(cursor.getString(cursor.getColumnIndex("department")));
                        message.setLocalPath(cursor.getString(cursor.getColumnIndex("designation")));
                    }
                    messages.add(message);
                } while (cursor.moveToNext());
                if (!messages.isEmpty()) {
                    g.setMessages(messages);
                }
            } else {
                query = "SELECT * FROM group_info where id = " + id;
                cursor = database.rawQuery(query);
                if (cursor != null && cursor.moveToNext()) {
                    g = readGroupInfo(cursor);
                }
            }
        } catch (Exception e) {
            // Errors are only logged, so the caller receives null or a group read before the
            // failure, and cannot tell a missing group from a failed query.
            Logger.logError("ChatDBhelper", "failed to get group info:", e);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return g;
    }

    /**
     * Maps the action text to a membership status ignoring case: leave gives 2, exit gives 3, and
     * any other non-empty text gives 1; null or empty text does nothing. For example, exit deletes
     * the group_info row and the group's contacts row with chat_type 1, then calls
     * chatDbHelper.deleteChatHistory for the group, while leave only stores status 2.
     */
    public void updateMemberStatus(int groupId, String leaveStatus) {
        if (leaveStatus != null && !leaveStatus.isEmpty()) {
            int status = 1;
            if (leaveStatus.equalsIgnoreCase("leave")) {
                status = 2;
            } else if (leaveStatus.equalsIgnoreCase("exit")) {
                status = 3;
            }
            try {
                String whereClause = "id = " + groupId;
                if (status == 3) {
                    database.delete("group_info", whereClause, null);
                    String contactClause = " contact_id = " + groupId + " and chat_type = 1";
                    database.delete("contacts", contactClause, null);
                    chatDbHelper.deleteChatHistory(groupId, 1);
                } else {
                    ContentValues v1 = new ContentValues();
                    v1.put("user_member_status", status);
                    database.update("group_info", v1, whereClause, null);
                }

            } catch (Exception e) {
                Logger.logError("ChatDBhelper", "failed to update group member status:", e);
                throw new ValidationException(ChatStatusCodes.ErrorCode.FAILED_DB_OPERATION.getCode(), "failed to update group member status", e);
            }
        }
    }


    /**
     * Tries an insert first and, only if it throws, updates the row whose id is groupId with the
     * same values. The insert's exception is discarded, so only an update failure reaches the
     * caller as a ValidationException.
     */
    public void updateGroupInfoValues(ContentValues values, int groupId) {
        try {
            database.insert("group_info", values);
            return;
        } catch (Exception e) {
            // do nothig
        }
        String whereClause = "id = " + groupId;
        try {
            database.update("group_info", values, whereClause, null);
            return;
        } catch (Exception e) {
            Logger.logError("ChatDBhelper", "failed to update group info:", e);
            throw new ValidationException(ChatStatusCodes.ErrorCode.FAILED_DB_OPERATION.getCode(), "failed to update group info ", e);
        }
    }

    public void saveGroupInfo(Group g) {
        // Status 3 deletes the group_info row and the group's contacts row and saves nothing.
        // Failures of these two deletes are not caught here.
        if (g.getUserMemberStatus() == 3) {
            String whereClause = "id = " + g.getId();
            database.delete("group_info", whereClause, null);
            String contactClause = " contact_id = " + g.getId() + " and chat_type = 1";
            database.delete("contacts", contactClause, null);
            return;
        }
        ContentValues values = new ContentValues();
        values.put("id", g.getId());
        values.put("name", g.getGroupName());
        values.put("group_type", g.getGroupType());
        values.put("group_created_id", g.getGroupCreator());

        values.put("group_status", g.getGroupStatus());

        // A zero status or visibility is left out, so an update keeps the value already stored
        // instead of overwriting it with 0.
        if (g.getUserMemberStatus() != 0) {
            values.put("user_member_status", g.getUserMemberStatus());
        }
        if (g.getVisibility() != 0) {
            values.put("member_role", g.getVisibility());
        }
        try {
            database.insert("group_info", values);
        } catch (Exception e) {
            String whereClause = "id = " + g.getId();
            try {
                database.update("group_info", values, whereClause, null);
            } catch (Exception e2) {
                Logger.logError("ChatDBhelper", "failed to update group info:", e2);
                throw new ValidationException(ChatStatusCodes.ErrorCode.FAILED_DB_OPERATION.getCode(), "failed to update group info ", e2);
            }

        }
        // One ContentValues is reused for every member. Both of its keys are overwritten on each
        // pass, so no value carries over from one member to the next.
        values = new ContentValues();
        List<Message> messages = g.getMessages();
        // Members are replaced only when the group carries a non-empty list: existing
        // group_members rows are deleted and each id is then inserted. A null or empty list leaves
        // the stored members untouched.
        if (messages != null && !messages.isEmpty()) {

            String whereClause = "group_id = " + g.getId();
            try {
                database.delete("group_members", whereClause, null);
            } catch (Exception e) {
                Logger.logError("ChatDBhelper", "failed to update group info:", e);
            }

            for (Message m : messages) {
                values.put("group_id", g.getId());
                values.put("member_id", m.getTimestamp());
                try {
                    database.insert("group_members", values);
                } catch (Exception e) {
                    whereClause = "group_id = " + g.getId() + " AND member_id = " + m.getTimestamp();
                    try {
                        database.update("group_members", values, whereClause, null);
                    } catch (Exception e2) {
                        Logger.logError("ChatDBhelper", "failed to update group members:", e2);
                        throw new ValidationException(ChatStatusCodes.ErrorCode.FAILED_DB_OPERATION.getCode(), "failed to update group members info ", e2);
                    }
                }
            }
        }

    }


    /**
     * Adds or refreshes the contacts row that lists the group as a chat, with chat_type 1 and
     * contact_type 4. A non-zero createdDate is stored and, when someone other than the current
     * user created the group, also marks one unread message and increments the badge count. A
     * createdDate of zero skips all three.
     */
    public void saveGroupContact(Group g, long createdDate) {
        ContentValues values = new ContentValues();
        values.put("contact_id", g.getId());
        values.put("contact_name", g.getGroupName());
        values.put("chat_type", 1);
        values.put("contact_type", 4);
        values.put("is_active", 1);
        if (createdDate != 0) {
            values.put("created_date", createdDate);

            if (g.getGroupCreator() != WACApplication.getInstance().getCurrentUser().getUserId()) {
                values.put("unread_message_count", 1);
                BadgeManager bm = new BadgeManager();
                bm.incrementUnreadCount();
            }
        }
        try {
            database.insert("contacts", values).longValue();
            return;
        } catch (Exception e) {
            // nothing to be done
        }
        // On the update path the unread count is removed, so an existing row keeps its own count
        // instead of being reset to 1.
        values.remove("unread_message_count");
        String whereClause = " contact_id = " + g.getId() + " and chat_type = 1";
        try {
            database.update("contacts", values, whereClause, null);
        } catch (Exception e) {
            Logger.logError("ChatDBhelper", "failed to update group contact:", e);
            throw new ValidationException(ChatStatusCodes.ErrorCode.FAILED_DB_OPERATION.getCode(), "failed to update group contact ", e);
        }
    }

    /**
     * Saves every group in one transaction, marked successful only when no saveGroupInfo call
     * throws; otherwise endTransaction runs without the mark and the exception propagates. A null
     * or empty list does nothing.
     */
    public void saveGroupInfoList(List<Group> groups) {
        if (groups != null && !groups.isEmpty()) {
            database.beginTransaction();
            try {
                for (Group g : groups) {
                    saveGroupInfo(g);
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }

        }

    }

}
