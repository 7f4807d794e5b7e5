/*
 * Popup whose inflated layout holds one title text view that callers can set.
 */
package com.norlatra.video.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.norlatra.dialog.widget.popup.base.BasePopup;
import com.norlatra.video.R;

public class DeletePopup extends BasePopup<DeletePopup> {
    public DeletePopup(Context context) {
        super(context);
    }

    @Override
    public View onCreatePopupView() {
        View view = View.inflate(getContext(), R.layout.popup_detail_delete, null);
        titleView = view.findViewById(R.id.title);
        return view;
    }

    @Override
    public void setupUi() {
    }

    AppCompatTextView titleView;

    /**
     * Works only after onCreatePopupView has assigned titleView; before that, titleView is null.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }
}
