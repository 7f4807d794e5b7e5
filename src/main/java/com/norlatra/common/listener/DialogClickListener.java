package com.norlatra.common.listener;

import com.norlatra.dialog.listener.OnButtonClickListener;

/** Told when a popup's or dialog's button is tapped (the popups' confirm and cancel). */
public interface DialogClickListener extends OnButtonClickListener {
}
