/*
 * Previews one media item whose Uri comes from the fragment arguments, showing it in an image view
 * or a video view depending on the MIME type derived from the file name. Images are decoded on a
 * separate thread. They are retried at one-eighth scale when they are too large or run out of
 * memory, then posted to the UI thread. Videos get a play/pause overlay icon whose drawable and
 * string tag are kept in step, so touch, click and pause handling can read the current state from
 * the tag.
 */
package com.drateno.chat.ui.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.utils.Logger;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.UiUtils;

public class PreviewFragment extends Fragment implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, View.OnTouchListener {

    @BindView(R.id.previewIV)
    ImageView previewIV;
    /**
     * Read from the "KEY_URI" argument in onCreateView; stays null when no arguments were
     * supplied.
     */
    private Uri mediaUri;
    @BindView(R.id.previewVV)
    VideoView previewVV;
    @BindView(R.id.videoFL)
    FrameLayout videoFL;
    @BindView(R.id.videoPlayIV)
    ImageView videoPlayIV;
    private Unbinder unbinder;
    /**
     * Set by loadMedia so pauseIfPlaying can tell whether there is a video to pause.
     */
    private String mediaType;

    /**
     * Runs on the decode thread, so the rotated bitmap is posted to the UI thread; the null check
     * on previewIV covers the views being unbound before the post runs.
     */
    private void showBitmap(Bitmap bitmap, String filePath) {
        final Bitmap bitmapObject = UiUtils.correctOrientation(bitmap, filePath);
        if (bitmapObject != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (previewIV != null) previewIV.setImageBitmap(bitmapObject);
                }
            });
        }
    }

    private void playVideo(Uri uri) {
        videoFL.setVisibility(View.VISIBLE);
        previewVV.setVideoURI(uri);
        previewVV.requestFocus();
        previewVV.setOnPreparedListener(this);
        previewVV.setOnTouchListener(this);
    }

    /**
     * true shows the play drawable and tags "Play"; false shows pause and tags "Pause", the tag
     * the delayed hide in onTouch checks for.
     */
    private void setPlayIcon(boolean isPlay) {
        if (isPlay) {
            videoPlayIV.setImageResource(R.drawable.playbutton);
            videoPlayIV.setTag("Play");
        } else {
            videoPlayIV.setImageResource(R.drawable.pausebutton);
            videoPlayIV.setTag("Pause");
        }
    }

    private void pauseIfPlaying() {
        if (mediaType != null && mediaType.toLowerCase().contains("video")) {
            if (previewVV.isPlaying()) {
                previewVV.pause();
                videoPlayIV.setVisibility(View.VISIBLE);
                setPlayIcon(true);
            }
        }
    }

    /**
     * inSampleSize 8 divides each side by 8, e.g. a 4000x3000 file decodes to 500x375 at about
     * 1/64 of the memory; returns null if even that runs out of memory.
     */
    private Bitmap decodeSampled(String filePath) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 8;
            bitmap = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError e) {
            Logger.logErrorMessage("PreviewFragment", "OutOfMemoryError");
        }
        return bitmap;
    }

    /**
     * Runs on the background decode thread; the Uri is resolved to a file path first, and an empty
     * path is only logged.
     */
    private void decodeImage(Uri mediaUri) {
        Bitmap bitmap;
        String fileName = AppUtils.getFileName(getActivity(), mediaUri);
        String filePath = AppUtils.getPathFromUri(getActivity(), mediaUri, fileName);
        if (!AppUtils.isNullOrEmpty(filePath)) {
            try {
                // Full-size decode first; a result wider or taller than 3379 pixels, e.g.
                // 4000x3000, is decoded again through decodeSampled before display.
                bitmap = BitmapFactory.decodeFile(filePath);
                // Very large images are shown downsampled
                if (!(bitmap.getWidth() > 3379 || bitmap.getHeight() > 3379)) showBitmap(bitmap, filePath);
                else {
                    bitmap = decodeSampled(filePath);
                    showBitmap(bitmap, filePath);
                }
            } catch (OutOfMemoryError e) {
                // The full-size decode ran out of memory, so retry downsampled and show the result
                // only if that succeeds.
                Logger.logErrorMessage("PreviewFragment", "OutOfMemoryError");
                bitmap = decodeSampled(filePath);
                if (bitmap != null) showBitmap(bitmap, filePath);
            } catch (Exception ex) {
                Logger.logErrorMessage("PreviewFragment", "Exception");
            }
        } else {
            Logger.logErrorMessage("PreviewFragment", "Exception");
        }
    }

    private void loadMedia() {
        String mimeType = AppUtils.getMimeType(AppUtils.getFileName(getActivity(), mediaUri));
        // Kept for pauseIfPlaying; the lower-cased checks below match any type containing "video"
        // or "image", and any other type shows nothing.
        mediaType = mimeType;
        if (mimeType.toLowerCase().contains("video")) {
            playVideo(mediaUri);
        } else if (mimeType.toLowerCase().contains("image")) {
            previewIV.setVisibility(View.VISIBLE);
            decodeImageAsync();
        }
    }

    private void decodeImageAsync() {
        // Each call starts a new HandlerThread; posting to its Looper keeps the file read and
        // decode off the UI thread.
        HandlerThread handlerThread = new HandlerThread("ImageDecode");
        handlerThread.start();

        final Looper looper = handlerThread.getLooper();
        Handler handler = new Handler(looper);
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.logInfo("PreviewFragment", "ImageDecode start");
                    decodeImage(mediaUri);
                    looper.quit();
                } catch (Exception ex) {
                    Logger.logError("PreviewFragment", "Exception in ImageDecode", ex);
                }
            }
        });
    }

    @Override
    public void onPause() {
        // Pausing before super.onPause stops video playback whenever the fragment leaves the
        // foreground.
        pauseIfPlaying();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) unbinder.unbind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_preview, container, false);
        unbinder = ButterKnife.bind(this, view);

        Bundle args = getArguments();
        if (args != null) mediaUri = args.getParcelable("KEY_URI");
        previewVV.setOnCompletionListener(this);

        loadMedia();

        return view;
    }

    /**
     * Public hook for the host; same pause as the one done in onPause.
     */
    public void pauseMedia() {
        pauseIfPlaying();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Logger.logInfo("PreviewFragment", "Media player onCompletion");
        videoPlayIV.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        Logger.logInfo("PreviewFragment", "Media player onPrepared");
        // Moves the position to 100 ms and shows the overlay icon; playback itself starts only
        // from toggleVideoPlay.
        previewVV.seekTo(100);
        videoPlayIV.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        view.performClick();
        videoPlayIV.setVisibility(View.VISIBLE);
        if (previewVV.getVisibility() == View.GONE) {
            if (previewVV.isPlaying()) setPlayIcon(false);
            else setPlayIcon(true);
        }
        // After 3 seconds the icon hides again only if its tag is "Pause", i.e. the video was
        // playing; returning false leaves the touch for the video view too.
        videoPlayIV.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (videoPlayIV != null && videoPlayIV.getTag() != null && ((String) videoPlayIV.getTag()).equalsIgnoreCase("Pause")) {
                    videoPlayIV.setVisibility(View.GONE);
                }
            }
        }, 3000);

        return false;
    }

    @OnClick(R.id.videoPlayIV)
    void toggleVideoPlay() {
        try {
            if (previewVV.isPlaying()) {
                previewVV.pause();
                setPlayIcon(true);
            } else {
                previewVV.start();
                setPlayIcon(false);
                videoPlayIV.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            Logger.logError("PreviewFragment", "Exception", ex);
        }
    }
}
