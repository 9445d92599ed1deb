/*
 * The camera button creates a timestamped file in the save folder and asks the camera to write
 * there, keeping its Uri in origUri. On the activity's result, startActionCrop sends either that
 * Uri or the gallery's returned Uri to a crop activity writing to a new cropPath. getPhotoBitmap
 * then reads cropPath back. setFile_savepath must come before the camera button or
 * startActionCrop, because newFile builds a File from it.
 */
package hongbao.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;

import hongbao.app.R;
import hongbao.app.util.ImageUtils;

/**
 * Lets the user take a photo or pick one from the gallery, then crops it into the save folder.
 * Results come back to the activity's onActivityResult with request codes 1 (camera), 2 (gallery)
 * and 0 (crop done); the activity then calls startActionCrop or getPhotoBitmap.
 */
public class SelectPhotoDialog extends Dialog {

    private static final int CROP = 0;
    private static final int CAMERA = 1;
    private static final int GALLERY = 2;

    /**
     * This activity receives every startActivityForResult call, and setActivity can redirect later
     * results to another one.
     */
    private Activity activity;
    private String file_savepath;
    private boolean setSize = true;
    private Uri origUri;
    private String cropPath;
    private String photoPath;

    public SelectPhotoDialog(Activity activity) {
        super(activity, R.style.Dialog);
        this.activity = activity;
        setContentView(R.layout.dialog_select_photo);
        findViewById(R.id.btn_photo_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // EXTRA_OUTPUT makes the camera save its picture to this file instead of returning
                // it. origUri is kept so the activity can pass it to startActionCrop after the
                // CAMERA result.
                origUri = Uri.fromFile(newFile("camera_"));
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, origUri);
                SelectPhotoDialog.this.activity.startActivityForResult(intent, CAMERA);
            }
        });
        findViewById(R.id.btn_photo_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The gallery result's Intent data is the picked image's Uri, which the activity
                // passes to startActionCrop.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                SelectPhotoDialog.this.activity.startActivityForResult(intent, GALLERY);
            }
        });
        findViewById(R.id.btn_photo_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setFile_savepath(String file_savepath) {
        this.file_savepath = file_savepath;
    }

    /**
     * true crops to a 200x200 square; false leaves the crop free.
     */
    public void setSetSize(boolean setSize) {
        this.setSize = setSize;
    }

    public Uri getOrigUri() {
        return origUri;
    }

    private File newFile(String prefix) {
        File dir = new File(file_savepath);
        // The result of mkdirs is not checked. The name takes the form prefix plus the current
        // milliseconds plus ".jpg", so repeated captures don't overwrite each other.
        dir.mkdirs();
        return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
    }

    public void startActionCrop(Uri data) {
        // Each crop gets a fresh file, and cropPath is set only here. As a result, getPhotoBitmap
        // returns null until a crop has been started.
        cropPath = newFile("crop_").getAbsolutePath();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        // The crop activity writes its result to this file, and "return-data" false keeps the
        // bitmap out of the result Intent.
        intent.putExtra("output", Uri.fromFile(new File(cropPath)));
        intent.putExtra("crop", "true");
        if (setSize) {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
        }
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        activity.startActivityForResult(intent, CROP);
    }

    /**
     * The cropped picture scaled to fit w x h, or null. A readable crop becomes getPhotoPath().
     */
    public Bitmap getPhotoBitmap(int w, int h) {
        // A null thumbnail means the crop file could not be read. photoPath then keeps the last
        // readable crop.
        Bitmap bitmap = cropPath == null ? null : ImageUtils.loadImgThumbnail(cropPath, w, h);
        if (bitmap != null) {
            photoPath = cropPath;
        }
        return bitmap;
    }

    public String getPhotoPath() {
        return photoPath;
    }
}
