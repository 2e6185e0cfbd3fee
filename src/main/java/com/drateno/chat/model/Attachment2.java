package com.drateno.chat.model;

public class Attachment2 {
    private int id;

    private String name;
    private int size;

    private String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
