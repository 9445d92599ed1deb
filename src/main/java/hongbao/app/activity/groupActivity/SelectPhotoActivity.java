/*
 * Presents a chooser with camera, album and video options and returns the chosen kind of media to
 * the caller. The album is opened as AlbumListActivity with request code 0, the camera through
 * ACTION_IMAGE_CAPTURE writing to a path from LocalImageHelper with code 1, and video through
 * ImageGridActivity with code 6. Chosen images are kept in the LocalImageHelper singleton, so the
 * result intent carries only "type", plus the video entity. get_type records which source was
 * opened, and onActivityResult acts only when it matches the request code. A "single" extra of
 * "pick" skips the chooser and opens the album at once.
 */
package hongbao.app.activity.groupActivity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import hongbao.app.Album.AlbumListActivity;
import hongbao.app.Album.LocalImageHelper;
import hongbao.app.R;
import hongbao.app.util.BitmapUtil;
import hongbao.app.util.SoutUtil;
import hongbao.app.util.StringUtils;

import java.io.File;

public class SelectPhotoActivity extends Activity implements View.OnClickListener {
    public static final String KEY_PHOTO_PATH = "key_photo_path";
    public static final String KEY_PHOTO_PATH_LIST = "key_photo_path_list";

    // request
    public static final int pickPhoto = 3;
    public static final int takePhoto = 2;
    public static final int REQUEST_CODE_SELECT_VIDEO = 6;
    /**
     * Video results are returned under the same key string as KEY_PHOTO_PATH.
     */
    public static final String KEY_VIDEO_ENTITY = "key_photo_path";
    public static final int video = 5;
    /**
     * Request codes this screen passes itself; the literal 0 given to openPhotos is
     * SELECT_PIC_BY_PICK_PHOTO.
     */
    private static final int SELECT_PIC_BY_TAKE_PHOTO = 1;
    private static final int SELECT_PIC_BY_PICK_PHOTO = 0;
    private Uri photoUri;
    private String picPath;

    private TextView select_from_take, select_from_pick, select_video, select_cancel;
    private LinearLayout select_photo_layout;

    /**
     * Source opened last: 0 album, 1 camera, 6 video. Its default 0 lets the "single" album path
     * pass the album check in onActivityResult without a click.
     */
    private int get_type;
    /**
     * Sent back as "type": "1" for photos, "2" for video. The intent extra survives only on the
     * "single" path, where no click overwrites it.
     */
    private String type;
    private String single;


