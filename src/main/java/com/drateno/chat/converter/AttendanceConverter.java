/*
 * Converts attendance JSON into AttendanceRecord objects, each holding a DeviceLocation, and
 * converts a record back to JSON text. parseAttendanceRegisterList reads a JSON array and sends
 * each element, as a string, through toAttendanceRegister. That method fills the DeviceLocation
 * from the nested "deviceLocation" object and from several top-level keys. toJsonString writes
 * back only a subset: the reference location name, the office id, the coordinates, the place id
 * and the formatted address. Failures in any method become a SyncException with code 600.
 */
package com.drateno.chat.converter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.drateno.chat.model.AttendanceRecord;
import com.drateno.chat.model.DeviceLocation;
import com.drateno.chat.exceptions.SyncException;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.Logger;

public class AttendanceConverter {
    /**
     * Expects the text of a single JSON object. Empty strings and an officeId of 0 or less are
     * skipped, so the matching setters are never called and the model defaults remain.
     */
    public AttendanceRecord toAttendanceRegister(String attendanceAddressStr) {
        AttendanceRecord attendanceRegister = new AttendanceRecord();
        DeviceLocation deviceLocation = new DeviceLocation();
        try {
            JSONObject jsonObject = new JSONObject(attendanceAddressStr);
            // Only address fields come from the nested object; the coordinates and the date are
            // read from the top level below.
            if (jsonObject.has("deviceLocation")) {
                JSONObject jsonObject1 = jsonObject.getJSONObject("deviceLocation");
                if (jsonObject1.has("location")) {
                    String location = jsonObject1.getString("location");
                    if (!AppUtils.isNullOrEmpty(location))
                        deviceLocation.setLocation(location);
                }
                if (jsonObject1.has("area")) {
                    String area = jsonObject1.getString("area");
                    if (!AppUtils.isNullOrEmpty(area))
                        deviceLocation.setArea(area);
                }
                if (jsonObject1.has("city")) {
                    String city = jsonObject1.getString("city");
                    if (!AppUtils.isNullOrEmpty(city))
                        deviceLocation.setCity(city);
                }
                if (jsonObject1.has("country")) {
                    String country = jsonObject1.getString("country");
                    if (!AppUtils.isNullOrEmpty(country))
                        deviceLocation.setCountry(country);
                }
                if (jsonObject1.has("pincode")) {
                    String pinCode = jsonObject1.getString("pincode");
                    if (!AppUtils.isNullOrEmpty(pinCode))
                        deviceLocation.setPinCode(pinCode);
                }
                if (jsonObject1.has("formattedAddress")) {
                    String address = jsonObject1.getString("formattedAddress");
                    if (!AppUtils.isNullOrEmpty(address))
                        deviceLocation.setFormattedAddress(address);
                }
                if (jsonObject1.has("placeId")) {
                    String placeId = jsonObject1.getString("placeId");
                    if (!AppUtils.isNullOrEmpty(placeId))
                        deviceLocation.setPlaceId(placeId);
                }
            }
            // These three top-level values are stored on the DeviceLocation, not on the record;
            // "displayDate" becomes its createdTime. Latitude and longitude are kept as strings
            // here.
            if (jsonObject.has("latitude")) {
                String latitude = jsonObject.getString("latitude");
                if (!AppUtils.isNullOrEmpty(latitude))
                    deviceLocation.setLatitude(latitude);
            }
            if (jsonObject.has("longitude")) {
                String longitude = jsonObject.getString("longitude");
                if (!AppUtils.isNullOrEmpty(longitude))
                    deviceLocation.setLongitude(longitude);
            }
            if (jsonObject.has("displayDate")) {
                String displayDate = jsonObject.getString("displayDate");
                if (!AppUtils.isNullOrEmpty(displayDate))
                    deviceLocation.setCreatedTime(displayDate);
            }
            // For example, an officeId of 0 or -1 leaves the office id unset, matching
            // toJsonString, which also writes the id only when it is greater than 0.
            if (jsonObject.has("officeId")) {
                int officeId = jsonObject.getInt("officeId");
                if (officeId > 0)
                    attendanceRegister.setOfficeId(officeId);
            }
            if (jsonObject.has("officeName")) {
                String officeName = jsonObject.getString("officeName");
                if (!AppUtils.isNullOrEmpty(officeName))
                    attendanceRegister.setOfficeName(officeName);
            }
            if (jsonObject.has("userRefLocationName")) {
                String userRefLocationName = jsonObject.getString("userRefLocationName");
                if (!AppUtils.isNullOrEmpty(userRefLocationName))
                    attendanceRegister.setUserRefLocationName(userRefLocationName);
            }
            // The DeviceLocation is attached even when no location key was present, so parsed
            // records always have a non-null location object.
            attendanceRegister.setDeviceLocation(deviceLocation);
            return attendanceRegister;
        } catch (Exception e) {
            Logger.logErrorMessage("AttendanceConverter", "failed to convert to attendanceRegister");
            throw new SyncException(600, "failed to convert attendance json to AttendanceRegister", e);
        }
    }

