/*
 * A static, non-instantiable loader. start resolves the url and answers from the shared LruCache
 * when allowed; otherwise it runs a LoadImageTask on AsyncTask's thread pool. The task downloads
 * with the client headers, caches any decoded bitmap under the resolved url, and passes the bitmap
 * or null to the callback. Entries are keyed by the resolved url while callbacks get the url as
 * given, so a photo id and its full url share one entry.
 */
package com.drateno.chat.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.model.User;
import com.drateno.chat.utils.AppConfig;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.Logger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads photos (profile pictures, memo thumbnails) in the background and hands them to an
 * ImageLoadCallback on the main thread. The loader never sets the bitmap on the view itself; the
 * callback decides. A url without a scheme is a photo id, resolved against AppConfig.photoBaseUrl.
 */
public final class ImageLoader {

    private static final String TAG = "ImageLoader";

    /**
     * Decoded images by resolved url, sized in kilobytes to an eighth of the heap.
     */
    private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            // Entry sizes use the same kilobyte unit as the capacity. Example: a 400×400 ARGB_8888
            // bitmap is 640,000 bytes, counted as 625. A bitmap under 1 KB counts as 0 and takes
            // none of the budget.
            return bitmap.getByteCount() / 1024;
        }
    };

    private ImageLoader() {
    }

    /**
     * Uses the cached image when there is one, otherwise downloads it.
     */
    public static void load(ImageView view, String url, ImageLoadCallback callback) {
        start(view, url, callback, true);
    }

    /**
     * Loads an image that is not shown in a view (a notification's large icon). The callback gets
     * a null view.
     */
    public static void load(Context context, String url, ImageLoadCallback callback) {
        start(null, url, callback, true);
    }

    /**
     * Always downloads, so a photo replaced under the same url shows its new version; the result
     * still refreshes the cache.
     */
    public static void loadImage(ImageView view, String url, ImageLoadCallback callback) {
        start(view, url, callback, false);
    }

    private static void start(ImageView view, String url, ImageLoadCallback callback, boolean useCache) {
        String resolvedUrl = resolve(url);
        if (useCache) {
            Bitmap cached = memoryCache.get(resolvedUrl);
            // A recycled bitmap is not handed out. The request falls through to a download whose
            // result replaces the entry.
            if (cached != null && !cached.isRecycled()) {
                // A cache hit calls back synchronously on the caller's thread, before start
                // returns.
                callback.onImageLoaded(view, cached, url, true);
                return;
            }
        }
        // Tasks run in parallel on the shared pool, so callbacks for several requests can arrive
        // in any order. The url argument tells which request a result belongs to.
        new LoadImageTask(view, url, resolvedUrl, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static String resolve(String url) {
        // Anything containing :// is treated as a full url, and with no base configured a photo id
        // is also used unchanged. Example: id "abc" with photoBaseUrl "base/" becomes "base/abc".
        if (url.contains("://") || AppConfig.photoBaseUrl == null) {
            return url;
        }
        return AppConfig.photoBaseUrl + url;
    }

    /**
     * GET with the client headers and, when signed in, the user's token, as the attachment
     * downloads send them. Returns null on any failure or a non-2xx status.
     */
    private static Bitmap download(String resolvedUrl) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(resolvedUrl).openConnection();
            connection.setConnectTimeout(AppConfig.connectTimeout);
            connection.setReadTimeout(AppConfig.readTimeout);
            connection.setRequestProperty("client-id", AppConfig.clientId);
            connection.setRequestProperty("client-secret", AppConfig.clientSecret);
            connection.setRequestProperty("x-request-id", AppUtils.generateRandomId());
            User currentUser = WACApplication.getInstance().getCurrentUser();
            // Token cookie and header are sent only when user, token and value are all present.
            // Otherwise the request carries the client headers alone.
            if (currentUser != null && currentUser.getToken() != null && currentUser.getToken().getValue() != null) {
                String token = currentUser.getToken().getValue();
                connection.setRequestProperty("Cookie", "client-id=" + AppConfig.clientId + ";x-owb-token=" + token);
                connection.setRequestProperty("x-owb-token", token);
            }
            int statusCode = connection.getResponseCode();
            // Any status outside 200–299 is logged and answered with null, without reading the
            // body.
            if (statusCode < 200 || statusCode >= 300) {
                Logger.logErrorMessage(TAG, "image " + resolvedUrl + " not loaded, status " + statusCode);
                return null;
            }
            InputStream input = connection.getInputStream();
            try {
                // decodeStream returns null for data it cannot decode, and the caller treats that
                // like a failed download.
                return BitmapFactory.decodeStream(input);
            } finally {
                // Closing the stream in finally runs even when decoding throws. The outer finally
                // then disconnects.
                input.close();
            }
        } catch (Exception e) {
            Logger.logError(TAG, "image " + resolvedUrl + " not loaded", e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static class LoadImageTask extends AsyncTask<Void, Void, Bitmap> {
        private final ImageView view;
        private final String url;
        private final String resolvedUrl;
        private final ImageLoadCallback callback;

        LoadImageTask(ImageView view, String url, String resolvedUrl, ImageLoadCallback callback) {
            this.view = view;
            this.url = url;
            this.resolvedUrl = resolvedUrl;
            this.callback = callback;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bitmap = download(resolvedUrl);
            if (bitmap != null) {
                // Only non-null bitmaps are cached, so a failed load is tried again on the next
                // request. The put runs on the background thread, and LruCache synchronizes
                // internally.
                memoryCache.put(resolvedUrl, bitmap);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Runs on the main thread. fromCache is false here even when loadImage skipped an
            // existing cache entry.
            callback.onImageLoaded(view, bitmap, url, false);
        }
    }
}
