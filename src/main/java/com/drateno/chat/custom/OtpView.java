/*
 * Numeric entry field for a six-digit one-time code. init sets digits-only input, a six-character
 * cap, a single line and the asset font, then attaches one TextWatcher. The watcher reads the two
 * callback fields at each edit, so setListener and setTextChangedListener may be called at any
 * time after construction. Edits made before a callback is set are not reported to it, and getOTP
 * reads the current text when asked.
 */
package com.drateno.chat.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Entry field for a one-time password of OTP_LENGTH digits. Every change of the text is passed to
 * the text-changed callback, and emptying the field is also reported to the OtpListener.
 */
public class OtpView extends EditText {

    public static final int OTP_LENGTH = 6;

    private OtpListener listener;
    private MessageCallback textChangedListener;

    /**
     * Receives the events of the field beyond its text.
     */
    public interface OtpListener {
        /**
         * Called when the field becomes empty.
         */
        void onOtpCleared();
    }

    public OtpView(Context context) {
        super(context);
        init(context);
    }

    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OtpView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The LengthFilter trims any insert that would go past OTP_LENGTH; pasting 12345678 into
        // an empty field leaves 123456.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(OTP_LENGTH)});
        setSingleLine(true);
        // In the layout editor preview the default typeface is kept.
        if (!isInEditMode()) {
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf"));
        }
        // The watcher is added after the superclass constructor has run, so text set from layout
        // attributes produces no callback.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text callback always fires before the cleared event; deleting the last digit
                // of 1 sends an empty string to onMessage and then calls onOtpCleared.
                if (textChangedListener != null) {
                    textChangedListener.onMessage(s.toString());
                }
                if (s.length() == 0 && listener != null) {
                    listener.onOtpCleared();
                }
            }
        });
    }

    /**
     * The digits entered so far; never null.
     */
    public String getOTP() {
        return getText().toString();
    }

    public void setListener(OtpListener listener) {
        this.listener = listener;
    }

    public void setTextChangedListener(MessageCallback textChangedListener) {
        this.textChangedListener = textChangedListener;
    }
}
