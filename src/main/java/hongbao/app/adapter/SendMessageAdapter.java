/*
 * Drives the picture grid of a post being written, binding each LocalFile in photoList to a square
 * tile sized from the window width. An entry whose path is empty draws the add icon; any other
 * loads its file through Glide. The owner calls addPhoto() to put the add tile at the end, after
 * which addPhoto(picFile) inserts before it. Click handling goes through the
 * onRecyclerViewListener each holder receives on bind.
 */
package hongbao.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import hongbao.app.Album.LocalImageHelper;
import hongbao.app.App;
import hongbao.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture grid of a new post (SendMessageActivity): the picked pictures, then the "add" tile (an
 * entry with an empty path), up to nine pictures and the tile.
 */
public class SendMessageAdapter extends BaseRecyclerAdapter {

    public List<LocalImageHelper.LocalFile> photoList = new ArrayList<>();
    private Context mContext;

    public SendMessageAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.send_message_photo_image, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new PhotoHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhotoHolder photoHolder = (PhotoHolder) holder;
        // A third of the window less the gaps, as SendMessageActivity sizes the rows.
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) photoHolder.add_advert_photo_image.getLayoutParams();
        // A 1080px window at dip 3 gives (1080 - 120) / 3 = 320px tiles, with 30px left and top
        // margins.
        layout.width = (int) ((App.windowWidth - 40 * App.dip) / 3);
        layout.height = layout.width;
        layout.leftMargin = (int) (10 * App.dip);
        layout.topMargin = (int) (10 * App.dip);
        photoHolder.add_advert_photo_image.setLayoutParams(layout);
        String path = photoList.get(position).getPath();
        if (TextUtils.isEmpty(path)) {
            // Clears any Glide request on the recycled view first, so a pending photo load cannot
            // replace the add icon.
            Glide.clear(photoHolder.add_advert_photo_image);
            photoHolder.add_advert_photo_image.setImageResource(R.drawable.send_message_add);
        } else {
            Glide.with(mContext).load(path).into(photoHolder.add_advert_photo_image);
        }
        // The holder takes the current position and listener on every bind, since removals shift
        // positions.
        photoHolder.setPosition(position);
        photoHolder.setOnRecyclerViewListener(onRecyclerViewListener);
    }

    @Override
    public int getItemCount() {
        return photoList.size();
    }

    /** Appends the "add" tile. */
    public void addPhoto() {
        photoList.add(new LocalImageHelper.LocalFile());
        notifyItemInserted(photoList.size() - 1);
    }

    /** Puts a picture before the "add" tile, which stays last. */
    public void addPhoto(LocalImageHelper.LocalFile picFile) {
        // With two pictures and the tile (size 3) the picture goes to index 2 and the tile moves
        // to 3; on an empty list the index would be -1 and the add throws.
        photoList.add(photoList.size() - 1, picFile);
        notifyItemInserted(photoList.size() - 2);
    }

    public void removePhoto(int position) {
        photoList.remove(position);
        // A full refresh rebinds every holder so their stored positions match the list again.
        notifyDataSetChanged();
    }

    private class PhotoHolder extends BaseHolder {

        private ImageView add_advert_photo_image;

        public PhotoHolder(View view) {
            super(view);
            add_advert_photo_image = (ImageView) view.findViewById(R.id.add_advert_phote_image);
            root_layout = view.findViewById(R.id.root_layout);
        }

        @Override
        public BaseRecyclerAdapter.OnRecyclerViewListener getOnRecyclerViewListener() {
            return onRecyclerViewListener;
        }
    }
}
