/*
 * Shows one image in a dialog without a title bar, loading it from the constructor's URL through
 * ImageLoader once the view is bound in onCreate. The loaded bitmap is applied only when it is
 * non-null, and any error while setting it is logged. Bindings are released in onStop.
 */
package com.drateno.chat.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.image.ImageLoadCallback;
import com.drateno.chat.image.ImageLoader;
import com.drateno.chat.utils.AppUtils;
import com.drateno.chat.utils.Logger;

public class ImageDialog extends Dialog {

    private static final String TAG = "ImageDialog";

    @BindView(R.id.profileIV)
    ImageView profileIV;
    private Unbinder unbinder;
    /**
     * Null or empty skips loading and leaves the layout's own image.
     */
    private String imageUrl;

    public ImageDialog(Context context, String imageUrl) {
        super(context);
        this.imageUrl = imageUrl;
    }

    private void loadProfileImage() {
        if (!AppUtils.isNullOrEmpty(imageUrl)) {
            // The callback sets the bitmap on the imageView it is given rather than on profileIV,
            // which unbind sets to null in onStop.
            ImageLoader.loadImage(profileIV, imageUrl, new ImageLoadCallback() {
                @Override
                public void onImageLoaded(android.widget.ImageView imageView, Bitmap bitmap, String imageUrl, boolean loadedFromCache) {
                    if (bitmap != null) {
                        try {
                            imageView.setImageBitmap(bitmap);
                        } catch (Exception e) {
                            Logger.logError(TAG, "Error : ", e);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_image);
        unbinder = ButterKnife.bind(this);
        loadProfileImage();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Nothing binds again on start here, so profileIV stays null after a stop.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
