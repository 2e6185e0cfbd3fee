/*
 * Holds a request-style message built on BaseMessage: an action name, a JSON param object, a JSON
 * extra object and a subtype. The JSONObject fields keep the references passed to their setters.
 */
package com.drateno.chat.model;

import org.json.JSONObject;

public class IQMessage extends BaseMessage {

    private String action;
    private JSONObject param;
    private JSONObject extra;
    /**
     * Starts at -1 rather than 0, so an instance whose subtype was never set reports -1.
     */
    private int subtype = -1;

    public int getSubtype()
    {
        return this.subtype;
    }

    public void setSubtype(int subtype)
    {
        this.subtype = subtype;
    }

    public void setAction(String action)
    {
        this.action = action;
    }

    public void setParam(JSONObject param)
    {
        this.param = param;
    }
    
    public String getAction()
    {
        return this.action;
    }

    public void setExtra(JSONObject extra)
    {
        this.extra = extra;
    }

    public JSONObject getParam()
    {
        return this.param;
    }

    public JSONObject getExtra()
    {
        return this.extra;
    }

    @Override
    public String toString()
    {
        // extra is not included in this text.
        return "IQMessage{" +
                "type=" + type +
                "subtype=" + subtype +
                ", action='" + action + '\'' +
                ", param=" + param +
                '}';
    }
}
