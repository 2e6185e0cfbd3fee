package com.drateno.chat.core;

import com.drateno.chat.core.model.OrganizationInfo;

/**
 * Maps a type string to an OrganizationInfo.
 */
public interface Resolver {
    public OrganizationInfo resolve(String resolvertType);
}