    /**
     * Maximum photo count; this 1 is replaced by the intent extra in onCreate.
     */
    private int num = 1;
    public static final int LIST = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_photo_layout);
        this.getWindow().setBackgroundDrawableResource(R.color.progress);
        select_from_take = (TextView) findViewById(R.id.select_from_take);
        select_from_pick = (TextView) findViewById(R.id.select_from_pick);
        select_video = (TextView) findViewById(R.id.select_vedio);
        select_cancel = (TextView) findViewById(R.id.select_cancel);
        select_photo_layout = (LinearLayout) findViewById(R.id.select_photo_layout);
        select_from_take.setOnClickListener(this);
        select_cancel.setOnClickListener(this);
        select_from_pick.setOnClickListener(this);
        select_video.setOnClickListener(this);
        // Defaults to 0 when absent and is passed to AlbumListActivity as "num"; read before the
        // album can open below.
        num = getIntent().getIntExtra("num", 0);
        single = getIntent().getStringExtra("single");
        if (single != null) {
            // With "pick" the album opens at once and the chooser layout is hidden, so this screen
            // only relays the album result.
            if ("pick".equals(single)) {
                openPhotos(this, 0);
                select_photo_layout.setVisibility(View.GONE);
            }
        }
        type = getIntent().getStringExtra("type");
        // The video row is hidden here on every launch.
        select_video.setVisibility(View.GONE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_cancel:
                finish();
                break;
            case R.id.select_from_take:
                type = "1";
                get_type = 1;
                takePhoto();
                break;
            case R.id.select_from_pick:
                type = "1";
                get_type = 0;
                openPhotos(this, 0);
                break;
            case R.id.select_vedio:
                type = "2";
                get_type = 6;
                Intent intent = new Intent(this, ImageGridActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SELECT_VIDEO);
                break;
        }
    }

    /**
     * The activity argument is only the Intent's context; the result returns to this activity
     * because startActivityForResult is called on it.
     */
    public void openPhotos(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, AlbumListActivity.class);
        intent.putExtra("num", num);
        startActivityForResult(intent, requestCode);
    }

    private void takePhoto() {
        //检测存储卡是否已挂载
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String mtype = Build.MODEL;
            SoutUtil.sout("----------------->" + mtype);
            // The caller's limit counts images already held plus items currently checked.
            if ((LocalImageHelper.getInstance().getCurrentSize() + LocalImageHelper.getInstance().getCheckedItems().size()) < num) {
                startTakePhoto();
            } else {
                // Example: with num 9, 5 images held and 4 checked, the sum 9 is not below 9, so
                // this toast shows and the camera is not opened.
                Toast.makeText(this, "最多选择" + num + "张图片", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(SelectPhotoActivity.this, "没有SD卡", Toast.LENGTH_LONG).show();
        }
    }

    private void startTakePhoto() {
        // LocalImageHelper keeps this path; onActivityResult reads it back with getCameraImgPath
        // to find the captured file.
        String savePath = LocalImageHelper.getInstance().setCameraImgPath();
        File out = new File(savePath);
        if (StringUtils.isEmpty(savePath)) {
            Toast.makeText(this, "无法保存照片，请检查SD卡是否挂载", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT the camera writes the full image to this file, so the result
            // relies on the stored path, not on the returned intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
            startActivityForResult(intent, SELECT_PIC_BY_TAKE_PHOTO);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancel in the album or camera, closes this
        // screen without setting a result.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_PIC_BY_PICK_PHOTO && get_type == 0) {
                // The album stores its picks in LocalImageHelper itself; if it has not set the ok
                // flag, this screen stays open.
                if (LocalImageHelper.getInstance().isResultOk()) {
                    Intent lastIntent = new Intent();
                    lastIntent.putExtra("type", type);
                    setResult(RESULT_OK, lastIntent);
                    finish();
                }
            } else if (requestCode == SELECT_PIC_BY_TAKE_PHOTO && get_type == 1) {
                String path = LocalImageHelper.getInstance().getCameraImgPath();
                if (StringUtils.isEmpty(path)) {
                    Toast.makeText(SelectPhotoActivity.this, "图片获取失败", Toast.LENGTH_SHORT).show();
                } else {
                    File file = new File(path);
                    // The stored path can be non-empty while no file was written; that case only
                    // shows a toast and the screen stays open.
                    if (file.exists()) {
                        Uri uri = Uri.fromFile(file);
                        // Both thumbnail and original point to the same file URI; the orientation
                        // is read from the image so it can be shown upright.
                        LocalImageHelper.LocalFile localFile = new LocalImageHelper.LocalFile();
                        localFile.setThumbnailUri(uri.toString());
                        localFile.setOriginalUri(uri.toString());
                        localFile.setPath(uri.getPath());
                        localFile.setOrientation(BitmapUtil.getBitmapDegree(localFile));

                        // Added to the shared checked list, where the caller picks it up; the
                        // result intent itself carries no image.
                        LocalImageHelper.getInstance().getCheckedItems().add(localFile);
                        LocalImageHelper.getInstance().setResultOk(true);
                        Intent lastIntent = new Intent();
                        lastIntent.putExtra("type", type);
                        setResult(RESULT_OK, lastIntent);
                        // The result is already set, so the one-second delay only postpones
                        // closing the screen.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1000);

                    } else {
                        Toast.makeText(SelectPhotoActivity.this, "图片获取失败", Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (requestCode == REQUEST_CODE_SELECT_VIDEO && get_type == 6) {
                //返回所选视频
                if (data != null) {
                    Intent intent = new Intent();
                    // Forwards the "entity" extra that ImageGridActivity returned.
                    intent.putExtra(KEY_VIDEO_ENTITY, data.getSerializableExtra("entity"));
                    intent.putExtra("type", type);
                    // Result code 200 instead of RESULT_OK lets the caller tell a video result
                    // from a photo result.
                    setResult(200, intent);
                    finish();
                }
            }
        } else {
            finish();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
}
