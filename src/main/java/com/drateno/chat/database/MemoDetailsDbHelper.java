/*
 * Persists Memo objects in the memo_details table through the WacDatabaseHelper given to the
 * constructor. addMemo writes one row per memo. getMemos reads all rows back through parseMemo,
 * which turns each cursor row into a Memo and reformats its creation date for display.
 * markMemoRead rewrites the read flag and text of one row, and deleteMemos clears the table.
 * Database and parse failures are logged where shown and rethrown as ValidationException.
 */
package com.drateno.chat.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.drateno.chat.exceptions.ValidationException;
import com.drateno.chat.errors.ChatStatusCodes.ErrorCode;
import com.drateno.chat.model.Memo;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MemoDetailsDbHelper {

	public WacDatabaseHelper database;
	public MemoDetailsDbHelper(WacDatabaseHelper helper) {
		database = helper;
	}


	/**
	 * Reads the cursor's current row, so the caller must already have moved it onto a row; any
	 * failure, including a creationDate that does not match the input pattern, is logged and
	 * rethrown as ValidationException.
	 */
	private Memo parseMemo(Cursor cursor) {
		Memo memo =  new Memo();
		int intValue;
		String value;
		try {
			intValue = cursor.getInt(cursor.getColumnIndex("id"));
			// -1 is treated as no id, leaving the Memo default.
			if (-1 != intValue) {
				memo.setMemoId(intValue);
			}

			value = cursor.getString(cursor.getColumnIndex("subject"));
			if (null != value) {
				memo.setSubject(value);
			}
			value = cursor.getString(cursor.getColumnIndex("memoText"));
			if (null != value) {
				memo.setMemoText(value);
			}
			value = cursor.getString(cursor.getColumnIndex("creatorName"));
			if (null != value) {
				memo.setCreatorName(value);
			}
			long creatorId = cursor.getLong(cursor.getColumnIndex("creatorId"));
			if (null != value) {
				memo.setCreatorId(creatorId);
			}

			value = cursor.getString(cursor.getColumnIndex("creationDate"));
			if (null != value) {
				// Converts the stored form, with milliseconds and a numeric zone such as +0000,
				// into a display form with day, short month, year, weekday and 12-hour time; both
				// formats use the default locale, and output uses the default time zone.
				SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
				Date date = inputFormat.parse(value);

				SimpleDateFormat outputFormat = new SimpleDateFormat("d MMM yyyy (EEE) - hh:mm a");
				value = outputFormat.format(date);

				memo.setCreationDate(value);
			}
			// Any positive value reads as true, matching the 1 or 0 that addMemo and markMemoRead
			// store.
			memo.setReadFlag(cursor.getInt(cursor.getColumnIndex("readFlag")) > 0);
			String thumbnailUrl = null;
			thumbnailUrl = cursor.getString(cursor.getColumnIndex("thumbnailUrl"));
			// Null and empty URLs are both left unset.
			if (!AppUtils.isNullOrEmpty(thumbnailUrl)) {
				memo.setThumbnailUrl(thumbnailUrl);
			}

		} catch (Exception exception) {
			Logger.logError("MemoDetailsDBHelper", "failed get memo from db", exception);
			throw new ValidationException(ErrorCode.DB_USER_UPDATE_FAILED.getCode(),
					"failed get memo from db", exception);
		}

		return memo;
	}
	/**
	 * Get all the data from memo details table. 
	 * @return the stored memos without their text, or null when the query returns no cursor
	 */
	public List<Memo> getMemos() {
		Logger.logDebug("MemoDetailsDBHelper", "getMemoListFromDB - Start");
		List<Memo> memoList = null;

		try {

			// Newest first on the raw text: SQLite's datetime() gives NULL for the stored zone offset
			// without a colon (+0000), the only form MemoConverter and parseMemo parse.
			String selectQuery = "select * from memo_details ORDER by creationDate DESC";
			Cursor cursor = database.rawQuery(selectQuery);
			if (cursor != null) {
				memoList =  new ArrayList<Memo>();

				while (cursor.moveToNext()) {
					Memo memo = parseMemo(cursor);
					// The text is dropped from each listed memo, while the table row keeps it.
					memo.setMemoText(null);
					memoList.add(memo);
				}
				cursor.close();
			}
		} catch (Exception exception) {
			throw new ValidationException(ErrorCode.DB_USER_UPDATE_FAILED.getCode(),
					"failed to get location details from db", exception);
		}
		Logger.logDebug("MemoDetailsDBHelper", "getMemoListFromDB - End");
		return memoList;
	}

	/**
	 * Inserts the row with the memo's own id and returns true for a positive row id; any failure
	 * is logged and rethrown as ValidationException.
	 */
	public boolean addMemo(Memo memo) {
		try {
			ContentValues values = new ContentValues();

			values.put("id", memo.getMemoId());
			values.put("subject", memo.getSubject());
			values.put("memoText", memo.getMemoText());
			values.put("creatorId", memo.getCreatorId());
			values.put("creationDate", memo.getCreationDateForDB());
			values.put("creatorName", memo.getCreatorName());
			values.put("readFlag", (memo.isReadFlag())?1:0);
			values.put("thumbnailUrl", memo.getThumbnailUrl());
			long rowId = database.insert("memo_details", values);
			return rowId > 0;
		} catch (Exception exception) {
			Logger.logError("MemoDetailsDBHelper", "failed to adding memo in DB", exception);
			throw new ValidationException(ErrorCode.DB_USER_UPDATE_FAILED.getCode(),
					"failed to adding memo in DB", exception);
		}
	}

	/**
	 * Returns false when the table was already empty, since no row was deleted.
	 */
	public boolean deleteMemos() {
		try {
			long deleted = database.delete("memo_details", null, null);
			Logger.logDebug("MemoDetailsDBHelper", "Memo deleted successfully..");
			return deleted > 0;
		} catch (Exception exception) {
			Logger.logError("MemoDetailsDBHelper", "failed to delete memo from db", exception);
			throw new ValidationException(ErrorCode.DB_USER_UPDATE_FAILED.getCode(),
					"failed to delete memo from db", exception);
		}
	}

	public boolean markMemoRead(Memo memo) {
		try {
			ContentValues values = new ContentValues();
			values.put("readFlag", (memo.isReadFlag())?1:0);
			values.put("memoText", memo.getMemoText());
			// The id is placed directly in the where clause; an id that matches no row gives false
			// without an exception.
			long rowCount = database.update("memo_details", values, "id = " + memo.getMemoId(), null);
			if( rowCount == 0 ) {
				return false;
			}
			Logger.logDebug("MemoDetailsDBHelper", "Memo marked as read in db successfully....");
			return true;
		} catch (Exception exception) {
			Logger.logError("MemoDetailsDBHelper", "failed to update read flag in DB", exception);
			throw new ValidationException(ErrorCode.DB_USER_UPDATE_FAILED.getCode(),
					"failed to update read flag in DB", exception);
		}
	}
}
