/*
 * Validates a local image and uploads it for the current user on a background thread, then reports
 * the result to a listener. execute takes the file path first and the file name second.
 * uploadPhoto checks both, runs validatePhoto, and calls UserRepository.uploadPhoto only when that
 * returns 1. A failed validation code or a ChatException code is stored in the error field, which
 * deliverResult passes to onUploadPhotoFailed on the UI thread. Bad arguments and other exceptions
 * leave error null.
 */
package com.drateno.chat.account;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.core.UserRepository;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.exceptions.ChatException;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.Logger;

import java.io.File;
import java.lang.ref.WeakReference;

import javax.inject.Inject;

public class UploadPhotoTask extends AsyncTask<String, Void, Boolean> {

    /**
     * Holds the last value from validatePhoto; 1 means the photo passed, and any other value
     * becomes the error code.
     */
    private int resultCode;
    private ErrorResponse error;

    private WeakReference<UploadPhotoListener> listenerRef;

    @Inject
    UserRepository repository;

    public UploadPhotoTask(UploadPhotoListener listener) {
        this.listenerRef = new WeakReference<UploadPhotoListener>(listener);
        WACApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return uploadPhoto(params);
    }

    @Override
    protected void onPostExecute(Boolean status) {
        deliverResult(status);
    }

    /*
     * Task methods
     */

    /**
     * Validate the photo before uploading.
     * Returns 1 when the photo is valid, otherwise an error code.
     */
    private int validatePhoto(String fileName, String filePath) {

        Logger.logDebug("UploadPhotoTask",
                "Uploading photo: filename=" + fileName + "\nPath=" + filePath);

        // The checks run in the order size, dimensions, extension, and the first failure returns
        // its code. An oversized file with a bad extension therefore reports 1035, not 1037.
        File file = new File(filePath);
        // The limit is 1024 * 1024 * 5 = 5,242,880 bytes, and a file of exactly that size already
        // fails. File.length() returns 0 for a missing file, so a missing file passes this check
        // and is caught by the dimension check.
        if (file.length() >= 1024 * 1024 * 5) {
            return 1035;
        }

        // Check the dimensions
        BitmapFactory.Options o = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile reads only the image size into outWidth and
        // outHeight and does not allocate pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, o);

        int imageWidth = o.outWidth;
        int imageHeight = o.outHeight;

        // Both sides must be at least 100 pixels; for example, 120 by 90 returns 1036. A file that
        // cannot be decoded leaves both sizes at -1, so it also returns 1036.
        if (imageWidth < 100 || imageHeight < 100) {
            return 1036;
        }

        //Check the file name
        String fileExt = AppUtils.getFileExtension(fileName);
        // The extension returned by AppUtils.getFileExtension is compared ignoring case, so PNG
        // and png both pass.
        if (!fileExt.equalsIgnoreCase("jpg") && !fileExt.equalsIgnoreCase("jpeg") && !fileExt
                .equalsIgnoreCase("bmp") && !fileExt.equalsIgnoreCase("png")) {
            return 1037;
        }

        return 1;
    }

    protected Boolean uploadPhoto(String... params) {
        if (params != null && params.length >= 2) {
            String filePath = params[0];
            String fileName = params[1];
            if (filePath != null && !filePath.isEmpty() && fileName != null && !fileName
                    .isEmpty()) {
                //Validate the photo before uploading to server
                resultCode = validatePhoto(fileName, filePath);

                // A rejected photo is never sent, and its error carries the validation code rather
                // than one from the repository.
                if (resultCode != 1) {
                    error = new ErrorResponse();
                    error.setErrorCode(resultCode);
                    error.setErrorMessageResId(R.string.error_message);
                    Logger.logDebug("UploadPhotoTask",
                            "failed to upload photo : " + resultCode);
                    return false;
                }

                try {
                    /*
                     * Upload photo to the server
                     */
                    int userId = WACApplication.getInstance().getCurrentUser().getUserId();
                    repository.uploadPhoto(filePath, fileName, userId);
                    return true;
                } catch (ChatException e) {
                    Logger.logError("UploadPhotoTask", "failed to upload photo  : ", e);
                    error = new ErrorResponse();
                    error.setErrorCode(e.getErrorCode());
                    error.setErrorMessageResId(R.string.error_message);
                } catch (Exception e) {
                    // Other exceptions are only logged and leave error null, so the listener may
                    // receive null.
                    Logger.logError("UploadPhotoTask", "failed to upload photo  : ", e);
                }
            }
        } else {
            // Reached when params is null or has fewer than two entries. An empty or null path or
            // name instead falls through silently to return false.
            Logger.logDebug("UploadPhotoTask", "parameters should be proper for uploading photo");
        }
        return false;
    }

    /**
     * Delivers result to the listener
     * or error in case of failure
     */
    protected void deliverResult(Boolean result) {
        super.onPostExecute(result);
        if (listenerRef != null) {
            UploadPhotoListener listener = listenerRef.get();
            if (listener != null) {
                if (result) {
                    listener.onPhotoUploaded();
                } else {
                    listener.onUploadPhotoFailed(error);
                }
            }
        }
    }

    /*
     * Listener
     */
    public interface UploadPhotoListener {
        void onPhotoUploaded();

        void onUploadPhotoFailed(ErrorResponse e);
    }

}
