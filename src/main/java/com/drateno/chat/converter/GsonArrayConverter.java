/*
 * Wraps a single Gson instance to read a JSON array into a List of one given item class.
 */
package com.drateno.chat.converter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Turns a JSON array into a list of model objects with Gson, so the fields of the item class are
 * matched through their @SerializedName keys.
 */
public class GsonArrayConverter {

    private Gson gson = new Gson();

    public GsonArrayConverter() {
    }

    /**
     * A null or empty input gives null; malformed JSON throws JsonSyntaxException.
     */
    public <T> List<T> fromJsonArray(String json, Class<T> itemType) {
        // getParameterized builds the List<itemType> type at run time, which Gson needs in order
        // to create items of that class instead of maps.
        return gson.fromJson(json, TypeToken.getParameterized(List.class, itemType).getType());
    }
}
