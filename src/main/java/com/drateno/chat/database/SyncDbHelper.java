package com.drateno.chat.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.drateno.chat.utils.Logger;

public class SyncDbHelper {

	private WacDatabaseHelper database;
	
	/**
	 * Constructor
	 * @param helper {@link WacDatabaseHelper}
	 */
	public SyncDbHelper(WacDatabaseHelper helper) {
		database = helper;
	}
	
	/**
	 * <dl>
	 * <dt><b>Summary : </b></dt>
	 * <dd>This method returns the last sync date for caller entity.</dd>
	 * </dl>
	 * @param entityType
	 *            Caller entity.
	 * @return Last sync time in milliseconds.
	 */
	public long getLastSyncTime(int entityType) {
		long time = 0;
		Cursor cursor = null;
		// Only the first matching row is read. With no match, reading the column fails and 0 is
		// returned, the same as on any error.
		String sql = "select * from sync_information where entity_type = " + entityType;

		try {
			cursor = database.rawQuery(sql);
			if (null != cursor) {
				cursor.moveToFirst();
				time = cursor.getLong(cursor.getColumnIndex("start_time"));
			}
		} catch(Exception e) {
			//on failure the time read so far is returned
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return time;
	}
	
	/**
	 * <dl>
	 * <dt><b>Summary : </b></dt>
	 * <dd>This method stores the sync information in db.</dd>
	 * </dl>
	 * @param startTime
	 *            Start time of sync.
	 * @param endTime
	 *            End time of sync.
	 * @param entityType
	 *            Entity whose sync happened.
	 */
	public void saveSyncInfo(long startTime, long endTime, int entityType) {
		Cursor cursor = null;
		
		// The lookup matches a row whose start_time equals the new endTime, so one entity's syncs
		// chain onto a single row.
		String []params = {Long.toString(entityType), Long.toString(endTime)};
		ContentValues values = new ContentValues();
		values.put("start_time", startTime);
		try {
			
			cursor = database.getWritableDatabase().query(true, "sync_information", null,
					"entity_type = ? AND start_time = ? ", params, null, null, null, null);
			if (null != cursor) {
				// Found: that row's start_time is moved to startTime. Not found: a new row with
				// startTime, endTime and the entity is inserted.
				if (cursor.getCount() >= 1) {
					database.update("sync_information", values,
							"entity_type = ? AND start_time = ? ", params);
				} else {
					values.put("entity_type", entityType);
					values.put("end_time", endTime);
					database.insert("sync_information", values);
				}

			}
		} catch (Exception exception) {
			Logger.logError("SyncDBhelper", "error : ", exception);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

	}
	
	/**
	 * <dl>
	 * <dt><b>Summary : </b></dt>
	 * <dd>This method returns number of sync done for caller entity.
	 * </dl>
	 * @param entityType
	 *            Caller entity.
	 * @return total count of sync happened for entityType entity.
	 */
	public int getSyncCount(int entityType) {
		int size = 0;
		String sql = "select * from sync_information where entity_type = " + entityType;
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(sql);

		} catch (Exception exception) {
			Logger.logError("SyncDBhelper", "error : ", exception);
		}

		if (null != cursor) {
			// Counts every stored row for the entity. A failed query gives 0.
			size = cursor.getCount();
			cursor.close();
		}
		return size;
	}

}
