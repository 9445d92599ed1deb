/*
 * Draws a two-state switch from a background drawable, with a slide drawable placed over one half
 * of it. Each click flips the switch between Open and Close. The setters swap a drawable or the
 * state and then redraw. The background setter also requests a new layout, because the measured
 * size comes from the background's intrinsic size. The listener is told only on clicks, not when
 * setToggleState is called from code.
 */
package hongbao.app.activity.houActivity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Two-state switch: the slide image covers the left half of the background when Close and the
 * right half when Open. A tap flips the state and tells the listener.
 */
public class ToggleButton extends View implements View.OnClickListener {

    public enum ToggleState {
        Open, Close
    }

    public interface OnToggleStateChangeListener {
        void onToggleStateChange(ToggleState toggleState);
    }

    private Drawable toggleBackground;
    private Drawable slideImage;
    /**
     * The switch starts in Close, so the slide sits on the left half until a click or a call to
     * setToggleState.
     */
    private ToggleState toggleState = ToggleState.Close;
    private OnToggleStateChangeListener onToggleStateChangeListener;

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view is its own click listener, so a later setOnClickListener call would replace it
        // and stop the toggling.
        setOnClickListener(this);
    }

    public void setToggleBackgroundResource(int resId) {
        toggleBackground = getResources().getDrawable(resId);
        requestLayout();
        invalidate();
    }

    public void setSlideImage(int resId) {
        slideImage = getResources().getDrawable(resId);
        invalidate();
    }

    public void setToggleState(ToggleState toggleState) {
        this.toggleState = toggleState;
        invalidate();
    }

    public void setOnToggleStateChangeListener(OnToggleStateChangeListener listener) {
        onToggleStateChangeListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The state changes before the listener runs, so the listener receives the new state.
        setToggleState(toggleState == ToggleState.Open ? ToggleState.Close : ToggleState.Open);
        if (onToggleStateChangeListener != null) {
            onToggleStateChangeListener.onToggleStateChange(toggleState);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Without a background that has a positive intrinsic size, the default is 120 by 32 dp,
        // for example 360 by 96 pixels at density 3.
        int width = (int) (120 * density);
        int height = (int) (32 * density);
        if (toggleBackground != null && toggleBackground.getIntrinsicWidth() > 0 && toggleBackground.getIntrinsicHeight() > 0) {
            width = toggleBackground.getIntrinsicWidth();
            height = toggleBackground.getIntrinsicHeight();
        }
        // resolveSize keeps this size unless the parent's measure spec limits it or fixes it.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (toggleBackground != null) {
            toggleBackground.setBounds(0, 0, width, height);
            toggleBackground.draw(canvas);
        }
        if (slideImage != null) {
            // On a view 200 px wide, the slide spans 0 to 100 when Close and 100 to 200 when Open.
            int left = toggleState == ToggleState.Open ? width / 2 : 0;
            slideImage.setBounds(left, 0, left + width / 2, height);
            slideImage.draw(canvas);
        }
    }
}
