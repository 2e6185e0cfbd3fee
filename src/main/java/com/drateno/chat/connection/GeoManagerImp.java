/*
 * Fetches the country and time zone lists with plain GETs and hands the bodies to GeoConverter;
 * nothing is stored, so every call goes to the network.
 */
package com.drateno.chat.connection;

import com.drateno.chat.converter.GeoConverter;
import com.drateno.chat.core.FeedSource;
import com.drateno.chat.http.HttpGetClient;
import com.drateno.chat.model.UserInfo;
import com.drateno.chat.model.UserSession;
import com.drateno.chat.utils.AppConfig;

import java.util.List;

/**
 * Country and time zone lookups against AppConfig.BASE_URL, for the signup and profile pickers.
 * Failures propagate as the ChatException subtypes of HttpGetClient.
 */
public class GeoManagerImp implements FeedSource {

    private HttpGetClient httpGetClient;

    private GeoConverter geoParser;

    public GeoManagerImp(HttpGetClient httpGetClient, GeoConverter geoParser) {
        this.httpGetClient = httpGetClient;
        this.geoParser = geoParser;
    }

    /**
     * The time zones, from GET /timezones.
     */
    @Override
    public List<UserSession> getTimeZones() {
        String url = AppConfig.BASE_URL + "/timezones";
        String response = httpGetClient.get(url);
        // Time zones are returned as UserSession objects, the type the FeedSource method declares
        // for them.
        return geoParser.parseTimeZones(response);
    }

    /**
     * The countries, from GET /countries.
     */
    @Override
    public List<UserInfo> getCountries() {
        String url = AppConfig.BASE_URL + "/countries";
        String response = httpGetClient.get(url);
        // Countries come back as UserInfo objects that the converter builds from the raw body.
        return geoParser.parseCountries(response);
    }
}
