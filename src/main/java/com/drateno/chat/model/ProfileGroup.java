/*
 * Pairs a group name with a list of SyncRecord entries; both are stored by reference without
 * copying or checks, and the list stays null until set.
 */
package com.drateno.chat.model;

import java.util.List;

public class ProfileGroup {
    private List<SyncRecord> syncRecordList;
    private String groupName;

    public List<SyncRecord> getSyncRecordList() {
        return syncRecordList;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setSyncRecordList(List<SyncRecord> syncRecordList) {
        this.syncRecordList = syncRecordList;
    }

    public String getGroupName() {
        return groupName;
    }
}
