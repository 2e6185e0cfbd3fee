package com.drateno.chat.core;

import com.drateno.chat.model.UserInfo;
import com.drateno.chat.model.UserSession;

import java.util.List;

/**
 * The two methods return different types: getItems gives sessions and getCountries gives users.
 */
public interface FeedSource {
    List<UserSession> getTimeZones();

    List<UserInfo> getCountries();
}
