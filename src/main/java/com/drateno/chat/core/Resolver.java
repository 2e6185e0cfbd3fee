package com.drateno.chat.core;

import com.drateno.chat.model.Organization2;

/**
 * Maps a device token to an Organization2.
 */
public interface Resolver {
    public Organization2 registerDevice(String deviceToken);
}
