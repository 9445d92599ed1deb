/*
 * Loads thumbnails of local files into ImageViews on Util.SERVICE. Each job first tries a video
 * frame, then a centre-cropped square picture of mImageSize, and posts the result back to the
 * view. setPauseWork(true) makes jobs that haven't started wait on mPauseWorkLock until
 * setPauseWork(false) wakes them.
 */
package hongbao.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.widget.ImageView;

/**
 * Loads a thumbnail of a local file (a video frame, or the picture itself) of about imageSize
 * pixels into an ImageView off the main thread. While work is paused, loads wait.
 */
public class ImageResizer {

    private final int mImageSize;
    /**
     * 0 means no placeholder is shown before loading.
     */
    private int mLoadingImage;
    private boolean mPauseWork = false;
    private final Object mPauseWorkLock = new Object();

    public ImageResizer(Context context, int imageSize) {
        mImageSize = imageSize;
    }

    public void setLoadingImage(int resId) {
        mLoadingImage = resId;
    }

    public void setPauseWork(boolean pauseWork) {
        synchronized (mPauseWorkLock) {
            mPauseWork = pauseWork;
            if (!mPauseWork) {
                // Wakes every waiting job when work resumes.
                mPauseWorkLock.notifyAll();
            }
        }
    }

    public void loadImage(final String path, final ImageView imageView) {
        if (mLoadingImage != 0) {
            imageView.setImageResource(mLoadingImage);
        }
        Util.SERVICE.submit(new Runnable() {
            @Override
            public void run() {
                synchronized (mPauseWorkLock) {
                    // A loop rather than an if, so each job checks the flag again after waking.
                    while (mPauseWork) {
                        try {
                            mPauseWorkLock.wait();
                        } catch (InterruptedException e) {
                            // An interrupted wait drops the job without loading.
                            return;
                        }
                    }
                }
                // Null for a file that isn't a video, which falls back to decoding it as a
                // picture.
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
                if (bitmap == null) {
                    bitmap = ImageUtils.loadImgThumbnail(path, mImageSize, mImageSize);
                }
                final Bitmap result = bitmap;
                if (result != null) {
                    // Views are changed on the UI thread through post; a null result leaves the
                    // placeholder in place.
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(result);
                        }
                    });
                }
            }
        });
    }
}
