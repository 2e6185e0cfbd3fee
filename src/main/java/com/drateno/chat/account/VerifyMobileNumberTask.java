/*
 * Verifies a mobile number through UserRepository on a background thread and hands the resulting
 * ProfileGroup to a listener. The result object itself signals success: deliverResult calls
 * onVerified for a non-null ProfileGroup and onVerifyError otherwise. Only a ChatException fills
 * the error field, and it records the code without a message resource.
 */
package com.drateno.chat.account;

import android.os.AsyncTask;

import com.drateno.chat.core.UserRepository;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.model.ProfileGroup;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.exceptions.ChatException;
import com.drateno.chat.utils.Logger;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

/**
 * Task to verify a mobile number.
 */
public class VerifyMobileNumberTask extends AsyncTask<String, Void, ProfileGroup> {

    private ErrorResponse error;

    private WeakReference<VerifyMobileNumberListener> listenerRef;

    @Inject
    UserRepository repository;

    public VerifyMobileNumberTask(VerifyMobileNumberListener listener) {
        listenerRef = new WeakReference<>(listener);
        WACApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    protected ProfileGroup doInBackground(String... params) {
        return verifyMobileNumber(params);
    }

    @Override
    protected void onPostExecute(ProfileGroup user) {
        deliverResult(user);
    }

    /*
     * Task methods
     */
    protected ProfileGroup verifyMobileNumber(String... params) {
        // Only the first string is used. Null or empty params return null with error null, and a
        // null number is passed to the repository unchecked.
        if (params != null && params.length > 0) {
            String mobileNumber = params[0];

            try {
                ProfileGroup user = repository.verifyMobileNumber(mobileNumber);
                return user;
            } catch (ChatException e) {
                Logger.logError("VerifyMobileNumberTask",
                        "failed to verify mobile number ", e);
                // Only the code is recorded; no message resource id is set, unlike the
                // ErrorResponse built by the other tasks.
                int error_code = e.getErrorCode();
                error = new ErrorResponse();
                error.setErrorCode(error_code);

            } catch (Exception e) {
                // Other exceptions are only logged and leave error null, which onVerifyError then
                // receives.
                Logger.logError("VerifyMobileNumberTask",
                        "failed to verify mobile number : ", e);
            }
        }
        return null;
    }

    protected void deliverResult(ProfileGroup user) {
        super.onPostExecute(user);
        if (listenerRef != null) {
            VerifyMobileNumberListener listener = listenerRef.get();
            if (listener != null) {
                // A null ProfileGroup returned without an exception is also treated as failure,
                // with error still null.
                if (user != null) {
                    listener.onVerified(user);
                } else {
                    listener.onVerifyError(error);
                }
            }
        }
    }

    /*
     * Listener
     */
    public interface VerifyMobileNumberListener {
        void onVerified(ProfileGroup user);

        void onVerifyError(ErrorResponse e);
    }


}
