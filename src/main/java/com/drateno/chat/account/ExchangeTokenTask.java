/*
 * Asks UserRepository on a background thread which LoginRequirement applies, and reports success
 * or failure to a listener. doInBackground ignores its arguments and runs exchangeToken, and
 * onPostExecute passes the Boolean to deliverResult on the UI thread. Only a ChatException fills
 * the error field, which then carries its code to onTokenExchangeFailure. Every other failure
 * reports null.
 */
package com.drateno.chat.account;

import android.os.AsyncTask;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.core.UserRepository;
import com.drateno.chat.errors.ChatStatusCodes;
import com.drateno.chat.errors.ChatStatusCodes.LoginRequirement;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.exceptions.ChatException;
import com.drateno.chat.utils.Logger;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

/**
 * Task for exchanging the user token
 */
public class ExchangeTokenTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Set only in the ChatException branch of exchangeToken and read afterwards by deliverResult.
     */
    private ErrorResponse error;

    private WeakReference<ExchangeTokenListener> listenerRef;

    @Inject
    UserRepository repository;

    public ExchangeTokenTask(ExchangeTokenListener listener) {
        listenerRef = new WeakReference<ExchangeTokenListener>(listener);
        // Must run before execute so that repository is set when exchangeToken calls it.
        WACApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return exchangeToken(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        deliverResult(result);
    }

    /*
     * Task methods
     */
    protected Boolean exchangeToken(Void... params) {
        ChatStatusCodes.LoginRequirement requirement = LoginRequirement.LOGIN_REQUIRED;
        try {
            requirement = repository.checkLoginRequirement();

            // The requirement is logged at debug level before it is tested, so failed checks still
            // leave a trace of the value.
            Logger.logDebug("ExchangeTokenTask",
                    "user token status :::::::: :" + requirement);

            // Only these two requirements count as success. Any other value, including
            // LOGIN_REQUIRED, returns false with error null, so onTokenExchangeFailure receives null.
            if (LoginRequirement.LOGIN_NOT_REQUIRED == requirement
                    || LoginRequirement.TOKEN_EXCHANGE_NOT_REQUIRED == requirement) {
                return true;
            }
        } catch (ChatException e) {
            Logger.logError("ExchangeTokenTask",
                    "Error while exchanging token :", e);
            error = new ErrorResponse();
            error.setErrorCode(e.getErrorCode());
            error.setErrorMessageResId(R.string.error_message);
        } catch (Exception e) {
            Logger.logError("ExchangeTokenTask",
                    "Error : ", e);
        }

        return false;
    }

    /**
     * Delivers result to the listener
     * or error in case of failure
     */
    protected void deliverResult(Boolean result) {
        // result is unboxed, so it must not be null; exchangeToken only ever returns true or
        // false.
        if (listenerRef != null) {
            ExchangeTokenListener listener = listenerRef.get();
            if (listener != null) {
                if (result) {
                    listener.onTokenExchanged();
                } else {
                    listener.onTokenExchangeFailure(error);
                }
            }
        }
    }

    /*
     * Listener
     */

    public interface ExchangeTokenListener {
        void onTokenExchanged();

        void onTokenExchangeFailure(ErrorResponse e);
    }

}
