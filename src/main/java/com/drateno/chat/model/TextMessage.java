/*
 * Holds a text chat message on top of BaseMessage, adding the text, a group id, a message id and
 * an error code.
 */
package com.drateno.chat.model;

public class TextMessage extends BaseMessage {
   
    private String text;
    private int groupId;
    private long mid;
    /**
     * Has a getter but no setter in this class, so a newly built instance reports 0.
     */
    private int errorCode;
    
    public String getText()
    {
        return text;
    }
    
    public void setGroupId(int groupId)
    {
        this.groupId = groupId;
    }
    
    public void setMid(long mid) {
        this.mid = mid;
    }
    
    public void setText(String text)
    {
        this.text = text;
    }
    
    public int getGroupId()
    {
        return groupId;
    }

    public long getMid() {
        return mid;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
