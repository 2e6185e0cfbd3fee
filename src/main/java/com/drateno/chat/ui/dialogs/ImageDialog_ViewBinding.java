/*
 * Looks up the required profileIV image view for ImageDialog and clears it in unbind(), which
 * throws if the bindings were already cleared.
 */
package com.drateno.chat.ui.dialogs;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drateno.brandchat.nsdl.R;

public class ImageDialog_ViewBinding implements Unbinder {
    private ImageDialog target;

    public ImageDialog_ViewBinding(ImageDialog target, View source) {
        this.target = target;

        // Throws when the layout lacks profileIV or it is not an ImageView.
        target.profileIV = Utils.findRequiredViewAsType(source, R.id
                .profileIV, "field 'profileIV'", ImageView.class);
    }

    @Override
    public void unbind() {
        ImageDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.profileIV = null;
    }
}
