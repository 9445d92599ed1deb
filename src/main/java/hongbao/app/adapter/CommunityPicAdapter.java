/*
 * Supplies one post's picture entries to the nine-grid view. When there is a single picture it
 * loads the full image from NetworkConstants.IMG_BASE_PATH plus its path; when there are several
 * it loads each entry's small_pic URL as it is. In both cases Glide shows a placeholder and caches
 * on disk. Tapping any cell opens CommunityDetailPicViewActivity with the whole post bean and the
 * tapped index.
 */
package hongbao.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import hongbao.app.R;
import hongbao.app.activity.groupActivity.CommunityDetailPicViewActivity;
import hongbao.app.bean.CommunityDetailsBean;
import hongbao.app.mode.NetworkConstants;
import hongbao.app.widget.NineGrid.NineGridViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class CommunityPicAdapter extends NineGridViewAdapter<CommunityDetailsBean.PicsEntity> {
    /**
     * Both default instances are replaced by the constructor arguments.
     */
    public CommunityDetailsBean bean = new CommunityDetailsBean();
    List<CommunityDetailsBean.PicsEntity> list = new ArrayList<>();

    public CommunityPicAdapter(List<CommunityDetailsBean.PicsEntity> list,CommunityDetailsBean bean) {
        super(list);
        this.bean = bean;
        this.list = list;
    }

    @Override
    protected void onDisplayImage(Context context, ImageView imageView, CommunityDetailsBean.PicsEntity t) {

        // The size of the whole list, not the current entry, decides which URL is used, so every
        // cell of a multi-picture post gets the small version.
        if( list.size()!=0){
            if(list.size()==1){
                Glide.with(context).load(NetworkConstants.IMG_BASE_PATH+ t.getPic()).placeholder(R.drawable.community_default_s).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);

            }else {
                Glide.with(context).load(t.getSmall_pic()).placeholder(R.drawable.community_default_s).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
            }

        }

    }

    @Override
    protected void onImageItemClick(Context context, int index, List<CommunityDetailsBean.PicsEntity> list) {
        // The base handling runs first, then the viewer opens with the full bean so it can page
        // through all pictures starting from index.
        super.onImageItemClick(context, index, list);
        Intent intent = new Intent(context, CommunityDetailPicViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        bundle.putInt("position", index);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
