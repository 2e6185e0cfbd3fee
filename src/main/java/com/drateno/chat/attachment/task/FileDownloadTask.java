/*
 * Downloads a file from a URL into a download folder, under either the app cache or external
 * storage, reporting percentage progress and the outcome to a listener. downloadFile runs in
 * doInBackground and publishes progress as strings. onProgressUpdate parses those back to ints on
 * the UI thread, and onPostExecute reports success with the file name or failure with the stored
 * error. For "fs" storage the URL gets chat entity parameters, and for "fs" or "memo" storage the
 * request carries client headers and the user's token. The listener is held weakly, so callbacks
 * are skipped once it has been garbage-collected.
 */
package com.drateno.chat.attachment.task;

import android.os.AsyncTask;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.model.User;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.exceptions.ChatException;
import com.drateno.chat.utils.AppConfig;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.DeviceUtils;
import com.drateno.chat.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloadTask extends AsyncTask<String, String, Boolean> {

    public static String TAG = "FileDownloadTask";
    private String url;
    private String fileName;
    /**
     * Weak, so a pending download does not keep the listener alive.
     */
    private WeakReference<FileDownloadListener> listenerRef;
    private ErrorResponse error;
    /**
     * Chooses the cache or external storage as the base folder. It is also passed back to
     * onFileReady.
     */
    private boolean useCacheDir;
    private long entityId;
    private int entityType;
    /**
     * Compared case-insensitively with "fs" and "memo". Any other value, including null, downloads
     * with no extra headers.
     */
    String storageType;

    /**
     * inject runs first, so WACApplication.getInstance() must already be non-null.
     */
    public FileDownloadTask(FileDownloadListener listener, String url, String fileName, String storageType, boolean useCacheDir, long entityId, int entityType) {
        WACApplication.getInstance().getAppComponent().inject(this);

        this.url = url;
        this.fileName = fileName;
        listenerRef = new WeakReference<>(listener);
        this.storageType = storageType;
        this.useCacheDir = useCacheDir;
        this.entityId = entityId;
        this.entityType = entityType;

    }

    /**
     * Every path that returns false sets error first: both permission checks and all three catch
     * blocks. onFileDownloadTaskFailure therefore gets a non-null ErrorResponse.
     */
    protected Boolean downloadFile(String... params) {
        boolean result = false;


        AppUtils appUtils = new AppUtils();
        // This first check is outside the try and sets the msg_no_authorization code. The later
        // check sets no code.
        if (!appUtils.isFileDownloadAllowed()) {
            Logger.logErrorMessage(TAG, "FileDownloadTask failed : file download not allowed ");
            error = new ErrorResponse();
            error.setErrorCode(R.string.msg_no_authorization);
            return result;
        }

        File file = null;
        String path = null;
        try {

            if ("fs".equalsIgnoreCase(storageType)) {
                //pass entity type
                String chatType = null;
                if (1 == entityType) {
                    chatType = "ChatGroup";
                } else if (entityType == 0) {
                    chatType = "ChatUser";
                }
                // Example: entityType 0 with entityId 7 appends
                // "?chatEntityType=ChatUser&chatEntityId=7" to the stored url.
                url += "?chatEntityType=" + chatType + "&chatEntityId=" + entityId;
            }

            URL downloadURL = new URL(url);
            URLConnection connection = downloadURL.openConnection();

            /**
             * FS and memo downloads need the client headers
             */
            if ("fs".equalsIgnoreCase(storageType) || "memo".equalsIgnoreCase(storageType)) {
                /**
                 * For FS type, we need to add client applications id
                 */
                connection.setRequestProperty("client-id", AppConfig.CLIENT_ID);
                connection.setRequestProperty("client-secret", AppConfig.CLIENT_SECRET);
                connection.setRequestProperty("x-request-id", AppUtils.generateRandomId());

                // Pass the current user's token, if any, as cookie and header
                String xOwbToken = null;
                if (WACApplication.getInstance() != null) {
                    User currentUser = WACApplication.getInstance().getCurrentUser();
                    if (currentUser != null && currentUser.getToken() != null && currentUser.getToken().getValue() != null) {
                        xOwbToken = currentUser.getToken().getValue();
                    }
                }

                if (xOwbToken != null) {
                    connection.setRequestProperty("Cookie", "client-id=" + AppConfig.CLIENT_ID + ";x-owb-token=" + xOwbToken);
                    connection.setRequestProperty("x-owb-token", xOwbToken);
                }
            }

            connection.connect();

            // this will be useful so that you can show a tipical 0-100% progress bar
            int contentLength = connection.getContentLength();

            // download the file
            InputStream input = connection.getInputStream();
            // Repeats the permission check after connecting. The open stream is closed before
            // returning false.
            if (!new AppUtils().isFileDownloadAllowed()) {
                input.close();
                Logger.logErrorMessage(TAG, "FileDownloadTask failed case 2 : file download not allowed ");
                error = new ErrorResponse();
                return result;
            }

            if (useCacheDir) {
                path = WACApplication.getInstance().getCacheDir().getPath();
            } else {
                path = DeviceUtils.getExternalStoragePath();
            }
            File pathDir = new File(path + "/" + AppConfig.DOWNLOAD_DIR);
            if (!pathDir.exists()) {
                pathDir.mkdir();
            }

            File targetFile = new File(path + "/" + AppConfig.DOWNLOAD_DIR + "/" + fileName);
            // Same canonical-path test as in DownloadThumbnailTask. It rejects file names such as
            // "../x" before anything is written.
            if (!isInsideDirectory(pathDir, targetFile)) {
                input.close();
                throw new IOException("file name resolves outside download directory: " + fileName);
            }

            // file is assigned only after the path check passes. This means the finally block can
            // delete only a path inside the download folder, including a partly written one.
            file = targetFile;

            OutputStream output = new FileOutputStream(file);

            byte data[] = new byte[1024];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // Progress is total*100/contentLength, computed in long so the product cannot
                // overflow. Example: 512 of 2048 bytes publishes "25". It is sent as a String
                // because that is this task's progress type.
                total += count;
                // publishing the progress....
                publishProgress((int) (total * 100 / contentLength) + "");
                output.write(data, 0, count);
            }

            output.flush();

            output.close();
            input.close();
            // Set only after both streams are closed, so a failure while closing still counts as a
            // failed download.
            result = true;
        } catch (ChatException e) {
            Logger.logError(TAG, "FileDownloadTask failed ", e);
            error = new ErrorResponse();
            error.setErrorCode(e.getErrorCode());
        } catch (Exception e) {
            Logger.logError(TAG, " FileDownloadTask failed ", e);
            error = new ErrorResponse();
        } catch (OutOfMemoryError e) {
            Logger.logErrorMessage(TAG, "OutOfMemoryError" + e);
            error = new ErrorResponse();
        } finally {
            // Removes a partial or rejected download whenever result is still false.
            if (!result && (file != null)) {
                file.delete();
            }
        }

        return result;
    }

    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
    }

    /**
     * Passes the bare fileName, not a full path, together with useCacheDir, so the listener can
     * rebuild the file's location.
     */
    protected void onFileDownloaded(Boolean success) {
        if (listenerRef != null) {
            FileDownloadListener listener = listenerRef.get();
            if (listener != null) {
                if (success) {
                    listener.onFileReady(fileName, useCacheDir);
                } else {
                    listener.onFileDownloadTaskFailure(error);
                }
            }
        }

    }

    /**
     * Reads only the first value, which was published as a decimal string.
     */
    protected void onDownloadProgress(String... progress) {
        if (listenerRef != null) {
            FileDownloadListener listener = listenerRef.get();
            if (listener != null) {
                listener.onProgress(Integer.parseInt(progress[0]));
            }
        }
    }

    /**
     * All three methods are called on the UI thread, and only while the weakly held listener is
     * still reachable.
     */
    public interface FileDownloadListener {
        void onFileReady(String path, boolean filePath);

        void onFileDownloadTaskFailure(ErrorResponse error);

        void onProgress(int progress);
    }


    @Override
    protected Boolean doInBackground(String... params) {
        return downloadFile(params);
    }

    @Override
    protected void onPostExecute(Boolean isDownloaded) {
        onFileDownloaded(isDownloaded);
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        onDownloadProgress(progress);
    }

}
