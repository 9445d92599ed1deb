package hongbao.app.Album;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared state of the photo pickers: the pictures just picked (checked items), how many the
 * calling screen already holds (current size), whether a pick is waiting to be taken (result
 * ok), and the file a camera shot goes to. It also lists the device's pictures.
 */
public class LocalImageHelper {

    private static LocalImageHelper instance;

    private final List<LocalFile> checkedItems = new ArrayList<LocalFile>();
    private int currentSize;
    private boolean resultOk;
    private String cameraImgPath;

    public static LocalImageHelper getInstance() {
        if (instance == null) {
            instance = new LocalImageHelper();
        }
        return instance;
    }

    public List<LocalFile> getCheckedItems() {
        return checkedItems;
    }

    public int getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(int currentSize) {
        this.currentSize = currentSize;
    }

    public boolean isResultOk() {
        return resultOk;
    }

    public void setResultOk(boolean resultOk) {
        this.resultOk = resultOk;
    }

    /**
     * Picks a new file under DCIM/Camera for a camera shot and returns its path, or "" when there
     * is no external storage.
     */
    public String setCameraImgPath() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cameraImgPath = "";
            return cameraImgPath;
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        cameraImgPath = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
        return cameraImgPath;
    }

    public String getCameraImgPath() {
        return cameraImgPath;
    }

    /**
     * The device's pictures from the media store, newest first.
     */
    public List<LocalFile> getLocalImages(Context context) {
        List<LocalFile> images = new ArrayList<LocalFile>();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION};
        Cursor cursor = context.getContentResolver().query(uri, columns, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return images;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(1);
                if (path == null) {
                    continue;
                }
                String contentUri = ContentUris.withAppendedId(uri, cursor.getLong(0)).toString();
                LocalFile file = new LocalFile();
                file.setPath(path);
                file.setOriginalUri(contentUri);
                file.setThumbnailUri(contentUri);
                file.setOrientation(cursor.getInt(2));
                images.add(file);
            }
        } finally {
            cursor.close();
        }
        return images;
    }

    public static class LocalFile {
        private String path;
        private String originalUri;
        private String thumbnailUri;
        private int orientation;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setOriginalUri(String originalUri) {
            this.originalUri = originalUri;
        }

        public String getThumbnailUri() {
            return thumbnailUri;
        }

        public void setThumbnailUri(String thumbnailUri) {
            this.thumbnailUri = thumbnailUri;
        }

        public void setOrientation(int orientation) {
            this.orientation = orientation;
        }
    }
}
