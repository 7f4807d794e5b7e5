// Stand-in for qstumn's BadgeView (q.rorbin.badgeview.QBadgeView): draws a badge (a dot for a
// negative number, the number otherwise, nothing for 0) over the bound target view, through the
// target's overlay, placed by gravity and offsets.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

public class QBadgeView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final Badge badge = new Badge();
    private View target;
    private int number;
    private boolean shadow = true;
    private int color = Color.RED;
    private int gravity = Gravity.END | Gravity.TOP;
    private float offsetX;
    private float offsetY;

    public QBadgeView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(11 * density);
    }

    public QBadgeView setBadgeNumber(int number) {
        this.number = number;
        return refresh();
    }

    public QBadgeView setShowShadow(boolean show) {
        shadow = show;
        return refresh();
    }

    public QBadgeView setBadgeBackgroundColor(int color) {
        this.color = color;
        return refresh();
    }

    public QBadgeView setBadgeGravity(int gravity) {
        this.gravity = gravity;
        return refresh();
    }

    public QBadgeView setGravityOffset(float x, float y, boolean isDpValue) {
        offsetX = isDpValue ? x * density : x;
        offsetY = isDpValue ? y * density : y;
        return refresh();
    }

    public QBadgeView bindTarget(View target) {
        hide(false);
        this.target = target;
        // a view that draws nothing (a layout with no background) would skip its overlay
        target.setWillNotDraw(false);
        target.getOverlay().add(badge);
        target.addOnLayoutChangeListener(badge);
        badge.setBounds(0, 0, target.getWidth(), target.getHeight());
        return refresh();
    }

    /**
     * The animate flag is ignored and the badge goes at once, while QBadgeView can animate its
     * removal; this also unbinds the target, so setBadgeNumber shows nothing until bindTarget runs
     * again, whereas QBadgeView stays bound.
     */
    public void hide(boolean animate) {
        if (target != null) {
            target.getOverlay().remove(badge);
            target.removeOnLayoutChangeListener(badge);
            target.invalidate();
            target = null;
        }
    }

    private QBadgeView refresh() {
        if (target != null) {
            target.invalidate();
        }
        return this;
    }

    private final class Badge extends Drawable implements View.OnLayoutChangeListener {

        @Override
        public void draw(Canvas canvas) {
            if (number == 0) {
                return;
            }
            String text = number < 0 ? "" : number > 99 ? "99+" : String.valueOf(number);
            float radius = number < 0 ? 5 * density
                    : Math.max(8 * density, paint.measureText(text) / 2 + 4 * density);
            int size = Math.round(radius * 2);
            Rect place = new Rect();
            Gravity.apply(gravity, size, size, getBounds(), Math.round(offsetX), Math.round(offsetY), place);
            paint.setColor(color);
            if (shadow) {
                paint.setShadowLayer(2 * density, 0, density, 0x55000000);
            }
            canvas.drawCircle(place.exactCenterX(), place.exactCenterY(), radius, paint);
            paint.clearShadowLayer();
            paint.setColor(Color.WHITE);
            canvas.drawText(text, place.exactCenterX(), place.exactCenterY() - (paint.ascent() + paint.descent()) / 2, paint);
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            setBounds(0, 0, right - left, bottom - top);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
