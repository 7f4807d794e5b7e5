/*
 * Modal progress dialog that shows one text message, optionally over an immersive full-screen
 * system UI. The message must be set before onCreateView runs, because it is copied into the text
 * view only once.
 */
package com.norlatra.video.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norlatra.dialog.widget.base.BaseDialog;
import com.norlatra.video.R;

public class ProgressDialog extends BaseDialog<ProgressDialog> {

    /**
     * Null if never set, which leaves the text view empty.
     */
    private String message;
    private TextView progressText;
    private boolean fullscreen;

    public ProgressDialog(Context context) {
        super(context);
    }

    /**
     * These flags hide the status and navigation bars and lay out as if they were absent, so the
     * dialog does not bring them back over a full-screen screen.
     */
    public ProgressDialog(Context context, boolean fullscreen) {
        super(context);
        this.fullscreen = fullscreen;
        if (this.fullscreen) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(getContext(), R.layout.dialog_progress, null);
        progressText = view.findViewById(R.id.dialog_progress_text);
        progressText.setText(message);
        return view;
    }

    @Override
    public void setupUi() {

    }

    /**
     * Only stores the value; calling it after the view is created does not change the displayed
     * text.
     */
    public void setMessage(String message) {
        this.message = message;
    }
}
