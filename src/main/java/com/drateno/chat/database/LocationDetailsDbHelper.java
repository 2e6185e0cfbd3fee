/*
 * Stores device location fixes in the location_details table and trip history in the journey_map
 * table, all through the WacDatabaseHelper passed to the constructor. getLocations and addLocation
 * map between table columns and DeviceLocation, while deleteLocation and deleteAllLocations remove
 * rows. Journeys are passed around as LocationList objects that hold LocationPoint entries.
 * saveJourneys flattens each point into one journey_map row, and getJourneys rebuilds one
 * LocationList per trip_number. The two table groups share only the helper, so their methods can
 * be called in any order. Failures in getLocations, addLocation and the outer getJourneys query
 * surface as ValidationException, while delete failures in deleteLocation and deleteAllLocations
 * and per-row save failures are logged or ignored.
 */
package com.drateno.chat.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.drateno.chat.exceptions.ValidationException;
import com.drateno.chat.errors.ChatStatusCodes.ErrorCode;
import com.drateno.chat.model.DeviceLocation;
import com.drateno.chat.model.LocationList;
import com.drateno.chat.model.LocationPoint;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * This class helps to update the location db and the journey map.
 */
public class LocationDetailsDbHelper {

	/**
	 * Shared helper that every method here queries, inserts and deletes through; it is public and
	 * set once by the constructor.
	 */
	public WacDatabaseHelper database;
	public LocationDetailsDbHelper(WacDatabaseHelper helper) {
		database = helper;
	}


	/**
	 * Get all the data from location details table. 
	 * @return the stored locations, or null when the query returns no cursor
	 */
	public List<DeviceLocation> getLocations() {
		// A null cursor returns null instead of this list, so callers must handle both null and an
		// empty list for a table with no rows.
		List<DeviceLocation> locationList  =  new ArrayList<>();
		Logger.logDebug("LocationDetailsDBHelper", "getLocationsFromDB - Start");
		try {  
			String selectQuery = "select * from location_details order by device_time ASC";
			// Any exception while querying or reading rows is wrapped in ValidationException by
			// the catch below.
			Cursor cursor = database.rawQuery(selectQuery);
			if (cursor == null) {
				return null;
			}	
			DeviceLocation deviceLocation;
			while (cursor.moveToNext()) {
				deviceLocation = new DeviceLocation();
				String value = cursor.getString(cursor.getColumnIndex("latitude"));
				if (value != null) {
					deviceLocation.setLatitude(value);
				}

				value = cursor.getString(cursor.getColumnIndex("longitude"));
				if (value != null) {
					deviceLocation.setLongitude(value);
				}
				value = cursor.getString(cursor.getColumnIndex("device_time"));
				if (value != null) {
					deviceLocation.setDeviceTime(value);
				}

				// -1 acts as a sentinel for an unset event type, leaving the DeviceLocation
				// default in place.
				int intValue = cursor.getInt(cursor.getColumnIndex("gps_event_type"));
				if (-1 != intValue) {
					deviceLocation.setGpsEventType(intValue);
				}
				// The column is read as a short and narrowed to byte, so only its low 8 bits
				// survive; for example 300 becomes 44, and a stored -1 is skipped like the event
				// type.
				byte byteValue = (byte) cursor.getShort(cursor.getColumnIndex("location_data_type"));
				if (-1 != byteValue) {
					deviceLocation.setLocationDataType(byteValue);
				}

				value = cursor.getString(cursor.getColumnIndex("trip_name"));
				if(!AppUtils.isNullOrEmpty(value)) {
					deviceLocation.setTripName(value);
				}
				// Unlike the columns above, accuracy and distance are guarded by whether the
				// column exists: getColumnIndex gives -1 for an absent column, and only then is
				// the value skipped.
				intValue = cursor.getColumnIndex("accuracy");
				if (-1 != intValue) {
					deviceLocation.setAccuracy(cursor.getInt(intValue));
				}
				
				intValue = cursor.getColumnIndex("distance");
				if (-1 != intValue) {
					deviceLocation.setDistance(cursor.getLong(intValue));
				}

				locationList.add(deviceLocation);
			}
			cursor.close();

		}catch (Exception exception) {
			throw new ValidationException(ErrorCode.DB_USER_UPDATE_FAILED.getCode(),
					"failed to get location details from db", exception);
		}

		return locationList;
	}

	/**
	 * Deleting the journey map
	 */
	public void deleteJourneys() {
		// A null where-clause removes every journey_map row, and the count is only logged;
		// exceptions are not caught here and reach the caller.
		int result = database.delete("journey_map", null, null);
		Logger.logDebug("LocationDetailsDBHelper", "delete journey records :" + result);
	}

