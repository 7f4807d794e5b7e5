package com.norlatra.common.listener;

/** Told when a popup's or dialog's button is tapped (the popups' confirm and cancel). */
public interface DialogClickListener {
    void onClick();
}
