/*
 * RecyclerView adapter for the photo grid of a new post, laid out three per row. photoList holds
 * the chosen images. addPhoto() appends an empty LocalFile, and addPhoto(LocalFile) inserts before
 * the last entry, so that appended entry stays at the end. onBindViewHolder sizes each cell as a
 * square and loads its path with Glide, falling back to the send_message_add drawable on error.
 * getItemCount shows at most five entries.
 */
package hongbao.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import hongbao.app.Album.LocalImageHelper;
import hongbao.app.App;
import hongbao.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * //发布帖子内容adapter
 *
 */
public class CitySecondPicAdapter extends BaseRecyclerAdapter {



    public List<LocalImageHelper.LocalFile> photoList = new ArrayList<>();
    private Context mContext;
    private final static int column=3;
    public CitySecondPicAdapter(Context context){

        mContext=context;
    }
    public List<LocalImageHelper.LocalFile> getList(){
        return photoList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // Inflated with a null parent, the view gets no layout params, so MATCH_PARENT params are
        // set by hand.
        View view= LayoutInflater.from(mContext).inflate(R.layout.send_message_photo_image,null);
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);
        return new PhotoHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //把手机的宽除以3   得到距离
        PhotoHolder photoHolder= (PhotoHolder) holder;
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams)
                photoHolder.add_advert_photo_image.getLayoutParams();
        // Width is the screen width less 120 dp, split three ways. For example, 1080 px at density
        // 3 gives (1080 - 360) / 3 = 240 px, and the height matches.
        layout.width=( int)((App.windowWidth-120*App.dip)/column);
        layout.height=layout.width;
        // Positions 2, 5 and so on end a row and get no right margin.
        if(position%column!=2){
            layout.rightMargin= (int) (10*App.dip);
        }
        // The bottom margin is skipped only where position equals photoList.size() / 3; with four
        // entries that is position 1.
        if(position!=photoList.size()/column){
            layout.bottomMargin= (int) (10.0f* App.dip);
        }
        photoHolder.add_advert_photo_image.setLayoutParams(layout);

        Glide.with(mContext)
                .load(photoList.get(position).getPath())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.send_message_add)
                .into(photoHolder.add_advert_photo_image);




        // The holder stores its position and the adapter's listener, so positions must be bound
        // again after inserts or removals.
        photoHolder.setPosition(position);
        photoHolder.setOnRecyclerViewListener(onRecyclerViewListener);

    }

    @Override
    public int getItemCount() {
        // Caps the grid at five cells; a sixth list entry exists but is not shown.
        return   photoList.size()<=5?photoList.size():5;
    }
    

    public void addPhoto(){

        int offset=photoList.size();
        photoList.add(new LocalImageHelper.LocalFile());
        notifyItemInserted(offset);
        notifyItemRangeChanged(offset,getItemCount());

    }
    public void addPhoto(LocalImageHelper.LocalFile picFiles){

        int offset=photoList.size();
        // Needs a non-empty list, because with size 0 the index is -1 and ArrayList throws. For
        // example, [A, empty] becomes [A, picFiles, empty].
        photoList.add(offset-1,picFiles);
        notifyItemInserted(offset-1);
        notifyItemRangeChanged(offset-1,getItemCount());
    }


    public void removePhoto(int position){
        photoList.remove(position);
        notifyItemRemoved(position);
        // Later items shift down by one, so they are bound again to refresh their stored
        // positions; notifyDataSetChanged then redraws every row.
        notifyItemRangeChanged(position,getItemCount());
        notifyDataSetChanged();
    }

    private class PhotoHolder extends BaseHolder{



        private   ImageView add_advert_photo_image;     
        
        
        public PhotoHolder(View view) {
            super(view);
            add_advert_photo_image= (ImageView) view.findViewById(R.id.add_advert_phote_image);
            root_layout = (LinearLayout) view.findViewById(R.id.root_layout);
        }

        @Override
        public BaseRecyclerAdapter.OnRecyclerViewListener getOnRecyclerViewListener() {
            return null;
        }
    }

    ImageLoader imageloader = ImageLoader.getInstance();
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
            .displayer(new SimpleBitmapDisplayer()).build();
}
