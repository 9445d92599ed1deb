/*
 * Lists the device's videos and returns the one the user taps. onCreate queries the media store
 * for file paths, newest first, and fills two lists in one loop. It keeps the full paths in paths
 * and shows only the file names. A tap uses its row position to read paths, wraps that path in a
 * VideoEntity, returns it to the caller and closes.
 */
package hongbao.app.activity.groupActivity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import hongbao.app.R;
import hongbao.app.activity.BaseActivity;
import hongbao.app.bean.VideoEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's videos, newest first; a tap returns RESULT_OK with the video as extra "entity"
 * (VideoEntity).
 */
public class ImageGridActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Holds each full path at the same index as its file name in the adapter, so onItemClick can
     * turn a row position back into a path.
     */
    private List<String> paths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid2);
        setTitleImg(0, "选择视频", 0);
        List<String> names = new ArrayList<>();
        // Only the DATA column is requested, so column 0 read below is always the file path;
        // DATE_ADDED DESC puts the newest video first.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA}, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // A row with a null path goes into neither list, which keeps the two lists index
                // for index.
                if (path != null) {
                    paths.add(path);
                    names.add(new File(path).getName());
                }
            }
            // Every path has already been copied into the lists, so the cursor is not needed after
            // the loop.
            cursor.close();
        }
        ListView lv_video = (ListView) findViewById(R.id.lv_video);
        // The empty view shows when the query found no usable path or returned no cursor.
        lv_video.setEmptyView(findViewById(R.id.tv_video_empty));
        lv_video.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        lv_video.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VideoEntity entity = new VideoEntity();
        // Row 2 reads paths.get(2), the path whose name appears in row 2.
        entity.filePath = paths.get(position);
        Intent intent = new Intent();
        intent.putExtra("entity", entity);
        setResult(RESULT_OK, intent);
        finish();
    }
}
