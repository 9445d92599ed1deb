package hongbao.app.widget.NineGrid;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;

/**
 * Supplies the pictures of a NineGridView: it loads each one into its ImageView and handles taps.
 */
public abstract class NineGridViewAdapter<T> {

    private List<T> imageInfo;

    public NineGridViewAdapter(List<T> imageInfo) {
        this.imageInfo = imageInfo;
    }

    List<T> getImageInfo() {
        return imageInfo;
    }

    protected abstract void onDisplayImage(Context context, ImageView imageView, T t);

    protected void onImageItemClick(Context context, int index, List<T> imageInfo) {
    }
}
