/*
 * Parses the country and time-zone list replies into lists of UserInfo and UserSession, one object
 * per array element, in the server's order. Both methods follow one shape: parse the array, map
 * each element with opt getters, and on any failure log the raw reply and rethrow it as
 * SyncException.
 */
package com.drateno.chat.converter;

import com.drateno.chat.exceptions.SyncException;
import com.drateno.chat.model.UserInfo;
import com.drateno.chat.model.UserSession;
import com.drateno.chat.utils.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps the country and time zone lists onto the lookup holders the pickers show: a country is a
 * UserInfo (id in level, name in nickname, dial code in phone) and a time zone a UserSession (id in
 * userId, name in sessionToken).
 */
public class GeoConverter {

    /**
     * Parses [{"id","countryName","dialCode"}].
     */
    public List<UserInfo> parseCountries(String countriesRes) {
        try {
            List<UserInfo> countries = new ArrayList<>();
            JSONArray countriesArr = new JSONArray(countriesRes);
            for (int i = 0; i < countriesArr.length(); i++) {
                // getJSONObject throws for a non-object element, so one bad entry fails the whole
                // list.
                JSONObject countryObj = countriesArr.getJSONObject(i);
                UserInfo country = new UserInfo();
                // For a missing key, optInt gives 0 and optString gives an empty string rather
                // than null, so a country without a dialCode still gets a non-null phone.
                country.setLevel(countryObj.optInt("id"));
                country.setNickname(countryObj.optString("countryName"));
                country.setPhone(countryObj.optString("dialCode"));
                countries.add(country);
            }
            return countries;
        } catch (Exception e) {
            Logger.logErrorMessage("GeoConverter", " countries " + countriesRes);
            throw new SyncException(600, "countries parse failed", e);
        }
    }

    /**
     * Parses [{"id","timezone"}].
     */
    public List<UserSession> parseTimeZones(String timeZonesRes) {
        try {
            List<UserSession> timeZones = new ArrayList<>();
            JSONArray timeZonesArr = new JSONArray(timeZonesRes);
            for (int i = 0; i < timeZonesArr.length(); i++) {
                JSONObject timeZoneObj = timeZonesArr.getJSONObject(i);
                UserSession timeZone = new UserSession();
                // The defaults match those for countries: a missing id is 0 and a missing timezone
                // is an empty string.
                timeZone.setUserId(timeZoneObj.optInt("id"));
                timeZone.setSessionToken(timeZoneObj.optString("timezone"));
                timeZones.add(timeZone);
            }
            return timeZones;
        } catch (Exception e) {
            Logger.logErrorMessage("GeoConverter", " time zones " + timeZonesRes);
            throw new SyncException(600, "time zones parse failed", e);
        }
    }
}
