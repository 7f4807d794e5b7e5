package com.norlatra.common.listener;

import android.app.Dialog;

/** A click on a dialog's or popup's button; the dialog is the one clicked. */
public interface DialogClickListener {
    void onClick(Dialog dialog);
}
