/*
 * Holds an id, a name, a sender id and an alert string. The id is set through setMemoId, and only
 * the id and the name have getters.
 */
package com.drateno.chat.model;

public class Attachment2 {
    private int id;

    private String name;
    private int senderId;

    private String alert;

    public int getId() {
        return id;
    }

    public void setMemoId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }
}
