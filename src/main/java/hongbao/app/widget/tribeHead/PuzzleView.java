/*
 * Draws a set of bitmaps as one tiled square. setImageBitmaps keeps up to nine non-null ones and
 * redraws, and onDraw stretches each into its cell of a 1, 2 or 3 column grid.
 */
package hongbao.app.widget.tribeHead;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A group head made of up to nine member heads in a square grid (1, 2x2 or 3x3 cells).
 */
public class PuzzleView extends View {

    private final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    private final Rect cellRect = new Rect();

    public PuzzleView(Context context) {
        super(context);
    }

    public PuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmaps(List<Bitmap> images) {
        bitmaps.clear();
        for (Bitmap bitmap : images) {
            // Null bitmaps are skipped and only the first nine kept.
            if (bitmap != null && bitmaps.size() < 9) {
                bitmaps.add(bitmap);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = bitmaps.size();
        if (count == 0) {
            return;
        }
        // Example: five bitmaps in a 150 px square use 3 columns of 50 px cells; two or three
        // bitmaps use 2 columns and leave cells empty.
        int columns = count == 1 ? 1 : count <= 4 ? 2 : 3;
        int cellWidth = getWidth() / columns;
        int cellHeight = getHeight() / columns;
        for (int i = 0; i < count; i++) {
            int left = (i % columns) * cellWidth;
            int top = (i / columns) * cellHeight;
            cellRect.set(left, top, left + cellWidth, top + cellHeight);
            // A null source rect draws the whole bitmap, scaled into the cell.
            canvas.drawBitmap(bitmaps.get(i), null, cellRect, null);
        }
    }
}
