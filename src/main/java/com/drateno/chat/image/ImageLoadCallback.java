package com.drateno.chat.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Receives the result of an ImageLoader request on the main thread.
 */
public interface ImageLoadCallback {
    /**
     * @param view       the view the request was made for, or null for a request without a view
     * @param bitmap     the decoded image, or null when it could not be loaded
     * @param url        the url as the caller passed it
     * @param fromCache  true when the image came from the memory cache without a download
     */
    void onImageLoaded(ImageView view, Bitmap bitmap, String url, boolean fromCache);
}
