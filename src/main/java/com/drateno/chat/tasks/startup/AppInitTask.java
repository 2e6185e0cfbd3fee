/*
 * Initializes the database on a background thread through the injected TaskRunner and reports the
 * outcome to a weakly held listener on the UI thread. initDatabase turns the result into a code: 1
 * on success and 0 when an exception is thrown. onInitResult maps that code to onInitSuccess or
 * onInitFailure.
 */
package com.drateno.chat.tasks.startup;

import android.os.AsyncTask;

import com.drateno.chat.core.TaskRunner;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.utils.Logger;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

public class AppInitTask extends AsyncTask<Void, Void, Integer> {

	public static String TAG = "AppInitTask";
	@Inject
	TaskRunner taskRunner;

	private WeakReference<AppInitListener> listenerRef;

	public AppInitTask(AppInitListener listener) {
		listenerRef = new WeakReference<>(listener);

		WACApplication.getInstance().getAppComponent().inject(this);
	}

	/**
	 * Only Exception is caught, so an Error thrown by initializeDatabase escapes doInBackground.
	 */
	protected Integer initDatabase(Void... params) {
		int resultCode = 0;
		try {
			taskRunner.initializeDatabase();
			resultCode = 1;
		} catch (Exception e) {
			Logger.logError(TAG, "failed to init db", e);
		}

		return resultCode;
	}

	/**
	 * Does nothing if the listener has already been garbage-collected. Any code other than 1
	 * counts as failure.
	 */
	protected void onInitResult(Integer resultCode) {
		if (listenerRef != null) {
			AppInitListener listener = listenerRef.get();
			if (listener != null) {
				if (resultCode == 1) {
					listener.onInitSuccess();
				} else {
					listener.onInitFailure();
				}
			}
		}
	}

	@Override
	protected Integer doInBackground(Void... params) {
		return initDatabase(params);
	}

	@Override
	protected void onPostExecute(Integer result) {
		onInitResult(result);
	}

	public interface AppInitListener {
		void onInitSuccess();

		void onInitFailure();
	}
}
