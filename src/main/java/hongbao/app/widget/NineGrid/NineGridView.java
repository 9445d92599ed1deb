/*
 * Lays out up to nine pictures. setAdapter replaces all children with one ImageView per item and
 * has the adapter load each one, onMeasure sizes them from the given width, and onLayout places
 * them row by row. A lone picture gets two thirds of the inner width, with its height taken from
 * singleImageRatio. Otherwise every cell is a third of the width minus spacing, with two columns
 * for exactly four pictures and three for other counts.
 */
package hongbao.app.widget.NineGrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Up to nine pictures in a grid of three columns (two for four pictures). A single picture is
 * shown two thirds wide with the ratio and scale type set for it.
 */
public class NineGridView extends ViewGroup {

    private static final int MAX_COUNT = 9;

    private final int spacing;
    private ImageView.ScaleType singleImageScaleType = ImageView.ScaleType.CENTER_CROP;
    private float singleImageRatio = 1f;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Gap between cells is 3 dp, for example 6 px at density 2.
        spacing = (int) (3 * getResources().getDisplayMetrics().density);
    }

    public void setAdapter(NineGridViewAdapter<?> adapter) {
        removeAllViews();
        if (adapter != null) {
            addImages(adapter);
        }
        requestLayout();
    }

    private <T> void addImages(final NineGridViewAdapter<T> adapter) {
        final List<T> list = adapter.getImageInfo();
        // A null list gives no pictures, and items past the ninth are left out.
        int count = list == null ? 0 : Math.min(list.size(), MAX_COUNT);
        for (int i = 0; i < count; i++) {
            // The loop index is copied to a final so each click listener reports its own picture.
            final int index = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(count == 1 ? singleImageScaleType : ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.onImageItemClick(getContext(), index, list);
                }
            });
            addView(imageView);
            adapter.onDisplayImage(getContext(), imageView, list.get(i));
        }
    }

    public void setSingleImageScaleType(ImageView.ScaleType scaleType) {
        singleImageScaleType = scaleType;
        // Only a lone picture uses this scale type, so an already shown single picture is updated
        // at once; grids keep CENTER_CROP.
        if (getChildCount() == 1) {
            ((ImageView) getChildAt(0)).setScaleType(scaleType);
        }
    }

    public void setSingleImageRatio(float ratio) {
        singleImageRatio = ratio;
        requestLayout();
    }

    private int columns() {
        return getChildCount() == 4 ? 2 : 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int inner = width - getPaddingLeft() - getPaddingRight();
        int count = getChildCount();
        int height = 0;
        if (count == 1) {
            int w = inner * 2 / 3;
            int h = (int) (w / singleImageRatio);
            getChildAt(0).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            height = h;
        } else if (count > 1) {
            // Example: inner width 330 and spacing 3 give cells of (330 - 6) / 3 = 108; five
            // pictures make 2 rows and a height of 2 * 108 + 3 = 219. Four pictures also use 108
            // px cells, in a 2 by 2 block.
            int cell = (inner - 2 * spacing) / 3;
            int rows = (count + columns() - 1) / columns();
            for (int i = 0; i < count; i++) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
            }
            height = rows * cell + (rows - 1) * spacing;
        }
        // With no pictures the height is just the vertical padding.
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columns = columns();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Positions come from each child's measured size plus the spacing, so a lone picture
            // sits at the top left.
            int left = getPaddingLeft() + (i % columns) * (child.getMeasuredWidth() + spacing);
            int top = getPaddingTop() + (i / columns) * (child.getMeasuredHeight() + spacing);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
