package com.norlatra.dialog.listener;

/**
 * Told when its button of a dialog is tapped.
 */
public interface OnButtonClickListener {
    void onClick();
}
