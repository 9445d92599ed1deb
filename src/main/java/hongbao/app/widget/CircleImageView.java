/*
 * Clips an ImageView's drawing to a circle or to a rounded rectangle. The setters store the shape
 * and invalidate, and onDraw rebuilds the clip path from the current size on every draw before
 * letting ImageView draw inside it.
 */
package hongbao.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn inside a circle, or with setIsCircle(false) inside a rectangle whose corners
 * are rounded by setRoundRect (in dp).
 */
public class CircleImageView extends ImageView {

    private boolean isCircle = true;
    private float roundRect;
    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsCircle(boolean isCircle) {
        this.isCircle = isCircle;
        invalidate();
    }

    public void setRoundRect(float roundRect) {
        this.roundRect = roundRect;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path and rectangle fields are reused across draws, so the path must be reset or each
        // draw would add another shape to it.
        clip.reset();
        bounds.set(0, 0, getWidth(), getHeight());
        if (isCircle) {
            // The circle takes the shorter side: a 100 by 60 view gets radius 30, centred at (50,
            // 30).
            clip.addCircle(bounds.centerX(), bounds.centerY(), Math.min(bounds.width(), bounds.height()) / 2, Path.Direction.CW);
        } else {
            // roundRect is in dp; at density 2, a value of 8 gives a 16 px corner radius.
            float radius = roundRect * getResources().getDisplayMetrics().density;
            clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        }
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
