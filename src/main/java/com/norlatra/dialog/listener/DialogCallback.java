package com.norlatra.dialog.listener;

/**
 * A button listener whose tap confirms; the dialog closes on the tap unless dismissOnClick says
 * otherwise.
 */
public abstract class DialogCallback implements OnButtonClickListener {

    @Override
    public void onClick() {
        onConfirm();
    }

    public void onConfirm() {
    }

    public boolean dismissOnClick() {
        return true;
    }
}
