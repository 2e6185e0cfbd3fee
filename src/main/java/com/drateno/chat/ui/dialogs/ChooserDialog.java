/*
 * Shows up to two text options and reports the one the user taps to an OptionListener, as index 0
 * for the first and 1 for the second, then dismisses. The option texts come from the constructor
 * and are applied in onCreate once the views are bound. Bindings are released in onStop and taken
 * again in onStart when needed.
 */
package com.drateno.chat.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.drateno.brandchat.nsdl.R;
import com.drateno.chat.custom.FontTextView;
import com.drateno.chat.utils.Logger;

public class ChooserDialog extends Dialog {

    private static final String TAG = "ChooserDialog";

    @BindView(R.id.option1RL)
    RelativeLayout option1RL;
    @BindView(R.id.option2RL)
    RelativeLayout option2RL;


    @BindView(R.id.option1TV)
    FontTextView option1TV;
    @BindView(R.id.option2TV)
    FontTextView option2TV;

    @BindView(R.id.separator)
    View separator;
    @BindView(R.id.headerUserStatusTV)
    FontTextView headerUserStatusTV;
    @BindView(R.id.headerUserNameTV)
    FontTextView headerUserNameTV;

    private OptionListener listener;
    private Unbinder unbinder;

    /**
     * A null or empty text hides the matching option row.
     */
    private String option2Text, option1Text;

    public ChooserDialog(OptionListener listener, Context context, String option1Text, String option2Text) {
        super(context);
        this.listener = listener;
        this.option1Text = option1Text;
        this.option2Text = option2Text;
    }

    /**
     * Example: ("Camera", "") shows only the first row and hides the separator, while two
     * non-empty texts show both rows with the separator; when both are null or empty no branch
     * runs and the rows keep the layout's visibility.
     */
    private void setupOptions() {
        boolean option1Visibility = (option1Text != null && !option1Text.isEmpty());
        boolean option2Visibility = (option2Text != null && !option2Text.isEmpty());
        if (option1Visibility && option2Visibility) {
            option1RL.setVisibility(View.VISIBLE);
            option2RL.setVisibility(View.VISIBLE);
            separator.setVisibility(View.VISIBLE);
        } else if (option1Visibility && !option2Visibility) {
            option1RL.setVisibility(View.VISIBLE);
            option2RL.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
        } else if (!option1Visibility && option2Visibility) {
            option1RL.setVisibility(View.GONE);
            option2RL.setVisibility(View.VISIBLE);
            separator.setVisibility(View.GONE);
        }
        // Text is set even on hidden rows; setText accepts null.
        option1TV.setText(option1Text);
        option2TV.setText(option2Text);
        // Without a listener a tap does nothing at all, since dismiss sits inside the null check.
        option1RL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOptionSelected(0);
                    dismiss();
                }
            }
        });
        option2RL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOptionSelected(1);
                    dismiss();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logInfo(TAG, "onCreate");
        // Requested before setContentView, which the window requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_option_chooser_layout);
        // Stored so onStop can release the bindings.
        unbinder = ButterKnife.bind(this);
        setupOptions();
    }

    @Override
    protected void onStop() {
        Logger.logInfo(TAG, "onStop");
        super.onStop();
        // Unbinding nulls the bound fields, but the click listeners from setupOptions stay on the
        // views and use only listener and dismiss, so they keep working.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A dialog shown again after a stop keeps its content but does not rerun onCreate.
        if (unbinder == null) {
            unbinder = ButterKnife.bind(this);
        }
    }

    /**
     * Receives 0 for the first option or 1 for the second.
     */
    public interface OptionListener {
        void onOptionSelected(int optionNo);
    }
}
