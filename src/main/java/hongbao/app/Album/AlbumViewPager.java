/*
 * A ViewPager whose inner adapter builds a fresh MatrixImageView for each page, adds it to the
 * container at full size, and loads the picture into it with Glide. destroyItem removes that view
 * again. The adapter is an inner class, so it uses the pager's own context both for the views and
 * for Glide.
 */
package hongbao.app.Album;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Full-screen pager over pictures, each a local file path or an http address.
 */
public class AlbumViewPager extends ViewPager {

    public AlbumViewPager(Context context) {
        super(context);
    }

    public AlbumViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reads the given list itself, so pictures removed from it leave the pager on
     * notifyDataSetChanged.
     */
    public class LocalViewPagerAdapter extends PagerAdapter {

        /**
         * Kept by reference, so getCount follows the caller's list as it changes.
         */
        private final List<LocalImageHelper.LocalFile> paths;

        public LocalViewPagerAdapter(List<LocalImageHelper.LocalFile> paths) {
            this.paths = paths;
        }

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key is the view itself, which instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            MatrixImageView imageView = new MatrixImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Taps on this view reach the hosting screen only when that screen implements
            // MatrixImageView.OnSingleTapListener.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            Glide.with(getContext()).load(paths.get(position).getPath()).into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Every live page is therefore rebuilt and its picture reloaded on each
            // notifyDataSetChanged, not only the removed one.
            return POSITION_NONE;
        }
    }
}