	/**
	 * This function will return the journey map, one entry per trip
	 * 
	 * @return journey map
	 */
	public List<LocationList> getJourneys(int count) {
		Cursor cursor = null;
		List<LocationList> listOfLocationList = new ArrayList<>();
		try {
			// Distinct rows grouped by trip_number in descending order give one outer row per
			// trip, highest trip number first; only trip_number is used from that row, and the
			// points come from a second query per trip.
			cursor = database.getWritableDatabase().query(true, "journey_map", null, null, null, "trip_number", null, "trip_number DESC", null);
			if (cursor != null) {
				// Tracks the trip of the previous point so the first point of each trip is flagged
				// verified; with trips 5 then 3, the first row of trip 5 is verified (5 differs
				// from 0), its later rows are not, and the first row of trip 3 is verified again.
				// A first trip numbered 0 gets no verified point.
				int oldTripNumber = 0;
				while (cursor != null && cursor.moveToNext()) {
					LocationList locationList = new LocationList();
					// These indexes are taken from the outer cursor but used on tripCursor; both
					// queries select every column of journey_map, so the positions match.
					int dateColIndex = cursor.getColumnIndex("date");
					int tripStatusColIndex = cursor.getColumnIndex("trip_status");
					int tripNumberColIndex = cursor.getColumnIndex("trip_number");
					int tripDistColIndex = cursor.getColumnIndex("trip_distance");
					int dayDiffIndex = cursor.getColumnIndex("day_diff");
					int tripNameIndex = cursor.getColumnIndex("trip_name");
					int tripDurationIndex = cursor.getColumnIndex("tripDuration"); 
					int createdTimeIndex = cursor.getColumnIndex("created_time");
					int locationIndex = cursor.getColumnIndex("location");
					int areaIndex = cursor.getColumnIndex("area");
					int cityIndex = cursor.getColumnIndex("city");
					int countryIndex = cursor.getColumnIndex("country");
					int pincodeIndex = cursor.getColumnIndex("pincode");
					int distanceIndex = cursor.getColumnIndex("distance");
					int gpsEventTypeIndex = cursor.getColumnIndex("gps_event_type");
					int tripId = cursor.getInt(tripNumberColIndex);
					String tripIds[] = new String[]{Integer.toString(tripId)};
					Cursor tripCursor = null;
					//Query data for every trip
					try {
						// Fetches every row of this one trip, in whatever order the database
						// returns them, since no orderBy is given.
						tripCursor = database.getWritableDatabase().query(false, "journey_map", null, "trip_number = ? ", tripIds, null, null, null, null);
						if (tripCursor != null) {
							List<LocationPoint> locationPoints = new ArrayList<>();
							while (tripCursor.moveToNext()) {
								LocationPoint locationPoint = new LocationPoint();
								locationPoint.setLabel(tripCursor.getString(dateColIndex));
								locationPoint.setType((byte) tripCursor.getInt(tripStatusColIndex));
								int trip = tripCursor.getInt(tripNumberColIndex);
								locationPoint.setPointIndex(trip);
								if (trip != oldTripNumber) {
									locationPoint.setVerified(true);
									oldTripNumber = trip ;
								} 
								// Fields are reused for journey data, mirroring saveJourneys:
								// timestamp carries trip_distance, provider carries trip_name and
								// pointIndex the trip number.
								locationPoint.setTimestamp(tripCursor.getLong(tripDistColIndex));
								locationPoint.setProvider(tripCursor.getString(tripNameIndex));
								locationPoint.setDuration(tripCursor.getLong(tripDurationIndex));
								// Place details are attached only when created_time is non-null;
								// otherwise the point has no DeviceLocation.
								String value = tripCursor.getString(createdTimeIndex);
								if (value != null) {
									DeviceLocation location = new DeviceLocation();
									location.setCreatedTime(value);
									value = tripCursor.getString(areaIndex);
									if (value != null) {
										location.setArea(value);
									}
									value = tripCursor.getString(cityIndex);
									if (value != null) {
										location.setCity(value);
									}
									value = tripCursor.getString(locationIndex);
									if (value != null) {
										location.setLocation(value);
									}
									value = tripCursor.getString(countryIndex);
									if (value != null) {
										location.setCountry(value);
									}
									value = tripCursor.getString(pincodeIndex);
									if (value != null) {
										location.setPinCode(value);
									}
									location.setDayDiff((byte) tripCursor.getInt(dayDiffIndex));
									location.setGpsEventType(tripCursor.getInt(gpsEventTypeIndex));
									location.setDistance(tripCursor.getLong(distanceIndex));
									locationPoint.setLocation(location);
								}
								locationPoints.add(locationPoint);
							}
							// The first row returned for the trip becomes its primary point.
							if (locationPoints.get(0) != null) {
								locationPoints.get(0).setPrimary(true);
							}
							locationList.setLocations(locationPoints);
						}
					} catch (Exception exception) {
						// a trip that cannot be read is added without its points
					} finally {	
						if (tripCursor != null) {
							tripCursor.close();
						}   
					}
					listOfLocationList.add(locationList);
				}
			}
		} catch (Exception exception) {
			Logger.logDebug("LocationDetailsDBHelper", "failed to get journey map from db" + exception);
			// Failures of the outer query or loop are logged and rethrown, and the finally block
			// still closes the outer cursor.
			throw new ValidationException(ErrorCode.FAILED_DB_OPERATION.getCode(), " failed to get journey map from db ", exception);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		} 
		return listOfLocationList;
	}