    /**
     * Needs a non-null DeviceLocation on a non-null record. A record without one fails inside the
     * try block and surfaces as a SyncException.
     */
    public String toJsonString(AttendanceRecord attendanceRegister) {
        // The log call runs before the null check, so a null record is logged too, at error level.
        Logger.logErrorMessage("AttendanceConverter", "forAttendanceRegister attendanceRegister" + attendanceRegister);
        if (attendanceRegister == null)
            return null;
        try {
            JSONObject jsonObject = new JSONObject();
            String userRefLocationName = attendanceRegister.getUserRefLocationName();
            if (!AppUtils.isNullOrEmpty(userRefLocationName))
                jsonObject.put("userRefLocationName", userRefLocationName);
            int officeId = attendanceRegister.getOfficeId();
            if (officeId > 0)
                jsonObject.put("officeId", officeId);
            // Coordinates are turned from strings into numbers. "12.97" becomes 12.97 and is
            // written; "0" parses to 0.0 and is omitted; non-numeric text throws
            // NumberFormatException, which the catch block turns into a SyncException.
            if (!AppUtils.isNullOrEmpty(attendanceRegister.getDeviceLocation().getLatitude())) {
                double latitude = Double.parseDouble(attendanceRegister.getDeviceLocation().getLatitude());
                if (latitude != 0.0) {
                    jsonObject.put("latitude", latitude);
                }
            }
            if (!AppUtils.isNullOrEmpty(attendanceRegister.getDeviceLocation().getLongitude())) {
                double longitude = Double.parseDouble(attendanceRegister.getDeviceLocation().getLongitude());
                if (longitude != 0.0) {
                    jsonObject.put("longitude", longitude);
                }
            }
            // Only placeId and formattedAddress go into the nested object, so area, city, country,
            // pincode and the date are not written back. The "deviceLocation" key is always
            // present, as {} when both values are empty.
            JSONObject jsonObject1 = new JSONObject();
            String placeId = attendanceRegister.getDeviceLocation().getPlaceId();
            if (!AppUtils.isNullOrEmpty(placeId))
                jsonObject1.put("placeId", placeId);
            String formattedAddress = attendanceRegister.getDeviceLocation().getFormattedAddress();
            if (!AppUtils.isNullOrEmpty(formattedAddress))
                jsonObject1.put("formattedAddress", formattedAddress);
            jsonObject.put("deviceLocation", jsonObject1);
            return jsonObject.toString();
        } catch (Exception e) {
            throw new SyncException(600, "failed to convert location to json", e);
        }
    }

    /**
     * An empty array gives an empty list. Each element is fetched with getString and parsed again
     * as JSON by toAttendanceRegister. If any element fails, the whole input is logged and no
     * partial list is returned.
     */
    public List<AttendanceRecord> parseAttendanceRegisterList(String attendanceAddressStr) {
        try {
            List<AttendanceRecord> attendanceAddressList = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(attendanceAddressStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                attendanceAddressList.add(toAttendanceRegister(jsonArray.getString(i)));
            }
            return attendanceAddressList;
        } catch (Exception e) {
            Logger.logErrorMessage("AttendanceConverter", "failed to convert to attendance Address list:" + attendanceAddressStr);
            throw new SyncException(600, "failed to convert attendance address list", e);
        }
    }
}
