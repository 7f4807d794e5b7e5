/*
 * Calls its listener when the back key is released while this field has focus, before the input
 * method handles the key.
 */
package com.norlatra.video.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * An EditText that tells its listener when the back key closes the soft keyboard.
 */
public class KeyPreImeEditText extends AppCompatEditText {
    private OnSoftKeyBackListener onSoftKeyBackListener;

    public interface OnSoftKeyBackListener {
        void onSoftKeyBack();
    }

    public KeyPreImeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSoftKeyBackListener(OnSoftKeyBackListener listener) {
        onSoftKeyBackListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release counts, so one press calls the listener once. The event still goes to
        // the default handling below, so the keyboard still gets it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && onSoftKeyBackListener != null) {
            onSoftKeyBackListener.onSoftKeyBack();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
