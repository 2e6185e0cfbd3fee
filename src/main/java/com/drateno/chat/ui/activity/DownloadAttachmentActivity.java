/*
 * Shows one image attachment full-screen and fetches it if needed. onCreate reads the attachment
 * id, file name and a Message from the intent, fills the header from that Message, then looks for
 * the file in external storage, then in the app cache. If neither has it and the network is up,
 * GetAttachmentTask runs; its onAttachmentLoaded callback starts FileDownloadTask, and onFileReady
 * decodes the cached file into the zoomable preview. A failure in either task shows a toast and
 * closes the screen. The save button copies the cached file to external storage on a background
 * thread, and it is ignored while the progress layout is visible.
 */
package com.drateno.chat.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.attachment.task.FileDownloadTask;
import com.drateno.chat.attachment.task.GetAttachmentTask;
import com.drateno.chat.custom.BoldTextView;
import com.drateno.chat.custom.CustomTouchImageView;
import com.drateno.chat.custom.FontTextView;
import com.drateno.chat.model.Attachment;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.model.Message;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.image.ImageLoadCallback;
import com.drateno.chat.image.ImageLoader;
import com.drateno.chat.utils.AppConfig;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.DeviceUtils;
import com.drateno.chat.utils.Logger;
import com.drateno.chat.utils.MessageHelper;
import com.drateno.chat.utils.UiUtils;

import java.io.File;

/**
 * Listens to both tasks, so the metadata callback can start the download and the download callback
 * can show the result.
 */
public class DownloadAttachmentActivity extends CommonActivity implements FileDownloadTask.FileDownloadListener, GetAttachmentTask.GetAttachmentListener {

    @BindView(R.id.downloadAttachmentHeaderContactNameTV)
    BoldTextView downloadAttachmentHeaderContactNameTV;
    @BindView(R.id.downloadAttachmentHeaderContactStatusNameTV)
    FontTextView downloadAttachmentHeaderContactStatusNameTV;
    @BindView(R.id.downloadAttachmentHeaderPhotoIV)
    ImageView downloadAttachmentHeaderPhotoIV;
    @BindView(R.id.downloadAttachmentHeaderPhotoInitialTV)
    FontTextView downloadAttachmentHeaderPhotoInitialTV;
    @BindView(R.id.downloadAttachmentSaveIV)
    ImageView downloadAttachmentSaveIV;
    @BindView(R.id.imagePreviewIV)
    CustomTouchImageView imagePreviewIV;
    @BindView(R.id.imagePreviewProgressRL)
    RelativeLayout imagePreviewProgressRL;
    @BindView(R.id.imagePreviewRL)
    RelativeLayout imagePreviewRL;

    /**
     * The sender, receiver, header photo URL (taken from the body), timestamp and priority all
     * come from this Message. The timestamp and priority are passed unchanged to both tasks.
     */
    private Message contact;
    private Unbinder unbinder;
    /**
     * Zero and an empty name are the defaults when the intent lacks these extras. Together they
     * form the local file name through AppUtils.getAttachmentFileName, so onCreate must set them
     * before it builds any path.
     */
    private long attachmentId = 0;
    private String attachmentFileName = "";

    /**
     * The result arrives in onAttachmentLoaded or onAttachmentFailed, because this activity is
     * passed as the listener.
     */
    private void fetchAttachment(long attachmentId, long timeStamp, int priority) {
        GetAttachmentTask getAttachmentTask = new GetAttachmentTask(DownloadAttachmentActivity.this, attachmentId, timeStamp, priority);
        getAttachmentTask.execute();
    }

    /**
     * The file path goes to UiUtils.correctOrientation together with the decoded bitmap, so the
     * image is adjusted before it is shown.
     */
    private void setPreviewBitmap(Bitmap image, String path) {
        Bitmap correctBmp = UiUtils.correctOrientation(image, path);
        imagePreviewIV.setImageBitmap(correctBmp);

    }

    private void showFile(File fileName) {

        // The spinner is hidden before decoding, so a file that fails to decode leaves an empty
        // preview rather than a progress view that never goes away.
        imagePreviewProgressRL.setVisibility(View.GONE);
        Bitmap bitmap = decodePreview(fileName);
        if (bitmap != null) {
            setPreviewBitmap(bitmap, fileName.getAbsolutePath());
        }
    }

