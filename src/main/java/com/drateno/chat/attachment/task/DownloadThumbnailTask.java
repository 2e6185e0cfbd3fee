/*
 * Looks up an attachment record by id, downloads its thumbnail over HTTP into a thumbnail folder
 * under the app cache, decodes it to a Bitmap and hands the result to a listener. doInBackground
 * runs downloadThumbnail off the main thread, which stores thumbnail, thumbnailFile and error in
 * fields. onPostExecute then reads those fields on the UI thread and calls at most one listener
 * method. For file-storage ("fs") attachments, the URL gets chat entity query parameters and the
 * request carries client headers plus the current user's token. attachmentRepo is injected in the
 * constructor, so it is set before execute can be called.
 */
package com.drateno.chat.attachment.task;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.drateno.chat.core.MessageDao;
import com.drateno.chat.model.Attachment;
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
import java.net.URL;
import java.net.URLConnection;

import javax.inject.Inject;

/**
 * One instance handles one thumbnail. As an AsyncTask it can be executed only once, and the fields
 * it fills in the background are read back in onPostExecute.
 */
public class DownloadThumbnailTask extends AsyncTask<Void, Void, Boolean> {

    private long attachmentId;
    /**
     * Used only as an argument to fetchAttachment.
     */
    private boolean encrypted;
    /**
     * Set only on the success path, after the file is fully written, and passed to
     * onThumbnailReady.
     */
    private Bitmap thumbnail;
    private File thumbnailFile;
    public static String TAG = "DownloadThumbnailTask";
    /**
     * A download-not-allowed check sets it without a code. A ChatException sets it with that
     * exception's code.
     */
    private ErrorResponse error;
    /**
     * Not used by the download itself. It is handed back unchanged, with position, so the caller
     * can match the result to its view and row.
     */
    private ImageView imageView;
    private int position;
    private long entityId;
    /**
     * In the fs query, 1 maps to ChatGroup and 0 maps to ChatUser. Any other value leaves chatType
     * null, which string concatenation writes as "null".
     */
    private int entityType;
    /**
     * Filled by the constructor's inject call. Calling fetchAttachment on it is the first step of
     * every download.
     */
    @Inject
    MessageDao attachmentRepo;

    /**
     * Both methods are called on the UI thread from onPostExecute. Each run fires at most one of
     * them.
     */
    public interface DownloadThumbnailListener {
        void onThumbnailReady(Bitmap thumbnail, ImageView imageView, int position, File thumbnailFile);

        void onDownloadThumbnailFailed(ErrorResponse error);
    }

    private DownloadThumbnailListener listener;

    /**
     * Stores every argument before injecting. WACApplication.getInstance() must already be
     * non-null, or the inject call throws a NullPointerException.
     */
    public DownloadThumbnailTask(DownloadThumbnailListener listener, long attachmentId, boolean encrypted, ImageView imageView, int position, long entityId, int entityType) {
        this.listener = listener;
        this.attachmentId = attachmentId;
        this.encrypted = encrypted;
        this.imageView = imageView;
        this.position = position;
        this.entityId = entityId;
        this.entityType = entityType;

        WACApplication.getInstance().getAppComponent().inject(this);
    }

