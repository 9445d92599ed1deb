/*
 * Loads the device pictures once in onCreate and works out how many more may be picked. Each grid
 * tap then changes only the local picked list, redraws the grid so ImageAdapter can show or hide
 * every check mark from that list, and refreshes the finish label. Only onClick writes to the
 * shared LocalImageHelper, so the calling screen sees nothing until 完成 is pressed with at least
 * one pick.
 */
package hongbao.app.Album;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import hongbao.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the device's pictures. Taps pick and unpick them, up to the extra "num" less what the
 * calling screen already holds. "完成" puts the picks into LocalImageHelper's checked items, marks
 * the result ok and returns RESULT_OK; "取消", back or no pick returns no result.
 */
public class AlbumListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Newest first, as the helper returns them; a grid position indexes this list both in the
     * adapter and in onItemClick.
     */
    private List<LocalImageHelper.LocalFile> images;
    /**
     * LocalFile defines no equals, so contains and remove match by identity. That works because
     * every entry comes from the same images list.
     */
    private final List<LocalImageHelper.LocalFile> picked = new ArrayList<LocalImageHelper.LocalFile>();
    /**
     * Can be zero or negative, and then every new pick is refused.
     */
    private int max;
    private GridView gridView;
    private TextView finishView;
    private ImageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_list_layout);
        LocalImageHelper helper = LocalImageHelper.getInstance();
        // Counts the calling screen's pictures and the earlier picks still in the checked list
        // against the quota. Example: num 9, current size 3 and 2 checked items give 4. With no
        // "num" extra the result is negative.
        max = getIntent().getIntExtra("num", 0) - helper.getCurrentSize() - helper.getCheckedItems().size();
        images = helper.getLocalImages(this);
        gridView = (GridView) findViewById(R.id.album_grid);
        finishView = (TextView) findViewById(R.id.album_finish);
        findViewById(R.id.album_back).setOnClickListener(this);
        finishView.setOnClickListener(this);
        // The empty-album view shows only when the media store returned no usable path.
        findViewById(R.id.album_empty).setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
        adapter = new ImageAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        updateFinish();
    }

    private void updateFinish() {
        // Clamped so that a negative quota is shown as 0 rather than as a minus number.
        finishView.setText(getString(R.string.album_finish, picked.size(), Math.max(max, 0)));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LocalImageHelper.LocalFile file = images.get(position);
        // Unpicking is checked first, so a picked picture can still be removed when the quota is
        // already used up.
        if (picked.contains(file)) {
            picked.remove(file);
        } else if (picked.size() >= max) {
            Toast.makeText(this, getString(R.string.album_max, Math.max(max, 0)), Toast.LENGTH_SHORT).show();
            return;
        } else {
            picked.add(file);
        }
        // The redraw makes getView re-read picked for every visible cell's check mark.
        adapter.notifyDataSetChanged();
        updateFinish();
    }

    @Override
    public void onClick(View v) {
        // Picks are appended to the checked list, not swapped in, which is why onCreate subtracts
        // that list's size from the quota.
        if (v.getId() == R.id.album_finish && !picked.isEmpty()) {
            LocalImageHelper.getInstance().getCheckedItems().addAll(picked);
            LocalImageHelper.getInstance().setResultOk(true);
            setResult(RESULT_OK);
        }
        finish();
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(AlbumListActivity.this).inflate(R.layout.album_grid_item, parent, false);
            }
            // Makes each cell square to the column width. Before the grid is laid out its width is
            // 0, so the cell keeps its inflated height.
            int size = gridView.getWidth() / gridView.getNumColumns();
            if (size > 0) {
                convertView.getLayoutParams().height = size;
            }
            LocalImageHelper.LocalFile file = images.get(position);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.album_item_image);
            Glide.with(AlbumListActivity.this).load(file.getPath()).centerCrop().into(imageView);
            convertView.findViewById(R.id.album_item_check).setVisibility(picked.contains(file) ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
