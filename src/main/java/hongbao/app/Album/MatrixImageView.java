package hongbao.app.Album;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * A page picture of AlbumViewPager. A tap on it is passed to its screen when the screen is an
 * OnSingleTapListener.
 */
public class MatrixImageView extends ImageView {

    public interface OnSingleTapListener {
        void onSingleTap();
    }

    public MatrixImageView(Context context) {
        this(context, null);
    }

    public MatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof OnSingleTapListener) {
                    ((OnSingleTapListener) getContext()).onSingleTap();
                }
            }
        });
    }
}