    /**
     * The picture at full size for the preview; DownloadMemoAttachmentActivity shows a memo's
     * image the same way.
     */
    static Bitmap decodePreview(File fileName) {
        Bitmap bitmap = null;

        // A plain full-size decode is tried first. Only an OutOfMemoryError switches to
        // AppUtils.decodeSampledBitmap.
        try {
            bitmap = BitmapFactory.decodeFile(fileName.getAbsolutePath());
        } catch (OutOfMemoryError e) {
            bitmap = AppUtils.decodeSampledBitmap(fileName);
        }
        if (bitmap != null) {
            // very large images are decoded again at a reduced size
            if (bitmap.getWidth() > 3379 || bitmap.getHeight() > 3379) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 8;
                bitmap = BitmapFactory.decodeFile(fileName.getAbsolutePath(), options);
            }
        }
        return bitmap;
    }

    /**
     * A null or empty URL leaves the header as laid out. In the callback, a loaded bitmap replaces
     * the initials, a null bitmap shows the initials and hides the photo, and a recycled bitmap
     * changes nothing.
     */
    private void loadHeaderPhoto(String url) {
        if (url != null && !url.isEmpty()) {

            ImageLoader.loadImage(downloadAttachmentHeaderPhotoIV, url, new ImageLoadCallback() {
                @Override
                public void onImageLoaded(ImageView view, Bitmap bitmap, String str, boolean fromMemory) {

                    try {
                        if (bitmap != null && DownloadAttachmentActivity.this != null) {
                            if (!bitmap.isRecycled()) {
                                if (downloadAttachmentHeaderPhotoInitialTV != null) {
                                    downloadAttachmentHeaderPhotoInitialTV.setVisibility(View.GONE);
                                }
                                view.setImageBitmap(bitmap);
                                view.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (downloadAttachmentHeaderPhotoInitialTV != null) {
                                downloadAttachmentHeaderPhotoInitialTV.setVisibility(View.VISIBLE);
                            }
                            view.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        Logger.logError("DownloadAttachment", "Error : ", e);
                    }
                }
            });
        }
    }

    private void startDownload(String url, String fileName, String contentType) {
        // The local name is built the same way as in onCreate and the save handler, so a later
        // visit finds this download in the cache. This reads the contact's timestamp and priority,
        // so it needs contact to be set.
        new FileDownloadTask(DownloadAttachmentActivity.this, url, AppUtils.getAttachmentFileName(fileName, attachmentId), contentType, true, contact.getTimestamp(), contact.getPriority()).execute();
    }

    private void fillAttachmentHeader() {
        if (contact != null) {
            String name = contact.getSender();
            downloadAttachmentHeaderPhotoInitialTV.setText(AppUtils.getInitials(name));

            downloadAttachmentHeaderContactNameTV.setText(name);

            // The receiver line shows only for priority-0 messages that have a non-empty receiver;
            // in every other case it is hidden.
            if (contact.getPriority() == 0 && !AppUtils.isNullOrEmpty(contact.getReceiver())) {
                downloadAttachmentHeaderContactStatusNameTV.setText(contact.getReceiver());
            } else {
                downloadAttachmentHeaderContactStatusNameTV.setVisibility(View.GONE);
            }

            loadHeaderPhoto(contact.getBody());
        }

    }

    @Override
    public void onAttachmentLoaded(Attachment attachment) {
        Logger.logDebug("DownloadAttachment", "onGetAttachmentTaskSuccess");

        // Second step of the network path. It shows the preview area with its spinner and
        // downloads from the attachment's S3 URL. It does nothing if the activity is finishing or
        // its views were already unbound.
        if (!isFinishing() && imagePreviewRL != null) {
            imagePreviewRL.setVisibility(View.VISIBLE);
            imagePreviewProgressRL.setVisibility(View.VISIBLE);
            startDownload(attachment.getS3Url(), attachment.getFileName(), attachment.getFileStorageContentType());
        }
    }

    @Override
    public void onFileDownloadTaskFailure(ErrorResponse fileDownloadTaskFailure) {
        Logger.logDebug("DownloadAttachment", "onFileDownloadTaskFailure" + fileDownloadTaskFailure);
        // A null error falls back to a generic string; otherwise the message is looked up by error
        // code under "attachment". The screen closes in both cases.
        if (!isFinishing() && imagePreviewProgressRL != null) {
            imagePreviewProgressRL.setVisibility(View.GONE);
            Toast.makeText(DownloadAttachmentActivity.this, fileDownloadTaskFailure != null ? MessageHelper.getErrorMessage("attachment", fileDownloadTaskFailure.getCode()) : getText(R.string.download_atttachment_failed), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onFileReady(String onFileReady, boolean forDownloading) {
        Logger.logDebug("DownloadAttachment", "onFileDownloadTaskSuccess");

        if (!isFinishing() && imagePreviewProgressRL != null) {
            try {

                // onFileReady is a name relative to the cache attachment folder, the same place
                // onCreate checks. If that file is missing, the preview stays blank. An exception
                // while decoding closes the screen.
                File file = new File(WACApplication.getInstance().getCacheDir() + "/" + AppConfig.attachmentFolder + "/" + onFileReady);
                if (file.exists()) {
                    showFile(file);
                }

            } catch (Exception e) {
                finish();
            }

            // The spinner is hidden in every non-finishing case, even after a failed decode or
            // finish().
            imagePreviewProgressRL.setVisibility(View.GONE);
        }

    }

    /**
     * Progress values are ignored; only the spinner shows that work is going on.
     */
    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onAttachmentFailed(ErrorResponse error) {
        Logger.logDebug("DownloadAttachment", "onGetAttachmentTaskFailure" + error);

        // First-step failure. It uses the same toast rule as a download failure, then closes
        // without starting a download.
        if (!isFinishing()) {
            Toast.makeText(DownloadAttachmentActivity.this, error != null ? MessageHelper.getErrorMessage("attachment", error.getCode()) : getText(R.string.download_atttachment_failed), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * The system back key and the header back icon both just close the screen.
     */
    @Override
    @OnClick(R.id.downloadAttachmentBacIV)
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_download_attachment);
        unbinder = ButterKnife.bind(this);

        // Each extra is read only if present, so a missing one keeps the field default.
        if (getIntent() != null && getIntent().hasExtra("attachmentId")) {
            attachmentId = getIntent().getExtras().getLong("attachmentId");
        }
        if (getIntent() != null && getIntent().hasExtra("attachmentFileName")) {
            attachmentFileName = getIntent().getExtras().getString("attachmentFileName");
        }

        if (getIntent() != null && getIntent().hasExtra("contact")) {
            contact = getIntent().getParcelableExtra("contact");
        }
        fillAttachmentHeader();

        String fileName = AppUtils.getAttachmentFileName(attachmentFileName, attachmentId);

        File file = null;
        // External storage is checked first. A hit there means the file was already saved, so the
        // save button is hidden.
        if (AppUtils.fileExists(DeviceUtils.getExternalStoragePath() + "/" + AppConfig.attachmentFolder + "/" + fileName)) {
            downloadAttachmentSaveIV.setVisibility(View.GONE);
            file = new File(DeviceUtils.getExternalStoragePath() + "/" + AppConfig.attachmentFolder + "/" + fileName);
        } else if (!AppUtils.fileExists(WACApplication.getInstance().getCacheDir() + "/" + AppConfig.attachmentFolder + "/" + fileName)) {
            if (WACApplication.getInstance().isNetworkAvailable()) {
                imagePreviewProgressRL.setVisibility(View.VISIBLE);
                fetchAttachment(attachmentId, contact.getTimestamp(), contact.getPriority());
            } else {
                MessageHelper.showToastFromResource(WACApplication.getInstance(), R.string.error_internet);
                finish();
            }
            return;
        } else {
            file = new File(WACApplication.getInstance().getCacheDir() + "/" + AppConfig.attachmentFolder + "/" + fileName);
        }

        // Both branches that reach here have set file to an existing path.
        showFile(file);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unbinding sets the bound view fields to null, which is why the task callbacks and the
        // save thread check views for null before using them.
        if (unbinder != null) {
            unbinder.unbind();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // This application-wide flag is on only while this screen is in the foreground.
        WACApplication.getInstance().debugEnabled = false;

    }

    @Override
    protected void onResume() {
        super.onResume();
        WACApplication.getInstance().debugEnabled = true;

    }

    @OnClick(R.id.downloadAttachmentSaveIV)
    public void onSaveAttachmentClicked() {
        // While the progress layout is visible, no image has been shown yet, so a click does
        // nothing.
        if (imagePreviewProgressRL.getVisibility() == View.VISIBLE) {
        } else {
            if (AppUtils.checkStoragePermission(DownloadAttachmentActivity.this, false)) {
                String fileName = AppUtils.getAttachmentFileName(attachmentFileName, attachmentId);

                // The copy always reads from the cache path, whatever location the preview was
                // loaded from.
                final String cachePath = WACApplication.getInstance().getCacheDir() + "/" + AppConfig.attachmentFolder + "/" + fileName;
                final String downloadPath = DeviceUtils.getExternalStoragePath() + "/" + AppConfig.attachmentFolder + "/" + fileName;
                // File work runs off the UI thread. Both result toasts are posted back with
                // runOnUiThread because they touch UI.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // If this folder cannot be created, the copy's return value still decides
                        // which toast appears.
                        File directory = new File(DeviceUtils.getExternalStoragePath() + "/" + AppConfig.attachmentFolder);
                        if (!directory.exists()) {
                            directory.mkdir();
                        }



                        if (AppUtils.copyFile(cachePath, downloadPath)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(WACApplication.getInstance(), R.string.msg_save_succes, Toast.LENGTH_SHORT).show();
                                    // The null check covers the activity being destroyed and
                                    // unbound while the copy was running.
                                    if (downloadAttachmentSaveIV != null) {
                                        downloadAttachmentSaveIV.setVisibility(View.GONE);
                                    }
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(WACApplication.getInstance(), R.string.msg_save_fail, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                    }
                });
                thread.start();
            }
        }
    }

}
