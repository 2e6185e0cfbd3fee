package com.drateno.chat.core;

import com.drateno.chat.model.Memo;

import java.util.List;

/**
 * Memo-based storage. savePlace reports its result as a boolean.
 */
public interface PlaceDao {
    boolean savePlace(Memo type);

    List<Memo> getPlaces(boolean includeDeleted, int limit);

    Memo getPlace(long start);

    int getPlaceCount(int type);

}
