/*
 * Shows a subclass's view inside a bubble window placed next to an anchor view. The subclass view
 * is made in the constructor. It is wrapped in the inflated bubble layout when BaseDialog calls
 * onCreateView. onCreate then resizes the window to its content and, when an anchor is set, calls
 * place. place measures the bubble, works out its screen position from the anchor, the gravity and
 * the offset, moves the arrow to the side facing the anchor and aligns it with the anchor's
 * centre.
 */
package com.norlatra.dialog.widget.popup.base;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.norlatra.dialog.R;
import com.norlatra.dialog.listener.OnButtonClickListener;
import com.norlatra.dialog.util.CornerUtils;
import com.norlatra.dialog.widget.base.BaseDialog;
import com.norlatra.dialog.widget.popup.TriangleView;

/**
 * A bubble anchored to a view, its arrow pointing at the anchor. Gravity TOP puts the bubble
 * above the anchor, otherwise below; LEFT or RIGHT lines it up with the anchor's left or right
 * edge, otherwise it is centred; the offset (dp) moves it from there. The popup's own view is
 * made at construction, and a tap on it confirms.
 */
public abstract class BasePopup<T extends BasePopup<T>> extends BaseDialog<T> {

    private static final int BUBBLE_COLOR = Color.WHITE;

    /**
     * onCreatePopupView runs inside this constructor, before any subclass field initialisers or
     * constructor body, so it cannot rely on fields the subclass sets there.
     */
    private final View popupView;
    private View anchorView;
    private int gravity = Gravity.BOTTOM;
    private float offsetX;
    private float offsetY;
    private OnButtonClickListener confirmListener;
    private OnButtonClickListener cancelListener;
    private View bubble;
    private TriangleView triangle;

    public BasePopup(Context context) {
        super(context);
        popupView = onCreatePopupView();
        setCanceledOnTouchOutside(true);
    }

    public abstract View onCreatePopupView();

    public View getConfirmView() {
        return popupView;
    }

    public T setConfirmListener(OnButtonClickListener listener) {
        confirmListener = listener;
        return self();
    }

    /** Told when the popup is cancelled: back, or a tap outside it. */
    public T setCancelListener(OnButtonClickListener listener) {
        cancelListener = listener;
        return self();
    }

    public T setDimEnabled(boolean enabled) {
        setDim(enabled);
        return self();
    }

    public T setOffset(float xDp, float yDp) {
        offsetX = xDp;
        offsetY = yDp;
        return self();
    }

    public T setAnchorView(View anchor) {
        anchorView = anchor;
        return self();
    }

    public T setGravity(int gravity) {
        this.gravity = gravity;
        return self();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    @Override
    public View onCreateView() {
        // Inflated without a parent, so the bubble's root layout parameters from the file are not
        // applied here.
        bubble = LayoutInflater.from(context).inflate(R.layout.popup_bubble, null);
        ViewGroup content = (ViewGroup) bubble.findViewById(R.id.ll_content);
        content.setBackgroundDrawable(CornerUtils.cornerDrawable(BUBBLE_COLOR, dp(4)));
        content.addView(popupView);
        triangle = (TriangleView) bubble.findViewById(R.id.triangle_view);
        triangle.setColor(BUBBLE_COLOR);
        // The tap closes the popup, then tells the confirm listener. That path is a dismiss, not a
        // cancel, so the cancel listener is not told.
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick();
                }
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelListener != null) {
                    cancelListener.onClick();
                }
            }
        });
        return bubble;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Replaces the width BaseDialog set from widthScale, so the window wraps the bubble.
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Without an anchor the window keeps the default position that Dialog gives it.
        if (anchorView != null) {
            place(window);
        }
    }

    private void place(Window window) {
        // Only vertical gravity TOP puts the bubble above; BOTTOM, CENTER_VERTICAL or none put it
        // below.
        boolean above = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP;
        // the arrow sits between the bubble and the anchor
        ViewGroup group = (ViewGroup) bubble;
        group.removeView(triangle);
        // Above the anchor the arrow becomes the last child, under the bubble, and points down.
        // Below the anchor it is the first child and points up. The bubble root is cast to
        // ViewGroup and the arrow's params to LinearLayout's, so the layout's root must be a
        // LinearLayout.
        group.addView(triangle, above ? group.getChildCount() : 0);
        triangle.setPointingUp(!above);

        // Measured before the window lays it out, so the size used is the bubble's natural size.
        bubble.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = bubble.getMeasuredWidth();
        int height = bubble.getMeasuredHeight();
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int anchorCenter = location[0] + anchorView.getWidth() / 2;

        // Resolves START and END into LEFT and RIGHT using the anchor's layout direction.
        int horizontal = Gravity.getAbsoluteGravity(gravity, anchorView.getLayoutDirection())
                & Gravity.HORIZONTAL_GRAVITY_MASK;
        // With the anchor at x = 100, width 80 and a 120 px bubble: LEFT gives 100, RIGHT gives
        // 60, and centred gives 140 - 60 = 80.
        int x = horizontal == Gravity.LEFT ? location[0]
                : horizontal == Gravity.RIGHT ? location[0] + anchorView.getWidth() - width
                : anchorCenter - width / 2;
        int y = above ? location[1] - height : location[1] + anchorView.getHeight();
        // The offset is added after alignment. Clamping at 0 keeps the bubble from starting off
        // the left or top edge, but nothing stops it running past the right or bottom.
        x = Math.max(0, x + dp(offsetX));
        y = Math.max(0, y + dp(offsetY));

        // Puts the arrow's middle under the anchor's centre, measured from the bubble's left.
        // Centred at x = 80 with a 20 px arrow: 140 - 80 - 10 = 50. The clamp keeps it at least 4
        // dp inside both ends.
        int arrowLeft = anchorCenter - x - triangle.getMeasuredWidth() / 2;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) triangle.getLayoutParams();
        params.leftMargin = Math.max(dp(4), Math.min(arrowLeft, width - triangle.getMeasuredWidth() - dp(4)));
        triangle.setLayoutParams(params);

        WindowManager.LayoutParams attributes = window.getAttributes();
        // Top-left gravity makes x and y count from the top-left corner rather than from the
        // centre.
        attributes.gravity = Gravity.TOP | Gravity.LEFT;
        attributes.x = x;
        attributes.y = y;
        window.setAttributes(attributes);
    }
}