	/**
	 * Saves the journeys; nothing is saved when the journey map already holds more than 10 dates.
	 * @param journeys
	 */ 
	public void saveJourneys(List<LocationList> journeys) {
		Cursor cursor1 = null;
		try {
			// Grouping by date makes getCount the number of distinct dates: 11 or more dates skips
			// the whole save, while 10 still allows it.
			cursor1 = database.getWritableDatabase().query("journey_map", null, null, null, "date", null, null);
			if (cursor1 != null && cursor1.getCount() > 10) {
				Logger.logDebug("LocationDetailsDBHelper", "addJourneyToDB : return " + cursor1.getCount());
				return;
			} 
		} catch (Exception e) {
			// a failed count check does not stop the insert
		} finally { 
			if (cursor1 != null) { 
				cursor1.close(); 
			}
		}

		// Each point is inserted on its own with no enclosing transaction, so a failing insert is
		// logged and the remaining points are still written; a null or empty journey list or point
		// list writes nothing.
		if (journeys != null && journeys.size() > 0) {
			for (LocationList locationList : journeys) {
				List<LocationPoint> list = locationList.getLocations();
				if (list != null && list.size() > 0 ) {
					for (LocationPoint locationPoint : list) {
						try { 
							ContentValues values = new ContentValues();
							values.put("date", locationPoint.getLabel());
							values.put("trip_status", locationPoint.getType());
							values.put("trip_number", locationPoint.getPointIndex());//tripNumber
							values.put("trip_distance", locationPoint.getTimestamp());//tripDistance
							values.put("trip_name", locationPoint.getProvider());//tripName
							values.put("tripDuration", locationPoint.getDuration());
							DeviceLocation location = locationPoint.getLocation();
							// Without a DeviceLocation, only the trip columns go into the insert
							// and the place columns are left out.
							if(location != null ) {
								values.put("day_diff", location.getDayDiff());
								values.put("created_time", location.getCreatedTime());
								values.put("location", location.getLocation());
								values.put("area", location.getArea());
								values.put("city", location.getCity());
								values.put("country", location.getCountry());
								values.put("pincode", location.getPinCode());
								values.put("distance", location.getDistance());
								values.put("gps_event_type", location.getGpsEventType());
							}

							database.insert("journey_map", values);
						} catch (Exception e) {
							Logger.logDebug("LocationDetailsDBHelper", "DeviceLocation added to journey map failed.." + e);
						} 
					}
				}
			}
		}    
	}

	/**
	 * This function will save location information in database.
	 * 
	 * @param location
	 *            {@link DeviceLocation}
	 * @return true if a row was inserted
	 */
	public boolean addLocation(DeviceLocation location) {

		// A null location throws inside the try and becomes ValidationException, as does any
		// failure of the delete or insert.
		try {
			ContentValues values = new ContentValues();
			values.put("latitude", location.getLatitude());
			values.put("longitude", location.getLongitude());
			values.put("device_time", location.getDeviceTime());
			values.put("gps_event_type", location.getGpsEventType());
			values.put("trip_name", location.getTripName());
			values.put("accuracy", location.getAccuracy());
			values.put("distance", location.getDistance());
			values.put("location_data_type",location.getLocationDataType());

			//only one entry with gps_event_type 0 is kept
			if (location.getGpsEventType() == 0) {
				database.delete("location_details","gps_event_type = 0" , null);
			}
			// Returns true only for a positive row id.
			long rowNo = database.insert("location_details", values);
			Logger.logDebug("LocationDetailsDBHelper", "DeviceLocation added to db successfully..");
			return rowNo > 0;
		} catch(Exception exception) {
			throw new ValidationException(ErrorCode.DB_USER_UPDATE_FAILED.getCode(),
					"db location details insersion failed", exception);
		}
	}

	/**
	 * This is to delete the location using time entry in DB. The last 3 characters
	 * of the device time are stripped and the rest is matched as a prefix.
	 * 
	 * @param location
	 *            {@link DeviceLocation}
	 */
	public void deleteLocation(DeviceLocation location) {

		// Read outside the try, so a null location throws NullPointerException to the caller; a
		// null time, or one shorter than 3 characters, fails inside and is silently ignored.
		String deviceTime = location.getDeviceTime();
		try {
			//strip the last 3 characters from the time string and add '%' suffix for LIKE  operator
			deviceTime = deviceTime.substring(0, deviceTime.length() - 3) + "%";
			long deleted = database.delete("location_details", "device_time like ?",
					new String []{ deviceTime });
			if (deleted > 0) {
				Logger.logDebug("LocationDetailsDBHelper", "DeviceLocation deleted successfully.."+ location);
			}
		} catch(Exception exception) {
			//failures are ignored
		}
	}

	/**
	 * Delete all locations
	 */
	public void deleteAllLocations() {

		try {
			// Errors are logged and swallowed, so callers cannot tell a failed delete from an
			// empty table.
			int deleted = database.delete("location_details", null, null);
			if (deleted > 0) {
				Logger.logDebug("LocationDetailsDBHelper","deleted all location entries: " + deleted);
			}
		} catch(Exception e) {
			Logger.logDebug("LocationDetailsDBHelper","delete all location entries: " + e);
		}
	}
}
