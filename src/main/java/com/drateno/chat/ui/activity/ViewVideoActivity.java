/*
 * Plays a video attachment in a VideoView, either from local storage or from a URL fetched by
 * GetAttachmentTask. onCreate reads the attachment id, storage path, downloaded flag, contact id
 * and chat type from the intent and sets up the player. It then either plays the local file at
 * once or starts the task on the thread pool. The task reports back through onAttachmentLoaded,
 * which plays the returned S3 URL. The progress bar stays visible until the media is prepared.
 */
package com.drateno.chat.ui.activity;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.attachment.task.GetAttachmentTask;
import com.drateno.chat.model.Attachment;
import com.drateno.chat.model.ErrorResponse;
import com.drateno.chat.utils.Logger;

public class ViewVideoActivity extends CommonActivity implements GetAttachmentTask.GetAttachmentListener {
    @BindView(R.id.downloadAttachmentBacIV)
    ImageView downloadAttachmentBacIV;
    /**
     * Local file path from the intent; used only when the downloaded flag is true.
     */
    private String storagePath;
    private MediaController mediaController;
    private VideoView videoView;
    private ProgressBar progressBar;
    /**
     * Chooses between local playback and fetching the attachment; false when the intent has no
     * extras.
     */
    private boolean downloaded;
    private String videoPath;
    private String mLogTAG = "ViewVideoActivity";
    /**
     * attachmentId, contactId and chatType are passed to GetAttachmentTask; each is 0 when the
     * intent has no extras.
     */
    private long attachmentId;
    private long contactId;
    private int chatType;

    private void startAttachmentDownload(long attachmentId) {
        Logger.logInfo(mLogTAG, "GetAttachmentTask enters");
        // Passes this activity as the listener. executeOnExecutor uses the shared thread pool
        // rather than the default serial executor, so the task does not wait behind other
        // AsyncTasks.
        GetAttachmentTask getAttachmentTask = new GetAttachmentTask(ViewVideoActivity.this, attachmentId, contactId, chatType);
        getAttachmentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // Sets up the video view with its media controller; hides the progress bar once playback is prepared.
    private void setUpVideoView() {
        // Must run before playVideo, which uses videoView and progressBar, so onCreate calls it
        // first.
        videoView = (VideoView) findViewById(R.id.videoView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Passing false turns off the fast-forward and rewind buttons.
        mediaController = new MediaController(this, false);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.requestFocus();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mm) {
                progressBar.setVisibility(View.GONE);
                // Rewinds to the start once the media is ready, after the spinner is hidden.
                videoView.seekTo(0);
            }
        });
    }

    // Starts playing the video at the current path.
    private void playVideo() {
        try {
            videoView.setVideoPath(videoPath);
            videoView.start();
        } catch (Exception ex) {
            Logger.logError(mLogTAG, "error :", ex);
        }
    }

    @Override
    public void onAttachmentLoaded(Attachment attachmentDetails) {
        // The remote URL replaces videoPath and is played directly.
        videoPath = attachmentDetails.getS3Url();
        playVideo();
    }

    @Override
    public void onAttachmentFailed(ErrorResponse errorResponse) {

    }

    @OnClick(R.id.downloadAttachmentBacIV)
    public void handleBack() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_video);
        ButterKnife.bind(this);
        if (getIntent().getExtras() != null) {
            // Each extra falls back to its default (0, null or false) when absent. With no extras
            // at all, downloaded stays false and the task is started with attachment id 0.
            attachmentId = getIntent().getLongExtra("attachment_id", 0L);
            storagePath = getIntent().getStringExtra("attachment_storage_path");
            downloaded = getIntent().getBooleanExtra("is_attachment_downloaded", false);
            // contact_id is read as an int and widened to the long field, so it must have been put
            // as an int; a long extra under that key reads as the default 0.
            contactId = getIntent().getIntExtra("contact_id", 0);
            chatType = getIntent().getIntExtra("chat_type", 0);

        }
        setUpVideoView();
        if (downloaded) {
            videoPath = "file://" + storagePath;
            playVideo();
        } else {
            startAttachmentDownload(attachmentId);
        }
    }
}