    /**
     * Returns true only once the file is written and decoded. On a null attachment, a generic
     * exception or OutOfMemoryError, error stays null, so onDownloadThumbnailFailed may receive null.
     */
    protected Boolean downloadThumbnail(Void... params) {
        // Stays false unless every step through decoding succeeds. The finally block reads it to
        // decide whether to delete the file.
        boolean result = false;
        try {
            Attachment attachment = attachmentRepo.fetchAttachment(attachmentId, encrypted, entityId, entityType);
            if (attachment != null) {

                AppUtils appUtils = new AppUtils();
                // Checked before any network work. The same check runs again after the input
                // stream opens.
                if (!appUtils.isFileDownloadAllowed()) {
                    Logger.logErrorMessage(TAG, "FileDownloadTask failed : file download not allowed ");
                    error = new ErrorResponse();
                    return result;
                }
                String sUrl = attachment.getS3Url();

                /**
                 * In this case, we are downloading images from FS and
                 * we need to pass the chat entity type and id as parameters
                 */
                if("fs".equalsIgnoreCase(attachment.getFileStorageContentType())){
                    String chatType = null;
                    if(1 == entityType){
                        chatType = "ChatGroup";
                    } else if(entityType == 0){
                        chatType = "ChatUser";
                    }

                    // Example: for entityType 1 and entityId 42, a URL that already contains
                    // "?a=1" gets "&chatEntityType=ChatGroup&chatEntityId=42" appended. A URL
                    // without "?" gets the same text with "?" as the separator.
                    sUrl += ( sUrl.contains("?") ? "&":"?") + "chatEntityType="+chatType+"&chatEntityId="+entityId;
                    Logger.logInfo(TAG, "S3Url Thumbnail"+sUrl);
                }
                URL url = new URL(sUrl);
                // openConnection does not send anything yet. Request headers must be set before
                // connect().
                URLConnection connection = url.openConnection();

                if("fs".equalsIgnoreCase(attachment.getFileStorageContentType())){
                    /**
                     * For FS type, we need to add client applications id
                     */
                    connection.setRequestProperty("client-id", AppConfig.CLIENT_ID);
                    connection.setRequestProperty("client-secret", AppConfig.CLIENT_SECRET);
                    // A fresh id is generated for each request.
                    connection.setRequestProperty("x-request-id", AppUtils.generateRandomId());

                    // Pass the current user's token, if any, as cookie and header
                    String xOwbToken = null;
                    if(WACApplication.getInstance() != null) {
                        User currentUser = WACApplication.getInstance().getCurrentUser();
                        if(currentUser != null && currentUser.getToken() != null && currentUser.getToken().getValue() != null) {
                            xOwbToken = currentUser.getToken().getValue();
                        }
                    }

                    // Without a token, neither Cookie nor x-owb-token is sent, but the client
                    // headers above still are.
                    if(xOwbToken != null){
                        connection.setRequestProperty("Cookie","client-id="+AppConfig.CLIENT_ID+";x-owb-token="+xOwbToken);
                        connection.setRequestProperty("x-owb-token", xOwbToken);
                    }
                }

                // After this call, setRequestProperty throws IllegalStateException, so all headers
                // have to be set above it.
                connection.connect();

                InputStream input = connection.getInputStream();
                // Repeats the permission check now that the stream is open. The stream is closed
                // before returning false.
                if (!new AppUtils().isFileDownloadAllowed()) {
                    input.close();
                    Logger.logErrorMessage(TAG, "FileDownloadTask failed case 2 : file download not allowed ");
                    error = new ErrorResponse();
                    return result;
                }

                // getContentLength returns -1 when the length is unknown, so the cache is cleared
                // only when a known length is larger than the cache partition's usable space.
                if (connection.getContentLength() > WACApplication.getInstance().getCacheDir().getUsableSpace()) {
                    Logger.logErrorMessage(TAG, "OutOfMemory: clearing cache");
                    DeviceUtils.clearDirectory(WACApplication.getInstance().getCacheDir().getAbsolutePath());
                }

                String path = WACApplication.getInstance().getCacheDir().getPath();

                // mkdir creates only this last folder, because the cache directory already exists.
                // If the folder is still missing, FileOutputStream throws FileNotFoundException,
                // and the generic catch handles it.
                File pathDir = new File(path+ "/" + AppConfig.THUMBNAIL_DIR);
                if(!pathDir.exists()){
                    pathDir.mkdir();
                }

                String pathToFile = path + "/" + AppConfig.THUMBNAIL_DIR + "/" + AppUtils.appendTimestampToName(attachment.getFileName(), attachment.getId());

                // Canonical paths resolve ".." segments and symbolic links, so a name such as
                // "../x" fails this test. The IOException it throws lands in the generic catch,
                // which leaves error null.
                if (!isInsideDirectory(pathDir, new File(pathToFile))) {
                    input.close();
                    throw new IOException("file name resolves outside thumbnail directory: " + pathToFile);
                }

                // The loop below copies the body in 1 KB chunks until read returns -1 at end of
                // stream.
                OutputStream output = new FileOutputStream(pathToFile);

                byte data[] = new byte[1024];
                int count;
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }

                // Flushed and closed before the file is reopened for its size and for decoding.
                output.flush();

                output.close();
                input.close();

                // thumbnailFile is assigned only here, so the cleanup in finally can act only
                // after writing has finished, for example when decodeBitmap throws.
                thumbnailFile = new File(pathToFile);
                Logger.logDebug(TAG, "Thumbnail file size for "+pathToFile+" : "+ AppUtils.formatFileSize(thumbnailFile.length()));
                thumbnail = AppUtils.decodeBitmap(thumbnailFile);

                result = true;

                Logger.logDebug(TAG, "Thumbnail saved successfully : " + pathToFile);
            } else {
                Logger.logDebug(TAG, "attachment is null ");
            }

        } catch (ChatException e) {
            Logger.logError(TAG, "DownloadThumbnailTask", e);
            error = new ErrorResponse();
            error.setErrorCode(e.getErrorCode());
        } catch (Exception ex) {
            Logger.logError(TAG, " DownloadThumbnailTask failed ", ex);
        } catch (OutOfMemoryError e) {
            Logger.logErrorMessage(TAG, "OutOfMemoryError" + e);
            DeviceUtils.clearDirectory(WACApplication.getInstance().getCacheDir().getAbsolutePath());
        } finally {
            // On any failure after the write, this removes the saved file so a half-handled
            // thumbnail is not left in the cache.
            if (!result && (thumbnailFile != null)) {
                thumbnailFile.delete();
            }
        }

        return result;
    }

    /**
     * A separator is appended before the prefix test so a sibling cannot match. Example: for
     * directory /c/thumbs, the file /c/thumbs2/a fails against /c/thumbs/. getCanonicalPath can
     * throw IOException, which propagates to the caller's catch.
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
    }

    /**
     * The listener is held by a strong reference, unlike the weak reference in FileDownloadTask,
     * so the callback fires as long as a listener was passed in.
     */
    protected void onThumbnailDownloaded(Boolean sendResponse) {
        if (listener != null) {
            DownloadThumbnailListener callback = listener;
            if (callback != null) {
                if (sendResponse) {
                    Logger.logDebug(TAG, "send response back on Ui :" + position);
                    callback.onThumbnailReady(thumbnail, imageView, position, thumbnailFile);
                } else {
                    Logger.logDebug(TAG, "failed sending response back on Ui :" + position);
                    callback.onDownloadThumbnailFailed(error);
                }
            } else {
                Logger.logDebug(TAG, "Response is null " + sendResponse);
            }
        }

    }

    /**
     * Runs on AsyncTask's worker thread. Nothing here may touch imageView directly.
     */
    @Override
    protected Boolean doInBackground(Void... voids) {
        return downloadThumbnail(voids);
    }

    /**
     * Runs on the UI thread. AsyncTask skips it and calls onCancelled instead when the task was
     * cancelled.
     */
    @Override
    protected void onPostExecute(Boolean isThumbnailDownloaded) {
        onThumbnailDownloaded(isThumbnailDownloaded);
    }
}
