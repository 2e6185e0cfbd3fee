/*
 * Shows ChooserItem entries, each an icon and a label, as rows built from the crop_selector
 * layout. getView reuses the recycled row it is given or inflates a new one, then puts the item's
 * icon and label into the iconIV and nameTV views; the item's Intent is not read here.
 */
package com.drateno.chat.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drateno.brandchat.nsdl.R;

import java.util.ArrayList;

public class ChooserAdapter extends ArrayAdapter<ChooserAdapter.ChooserItem> {

    private ArrayList<ChooserItem> items;
    private LayoutInflater inflater;

    public ChooserAdapter(final Context context, final ArrayList<ChooserItem> items) {
        // The list reference is kept both by ArrayAdapter and in items, so getView reads the same
        // list that the base class counts.
        super(context, R.layout.crop_selector, items);
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    /**
     * @see ArrayAdapter#getView(int, View, ViewGroup)
     */
    @Override
    public View getView(final int position, View convertView,
                        final ViewGroup parent) {
        // A recycled row already holds both child views, so only a null convertView needs
        // inflating.
        if (convertView == null) {
            // inflate the layout
            convertView = inflater.inflate(R.layout.crop_selector,
                    null);
        }
        final ChooserItem item = items.get(position);
        if (item != null) {
            // put the image on the image view
            final ImageView iconIV = (ImageView) convertView
                    .findViewById(R.id.iconIV);
            iconIV.setImageDrawable(item.icon);
            // and the text on the text view
            final TextView nameTV = (TextView) convertView
                    .findViewById(R.id.nameTV);
            nameTV.setText(item.label);
            return convertView;
        }
        return null;
    }

    public class ChooserItem {
        public Intent intent;
        public Drawable icon;
        public CharSequence label;
    }
}
