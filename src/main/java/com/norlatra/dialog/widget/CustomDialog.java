/*
 * Builds a message dialog's view entirely in code, with no layout file. Builder methods only store
 * fields; onCreateView reads them when BaseDialog first creates the dialog, so settings made after
 * the first show are not applied. Each button's click goes to onButtonClick with its index. That
 * method decides whether to close the dialog and then tells the listener at the same index.
 */
package com.norlatra.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlatra.dialog.listener.DialogCallback;
import com.norlatra.dialog.listener.OnButtonClickListener;
import com.norlatra.dialog.util.CornerUtils;
import com.norlatra.dialog.widget.base.BaseDialog;

/**
 * A message dialog: an optional title, the content and a row of one or two buttons, each told
 * to the listener of the same index.
 */
public class CustomDialog extends BaseDialog<CustomDialog> {

    private boolean titleVisible = true;
    private int bgColor = Color.WHITE;
    private float cornerRadius = 3f;
    private String content;
    private int contentGravity = Gravity.CENTER_VERTICAL;
    private int contentTextColor = Color.parseColor("#383838");
    private float contentTextSize = 17f;
    private int buttonCount = 2;
    private String[] buttonText;
    /**
     * A single entry applies to every button, because onCreateView clamps the index to the last
     * entry; buttonTextSize works the same way.
     */
    private int[] buttonTextColor = {Color.parseColor("#8a000000")};
    private float[] buttonTextSize = {15f};
    private int buttonPressColor = Color.parseColor("#E3E3E3");
    /**
     * Starts empty, so a button with no listener still closes the dialog and calls nothing.
     */
    private OnButtonClickListener[] listeners = {};

    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog titleVisible(boolean visible) {
        titleVisible = visible;
        return this;
    }

    public CustomDialog bgColor(int color) {
        bgColor = color;
        return this;
    }

    /** Corner radius in dp. */
    public CustomDialog cornerRadius(float radius) {
        cornerRadius = radius;
        return this;
    }

    public CustomDialog content(String content) {
        this.content = content;
        return this;
    }

    public CustomDialog contentGravity(int gravity) {
        contentGravity = gravity;
        return this;
    }

    public CustomDialog contentTextColor(int color) {
        contentTextColor = color;
        return this;
    }

    /** Text size in sp. */
    public CustomDialog contentTextSize(float size) {
        contentTextSize = size;
        return this;
    }

    /** 1 or 2 buttons; without texts they read 确定, or 取消 and 确定. */
    public CustomDialog buttonCount(int count) {
        // Clamps to 1 or 2: 0 becomes 1 and 5 becomes 2.
        buttonCount = Math.max(1, Math.min(2, count));
        return this;
    }

    public CustomDialog buttonText(String... texts) {
        buttonText = texts;
        return this;
    }

    public CustomDialog buttonTextColor(int... colors) {
        buttonTextColor = colors;
        return this;
    }

    /** Text sizes in sp. */
    public CustomDialog buttonTextSize(float... sizes) {
        buttonTextSize = sizes;
        return this;
    }

    public CustomDialog buttonPressColor(int color) {
        buttonPressColor = color;
        return this;
    }

    public void setOnButtonClickListeners(OnButtonClickListener... listeners) {
        this.listeners = listeners;
    }

    /**
     * Truncates toward zero, so 4.5 px becomes 4.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    @Override
    public View onCreateView() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // The radius is converted from dp once, and the background and the outer buttons use the
        // same pixel value so their corners line up.
        float radius = dp(cornerRadius);
        root.setBackgroundDrawable(CornerUtils.cornerDrawable(bgColor, radius));

        TextView title = new TextView(context);
        title.setText("温馨提示");
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(contentTextColor);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        title.setPadding(dp(20), dp(15), dp(20), 0);
        // GONE, unlike INVISIBLE, leaves no space where the title would be.
        title.setVisibility(titleVisible ? View.VISIBLE : View.GONE);
        root.addView(title);

        TextView contentView = new TextView(context);
        contentView.setText(content);
        contentView.setGravity(contentGravity);
        contentView.setTextColor(contentTextColor);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentTextSize);
        contentView.setPadding(dp(20), dp(20), dp(20), dp(20));
        root.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#DCDCDC"));
        // A 1 px rule across the full width separates the content from the buttons.
        root.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));

        // Texts given with buttonText are used whether or not their count matches buttonCount. A
        // missing entry leaves that button blank, and extra entries are ignored.
        String[] texts = buttonText != null ? buttonText
                : buttonCount == 1 ? new String[]{"确定"} : new String[]{"取消", "确定"};
        LinearLayout row = new LinearLayout(context);
        // A 1 px divider goes before each button after the first, so two buttons get exactly one
        // divider between them.
        for (int i = 0; i < buttonCount; i++) {
            if (i > 0) {
                View divider = new View(context);
                divider.setBackgroundColor(Color.parseColor("#DCDCDC"));
                row.addView(divider, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            TextView button = new TextView(context);
            button.setGravity(Gravity.CENTER);
            button.setText(i < texts.length ? texts[i] : null);
            button.setTextColor(buttonTextColor[Math.min(i, buttonTextColor.length - 1)]);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize[Math.min(i, buttonTextSize.length - 1)]);
            // Only the first button rounds its bottom-left corner and only the last rounds its
            // bottom-right. With two buttons that gives (radius, 0) and (0, radius); a single
            // button gets both.
            button.setBackgroundDrawable(CornerUtils.buttonSelector(bgColor, buttonPressColor,
                    i == 0 ? radius : 0, i == buttonCount - 1 ? radius : 0));
            // Copied to a final local so each click handler keeps its own button's index.
            final int index = i;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButtonClick(index);
                }
            });
            // Width 0 with weight 1 splits the row evenly between the buttons, each 45 dp tall.
            row.addView(button, new LinearLayout.LayoutParams(0, dp(45), 1f));
        }
        root.addView(row);
        return root;
    }

    /**
     * The dialog stays open only when the listener is a DialogCallback whose dismissOnClick
     * returns false; a missing listener or any other kind closes it. dismiss is called before
     * onClick, so the dialog has already begun to close when the listener runs.
     */
    private void onButtonClick(int index) {
        OnButtonClickListener listener = index < listeners.length ? listeners[index] : null;
        if (!(listener instanceof DialogCallback) || ((DialogCallback) listener).dismissOnClick()) {
            dismiss();
        }
        if (listener != null) {
            listener.onClick();
        }
    }

    /**
     * Left empty because onCreateView already builds and wires every view.
     */
    @Override
    public void setupUi() {
    }
}
