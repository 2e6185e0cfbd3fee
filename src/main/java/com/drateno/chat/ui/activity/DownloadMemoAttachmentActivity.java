/*
 * Shows a download spinner, starts FileDownloadTask for the memo file and acts on its callbacks.
 * onCreate strips the borrowed layout down to the back button and file name. It quits at once if
 * the URL or file name is missing or the network is down. onFileReady rebuilds the file's path,
 * previews an image that decodes, and otherwise opens the file externally and finishes;
 * onFileDownloadTaskFailure shows a toast and finishes.
 */
package com.drateno.chat.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.attachment.task.FileDownloadTask;
import com.drateno.chat.custom.BoldTextView;
import com.drateno.chat.custom.CustomTouchImageView;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.utils.AppConfig;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.DeviceUtils;
import com.drateno.chat.utils.Logger;
import com.drateno.chat.utils.MessageHelper;
import com.drateno.chat.utils.UiUtils;

import java.io.File;

/**
 * Downloads one memo attachment (AppUtils.openMemoAttachment: KEY_URL, KEY_FILE_NAME,
 * KEY_FILE_TYPE) into the download folder on external storage, where the memo screen finds it the
 * next time. An image is shown here; any other file is handed to a viewer app and the screen
 * closes. Uses the layout of DownloadAttachmentActivity, with the file name as the header.
 */
public class DownloadMemoAttachmentActivity extends CommonActivity implements FileDownloadTask.FileDownloadListener {

    private static final String TAG = "DownloadMemoAttachment";

    private View progressView;
    private CustomTouchImageView previewView;
    private String fileType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android refuses window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_download_attachment);

        String url = getIntent().getStringExtra("KEY_URL");
        String fileName = getIntent().getStringExtra("KEY_FILE_NAME");
        fileType = getIntent().getStringExtra("KEY_FILE_TYPE");

        progressView = findViewById(R.id.imagePreviewProgressRL);
        previewView = (CustomTouchImageView) findViewById(R.id.imagePreviewIV);
        ((BoldTextView) findViewById(R.id.downloadAttachmentHeaderContactNameTV)).setText(fileName);
        // Status, initial and photo describe a chat contact, which a memo file does not have.
        findViewById(R.id.downloadAttachmentHeaderContactStatusNameTV).setVisibility(View.GONE);
        findViewById(R.id.downloadAttachmentHeaderPhotoInitialTV).setVisibility(View.GONE);
        findViewById(R.id.downloadAttachmentHeaderPhotoIV).setVisibility(View.GONE);
        // The file is written to external storage directly, so there is nothing to save.
        findViewById(R.id.downloadAttachmentSaveIV).setVisibility(View.GONE);
        findViewById(R.id.downloadAttachmentBacIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The views are set up first, so finishing here only skips the download.
        if (url == null || AppUtils.isNullOrEmpty(fileName)) {
            finish();
            return;
        }
        if (!WACApplication.getInstance().isNetworkAvailable()) {
            // The toast is shown on the application context, so it outlives this activity, which
            // finishes on the next line.
            MessageHelper.showToastFromResource(WACApplication.getInstance(), R.string.error_internet);
            finish();
            return;
        }
        progressView.setVisibility(View.VISIBLE);
        // Storage type "memo" makes the task send the client headers and the user's token.
        new FileDownloadTask(this, url, fileName, "memo", false, 0, 0).execute();
    }

    /**
     * The task writes to the external storage path plus DOWNLOAD_DIR.
     */
    @Override
    public void onFileReady(String fileName, boolean inCache) {
        Logger.logDebug(TAG, "onFileReady " + fileName);
        if (isFinishing()) {
            return;
        }
        progressView.setVisibility(View.GONE);
        String path = DeviceUtils.getExternalStoragePath() + "/" + AppConfig.DOWNLOAD_DIR + "/" + fileName;
        // The literal comes first, so a missing KEY_FILE_TYPE simply counts as not an image.
        if ("image".equalsIgnoreCase(fileType)) {
            Bitmap bitmap = DownloadAttachmentActivity.decodePreview(new File(path));
            // A failed decode falls through to the external viewer instead of leaving an empty
            // preview.
            if (bitmap != null) {
                previewView.setImageBitmap(UiUtils.correctOrientation(bitmap, path));
                return;
            }
        }
        // Non-image files are handed off and the screen closes; inCache plays no part in either
        // path.
        AppUtils.openFile(path, this);
        finish();
    }

    @Override
    public void onFileDownloadTaskFailure(ErrorResponse error) {
        Logger.logDebug(TAG, "onFileDownloadTaskFailure " + error);
        if (!isFinishing()) {
            progressView.setVisibility(View.GONE);
            Toast.makeText(this, R.string.download_atttachment_failed, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Progress is not shown; the spinner stays until the file is ready or the download fails.
     */
    @Override
    public void onProgress(int progress) {
    }
}
