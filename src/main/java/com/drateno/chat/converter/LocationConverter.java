/*
 * Converts between JSON text and the app's location models in both directions, and builds Android
 * Location objects from serialized JSON. The list methods parse or build a JSON array and hand
 * each element to the single-object methods, so the per-item rules (skipped zero coordinates, -1
 * sentinels, dropped empty strings) are decided in locationToJson and jsonToLocation. The class
 * has no fields, so calls share no state and can come in any order; only jsonToJourneyMapList
 * carries a running trip number, and only within one call. Conversion failures surface as
 * SyncException with code 600, and the parsing methods log the input JSON before throwing.
 */
package com.drateno.chat.converter;

import android.location.Location;

import com.drateno.chat.model.DeviceLocation;
import com.drateno.chat.model.LocationList;
import com.drateno.chat.model.LocationPoint;
import com.drateno.chat.exceptions.SyncException;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationConverter {

    /**
     * Serializes each location through locationToJson into one JSON array string. A null list
     * yields null rather than an empty array, while an empty list yields "[]". Null elements are
     * dropped because locationToJson returns null for them. A SyncException raised by
     * locationToJson is unchecked, so the catch below also catches it and wraps it again with the
     * list-level message, leaving the item failure as its cause.
     */
    public String listToJson(List<DeviceLocation> locationList){
        String str = null;
        if(locationList == null){
            return str;
        }

        try {
            JSONArray array =  new JSONArray();
            JSONObject jsonObj = null;
            for(DeviceLocation loc: locationList){
                jsonObj = this.locationToJson(loc);
                if(jsonObj != null) {
                    array.put(jsonObj);
                }
            }
            str = array.toString();
        } catch (Exception e) {
            throw new SyncException(600, "failed to convert location list to json", e);
        }
        return str;
    }

    /**
     * Parses a JSON array of location objects and converts each element through jsonToLocation; an
     * empty array gives an empty list, never null. An element that is not a JSON object makes
     * getJSONObject throw, so one bad element fails the whole list instead of being skipped.
     */
    public List<DeviceLocation> jsonToLocationList(String json) {
        List<DeviceLocation> locationList = new ArrayList<DeviceLocation>();
        JSONArray jsonObjects;
        try {
            jsonObjects = new JSONArray(json);
            if (jsonObjects.length() > 0) {
                DeviceLocation deviceLoc = null;
                JSONObject jsonObject = null;
                for (int i = 0; i < jsonObjects.length(); i++) {
                    jsonObject =  jsonObjects.getJSONObject(i);
                    if (jsonObject != null) {
                        // Passing the element back as text lets every per-object rule, including
                        // the nested deviceLocation unwrapping, apply to list items as well.
                        deviceLoc = this.jsonToLocation(jsonObject.toString());
                        if (deviceLoc != null) {
                            locationList.add(deviceLoc);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The whole array text is logged, and a failing element has already been logged once
            // by jsonToLocation, so one failure can produce two log entries.
            Logger.logErrorMessage("LocationConverter", "failed to convert to location:" + json);
            throw new SyncException(600, "failed to convert location json to location", e);
        }
        return locationList;
    }

    /**
     * Builds the upload form of one location and returns null only for a null argument. Optional
     * fields are written only when they carry a value, while accuracy and distanceTravelled are
     * always written, so the receiver always sees those two keys. Any failure while building,
     * including a coordinate that is not numeric text, becomes a SyncException.
     */
    public JSONObject locationToJson(DeviceLocation dloc){
        if(dloc == null)
            return null;

        JSONObject jsonObj = null;
        try{
            jsonObj = new JSONObject();
            String latitude = dloc.getLatitude();
            if(latitude != null &&  !latitude.isEmpty()){
                // Coordinates are held as strings and turned into numbers here; text that is not a
                // number throws NumberFormatException, which the catch below turns into a
                // SyncException. Example: "12.5" is written as 12.5, while "0" or "0.0" parses to
                // zero and the key is left out, so an exact zero coordinate is never sent.
                double dLatitude = Double.valueOf(latitude);
                if(dLatitude != 0){
                    jsonObj.put("latitude", dLatitude);
                }
            }

            String longitude  = dloc.getLongitude();
            if(longitude != null &&  !longitude.isEmpty()){
                // Same rule as latitude: a longitude of exactly zero is omitted.
                double dLongitude = Double.valueOf(longitude);
                if(dLongitude != 0){
                    jsonObj.put("longitude",dLongitude );
                }
            }

            String deviceDate = dloc.getDeviceTime();
            if(deviceDate != null &&  !deviceDate.isEmpty()){
                jsonObj.put("deviceDate", deviceDate);
            }
            // -1 marks an unset event type; any other value, including 0, is written.
            int gpsEvent = dloc.getGpsEventType();
            if( -1 != gpsEvent){
                jsonObj.put("gpsEvent", gpsEvent);
            }
            // The same -1 sentinel applies to the data type; the byte is widened to int both for
            // the comparison and for the put.
            byte locationDataType = dloc.getLocationDataType();
            if( -1 != locationDataType){
                jsonObj.put("locationDataType", locationDataType);
            }
            int accuracy = dloc.getAccuracy();
            // Written unconditionally, so 0 or a negative accuracy still appears in the output.
            jsonObj.put("accuracy", accuracy);


            jsonObj.put("distanceTravelled", dloc.getDistance());

            String tripName = dloc.getTripName();
            // Null and empty trip names are both left out; the emptiness test is delegated to
            // AppUtils.
            if (!AppUtils.isNullOrEmpty(tripName)) {
                jsonObj.put("tripName", tripName);
            }
        }
        catch(Exception e){
            {
                throw new SyncException(600, "failed to convert location to json", e);
            }
        }

        return jsonObj;
    }

    /**
     * Reads one location object into a new DeviceLocation, copying only keys that are present and
     * carry a usable value; missing keys leave the model's defaults. String fields skip empty
     * text, gpsEvent and distanceTravelled skip -1, and accuracy is copied as given. It never
     * returns null: input that is not a JSON object, or a key whose value cannot be read as the
     * requested type, raises SyncException after the input is logged.
     */
    public DeviceLocation jsonToLocation(String json){

        DeviceLocation dloc = new DeviceLocation();
        try {

            JSONObject jsonObject = new JSONObject(json);
            // a nested device location replaces the outer object
            if(jsonObject.has("deviceLocation")){
                JSONObject jsonDLocObject =  jsonObject.getJSONObject("deviceLocation");
                if(jsonDLocObject != null){
                    // Because this is a recursive call, nesting can repeat, and each level
                    // discards the fields beside its deviceLocation key.
                    return this.jsonToLocation(jsonDLocObject.toString());
                }
            }
            if(jsonObject.has("latitude")){
                // Coordinates stay as text here; locationToJson does the numeric conversion when
                // writing.
                String str = jsonObject.getString("latitude");
                if(str != null &&  !str.isEmpty()){
                    dloc.setLatitude(str);
                }
            }
            if(jsonObject.has("longitude")){
                String str = jsonObject.getString("longitude");
                if(str != null && !str.isEmpty()){
                    dloc.setLongitude(str);
                }
            }
            if(jsonObject.has("location")){
                String str = jsonObject.getString("location");
                if(str != null && !str.isEmpty()){
                    dloc.setLocation(str);
                }
            }
            if(jsonObject.has("area")){
                String str = jsonObject.getString("area");
                if(str != null && !str.isEmpty()){
                    dloc.setArea(str);
                }
            }
            if(jsonObject.has("city") ){
                String str = jsonObject.getString("city");
                if(str != null && !str.isEmpty()){
                    dloc.setCity(str);
                }
            }
            if(jsonObject.has("country")){
                String str = jsonObject.getString("country");
                if(str != null && !str.isEmpty()){
                    dloc.setCountry(str);
                }
            }
            if(jsonObject.has("pincode")){
                String str = jsonObject.getString("pincode");
                if(str != null && !str.isEmpty()){
                    dloc.setPinCode(str);
                }
            }
            // The server's displayDate fills the model's created time, not the device time.
            if(jsonObject.has("displayDate")){
                String str = jsonObject.getString("displayDate");
                if(str != null && !str.isEmpty()){
                    dloc.setCreatedTime(str);
                }
            }
            // deviceDate is also the key locationToJson writes from the device time, so this field
            // survives a write-then-read cycle.
            if(jsonObject.has("deviceDate")){
                String str = jsonObject.getString("deviceDate");
                if(str != null && !str.isEmpty()){
                    dloc.setDeviceTime(str);
                }
            }
            if(jsonObject.has("gpsEvent")){
                int iGpsEvent = jsonObject.getInt("gpsEvent");
                if(iGpsEvent != -1){
                    dloc.setGpsEventType(iGpsEvent);
                }
            }
            if(jsonObject.has("distanceTravelled")){
                // Read as a long and boxed; the comparison unboxes it, so only -1 is skipped and
                // every other value, including 0, is kept.
                Long distanceTravelled = jsonObject.getLong("distanceTravelled");
                if(distanceTravelled != -1){
                    dloc.setDistance(distanceTravelled);
                }
            }

            // Only this reader handles tripURL; locationToJson writes no URL key.
            if (jsonObject.has("tripURL")) {
                String str = jsonObject.getString("tripURL");
                if (str != null && !str.isEmpty()) {
                    dloc.setTripUrl(str);
                }
            }

            // Unlike the other numbers, accuracy has no sentinel value and is copied as received.
            if(jsonObject.has("accuracy")){
                int accuracy = jsonObject.getInt("accuracy");

                dloc.setAccuracy(accuracy);
            }
        } catch (Exception e) {
            Logger.logErrorMessage("LocationConverter","failed to convert to location:" + json);
            throw new SyncException(600, "failed to convert location json to location", e);
        }

        return dloc;
    }

    /**
     * Builds one LocationList per element of the outer array, turning each entry of that element's
     * tripDetails array into a LocationPoint that wraps a DeviceLocation. Point fields carry trip
     * data: provider holds the formatted day, type the trip status, pointIndex the trip number,
     * label the trip name, duration the trip duration and timestamp the trip distance. The
     * DeviceLocation holds the address, the time of day, the distance and the GPS event. Any
     * element that is not an object, or a value of the wrong type, fails the whole call.
     */
    public List<LocationList> jsonToJourneyMapList(String json) {
        List<LocationList> journeyList = new ArrayList<LocationList>();
        JSONArray jsonObjects;
        try {
            jsonObjects = new JSONArray(json);
            if (jsonObjects.length() > 0) {
                LocationList journey = null;
                List<LocationPoint> pointList = null;
                LocationPoint point = null;
                DeviceLocation deviceLoc = null;
                JSONObject jsonObject = null;
                JSONArray jsonArray = null;
                JSONObject jsonObject1 = null;
                String str = null;
                // Declared outside the journey loop, so the last trip number seen carries over
                // from one journey to the next. Because it starts at 0, a first point whose trip
                // number is 0 is not marked as a trip start.
                int iPreviousTripNumber = 0;
                int tripNumber=0;

                for (int i = 0; i < jsonObjects.length(); i++) {
                    journey = new LocationList();
                    jsonObject =  jsonObjects.getJSONObject(i);
                    if(jsonObject.has("tripDetails")){
                        jsonArray =  jsonObject.getJSONArray("tripDetails");
                        if(jsonArray != null && jsonArray.length() > 0) {
                            pointList = new ArrayList<LocationPoint>();
                            point = null;
                            deviceLoc = null;
                            for (int j = 0; j < jsonArray.length(); j++) {
                                jsonObject1 = jsonArray.getJSONObject(j);
                                if (jsonObject1 != null) {
                                    point = new LocationPoint();
                                    // Only the first entry of each tripDetails array is primary,
                                    // whatever its trip number.
                                    if(j == 0){
                                        point.setPrimary(true);
                                    }
                                    if(jsonObject1.has("displayDate")){
                                        str = jsonObject1.getString("displayDate");
                                        if (!AppUtils.isNullOrEmpty(str)) {
                                            // The day form of displayDate goes on the point; the
                                            // same value is formatted again as a time of day for
                                            // the DeviceLocation further down.
                                            point.setProvider(AppUtils.formatDate(str, "dd MMM yyyy"));
                                        }
                                    }
                                    if(jsonObject1.has("tripStatus")){
                                        // The cast keeps only the low eight bits, so a status
                                        // outside -128..127 wraps around.
                                        point.setType((byte)jsonObject1.getInt("tripStatus"));
                                    }
                                    if(jsonObject1.has("tripNumber")){
                                        tripNumber =jsonObject1.getInt("tripNumber");
                                        point.setPointIndex(tripNumber);
                                        // the first point of every new trip number starts a trip
                                        if (iPreviousTripNumber != tripNumber) {
                                            // Example: trip numbers 3, 3, 5 in order mark the
                                            // first and third points verified. If the next journey
                                            // then begins with trip number 5, its first point is
                                            // not verified, because the previous value is still 5.
                                            iPreviousTripNumber = tripNumber;
                                            point.setVerified(true);
                                        }
                                    }
                                    if(jsonObject1.has("tripName")){
                                        str = jsonObject1.getString("tripName");
                                        if (!AppUtils.isNullOrEmpty(str)) {
                                            point.setLabel(str);
                                        }
                                    }
                                    if(jsonObject1.has("tripDuration")){
                                        long duration = jsonObject1.getLong("tripDuration");
                                        // -1 means no duration; 0 and every other value are kept.
                                        if(-1 != duration){
                                            point.setDuration(duration);
                                        }
                                    }
                                    if(jsonObject1.has("tripDistanceTravelled")){
                                        // The trip's distance is stored in the point's timestamp
                                        // field.
                                        point.setTimestamp(jsonObject1.getLong("tripDistanceTravelled"));
                                    }
                                    // A fresh DeviceLocation for each point keeps address fields
                                    // from carrying over between points.
                                    deviceLoc = new DeviceLocation();
                                    if(jsonObject1.has("area")){
                                        str = jsonObject1.getString("area");
                                        // These address fields accept empty text, unlike
                                        // jsonToLocation, which drops it.
                                        if(str != null){
                                            deviceLoc.setArea(str);
                                        }
                                    }
                                    if(jsonObject1.has("location")){
                                        str = jsonObject1.getString("location");
                                        if(str != null){
                                            deviceLoc.setLocation(str);
                                        }
                                    }
                                    if(jsonObject1.has("city")){
                                        str = jsonObject1.getString("city");
                                        if(str != null ){
                                            deviceLoc.setCity(str);
                                        }
                                    }
                                    if(jsonObject1.has("country")){
                                        str = jsonObject1.getString("country");
                                        if(str != null){
                                            deviceLoc.setCountry(str);
                                        }
                                    }
                                    if(jsonObject1.has("pincode")){
                                        str = jsonObject1.getString("pincode");
                                        if(str != null){
                                            deviceLoc.setPinCode(str);
                                        }
                                    }
                                    if(jsonObject1.has("displayDate")){
                                        str = jsonObject1.getString("displayDate");
                                        if(str != null){
                                            str = AppUtils.formatDate(str, "hh:mm a").toUpperCase();
                                            deviceLoc.setCreatedTime(str);
                                        }
                                    }

                                    if(jsonObject1.has("distanceTravelled")){
                                        long distanceTravelledLong = jsonObject1.getLong("distanceTravelled");
                                        // Here 0 is the skipped value, whereas jsonToLocation
                                        // skips -1 for the same key.
                                        if(0 != distanceTravelledLong){
                                            deviceLoc.setDistance(distanceTravelledLong);
                                        }
                                    }
                                    if(jsonObject1.has("gpsEvent")){
                                        int gpsEvent = jsonObject1.getInt("gpsEvent");
                                        if(-1 != gpsEvent){
                                            deviceLoc.setGpsEventType(gpsEvent);
                                        }
                                    }
                                    point.setLocation(deviceLoc);
                                    pointList.add(point);
                                }
                            }
                            if(pointList.size() > 0){
                                journey.setLocations(pointList);
                            }
                        }
                    }
                    // Added even when tripDetails is absent or empty, so the result has one
                    // journey per outer element, in the same order.
                    journeyList.add(journey);
                }

            }
        } catch (Exception e) {
            Logger.logErrorMessage("LocationConverter","failed to convert journey map json to journey map list : " + json);
            throw new SyncException(600, "failed to convert journey map json to journey map list ", e);
        }
        return journeyList;
    }

    /**
     * Rebuilds an android.location.Location from JSON whose keys carry an m prefix. The Location
     * starts with an empty provider string, which only a non-empty mProvider replaces. Each
     * numeric key is applied only when it is non-zero, so a zero value leaves that field as the
     * new Location holds it. A value that cannot be read as a number raises SyncException after
     * the input is logged.
     */
    public Location jsonToAndroidLocation(String json){
        Location loc = new Location("");
        try {
            JSONObject jsonObject = new JSONObject(json);

            if(jsonObject.has("mLatitude")){
                double latitude =  jsonObject.getDouble("mLatitude");
                if (latitude != 0) {
                    loc.setLatitude(latitude);
                }
            }
            if(jsonObject.has("mLongitude")){
                double longitude =  jsonObject.getDouble("mLongitude");
                if (longitude != 0) {
                    loc.setLongitude(longitude);
                }
            }
            if(jsonObject.has("mTime")){
                long mTime =  jsonObject.getLong("mTime");
                if (mTime != 0) {
                    loc.setTime(mTime);
                }
            }
            if(jsonObject.has("mProvider")){
                String mProvider =  jsonObject.getString("mProvider");
                if (mProvider != null && !mProvider.isEmpty()) {
                    loc.setProvider(mProvider);
                }
            }
            if(jsonObject.has("mAccuracy")){
                double accuracy =  jsonObject.getDouble("mAccuracy");
                if (accuracy != 0) {
                    // Accuracy is read as a double and narrowed to float, so digits beyond float
                    // precision are lost.
                    loc.setAccuracy((float) accuracy);
                }
            }
            if(jsonObject.has("mAltitude")){
                double altitude =  jsonObject.getDouble("mAltitude");
                if (altitude != 0) {
                    loc.setAltitude(altitude);
                }
            }
        } catch (Exception e) {
            Logger.logErrorMessage("LocationConverter","failed to convert to location:" + json);
            throw new SyncException(600, "failed to convert location json to location", e);
        }
        return loc;
    }

}
