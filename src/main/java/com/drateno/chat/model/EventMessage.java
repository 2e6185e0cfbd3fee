/*
 * Holds an event carried as a BaseMessage: a subtype, ids, text, a message id, a UTC date string
 * and an optional JSON payload. Fields are set one by one through the setters and read back
 * through the getters, and no value is checked.
 */
package com.drateno.chat.model;

import org.json.JSONObject;

public class EventMessage extends BaseMessage {

    private int subtype;
    private int id;
    private int groupId;
    /**
     * Starts as the string "0", not null, so getAffMemId returns "0" until setAffMemId is called.
     */
    private String affMemId = "0";
    private String text;
    private long mid;
    private String utcDate;
    /**
     * Stores the JSONObject reference passed in, so later changes to that object show through
     * getPayload.
     */
    private JSONObject payload;
    
    public int getSubtype()
    {
        return subtype;
    }
  
    public void setPayload(JSONObject payload)
    {
        this.payload = payload;
    }
    
    public void setText(String text)
    {
        this.text = text;
    }
    
    public void setSubtype(int subtype)
    {
        this.subtype = subtype;
    }
    
    public void setMid(long mid)
    {
        this.mid = mid;
    }
    
    public int getId()
    {
        return id;
    }
    
    public void setAffMemId(String affMemId)
    {
        this.affMemId = affMemId;
    }
    
    public void setId(int id)
    {
        this.id = id;
    }
    
    public int getGroupId()
    {
        return groupId;
    }
    
    public void setUtcDate(String utcDate)
    {
        this.utcDate = utcDate;
    }
    
    public void setGroupId(int groupId)
    {
        this.groupId = groupId;
    }
    
    public String getText()
    {
        return text;
    }
    
    public String getAffMemId()
    {
        return this.affMemId;
    }
    
    public JSONObject getPayload()
    {
        return payload;
    }
    
    public long getMid()
    {
        return mid;
    }
    
    public String getUtcDate()
    {
        return utcDate;
    }

    @Override
    public String toString()
    {
        // type is the field inherited from BaseMessage. payload is left out of this text, and mid
        // is printed inside quotes even though it is a long.
        return "EventMessage{" +
                "type=" + type +
                ", subtype=" + subtype +
                ", id=" + id +
                ", groupId=" + groupId +
                ", affMemId='" + affMemId + '\'' +
                ", text='" + text + '\'' +
                ", mid='" + mid + '\'' +
                ", utcDate='" + utcDate + '\'' +
                '}';
    }   
}
