/*
 * Shows a list of HometownItem entries, each a description above a picture fetched from
 * IMG_BASE_PATH plus the item's pic path. Pictures load through Universal Image Loader with memory
 * and disk caching, and the completion callback resizes the row's ImageView to the precomputed
 * width and the bitmap's aspect ratio before setting the image. A footer layout appears only under
 * the last row. The list is given once in the constructor and never replaced.
 */
package hongbao.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import hongbao.app.App;
import hongbao.app.R;
import hongbao.app.bean.HometownItem;
import hongbao.app.mode.NetworkConstants;
import hongbao.app.util.BitmapUtil;
import hongbao.app.util.CommonUtils;
import hongbao.app.volley.Response;
import hongbao.app.volley.VolleyError;
import hongbao.app.volley.toolbox.ImageRequest;

import java.util.List;

public class RoarDetailsAdapter extends android.widget.BaseAdapter {
    private List<HometownItem> hometownItems;
    private Context context;
    /**
     * Target picture width in pixels: the app's windowWidth less 20dp. It is fixed when the
     * adapter is built, so a later change to windowWidth is not picked up.
     */
    private int width;
    /**
     * Shared by every load; caching lets a row scrolled back into view reuse its bitmap, and
     * considerExifParams makes the loader honour a photo's EXIF orientation.
     */
    private DisplayImageOptions options;

    public RoarDetailsAdapter(List<HometownItem> hometownItems, Context context) {
        this.context = context;
        this.hometownItems = hometownItems;

        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();

        width = App.getInstance().windowWidth - CommonUtils.dp2px(App.getInstance().getApplicationContext(), 20);
    }

    @Override
    public int getCount() {
        return hometownItems == null ? 0 : hometownItems.size();
    }

    @Override
    public Object getItem(int position) {
        return hometownItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Final so the anonymous loading listener can reach this row's views.
        final ViewHolder holder;
        HometownItem hometownItem = hometownItems.get(position);

        // New rows inflate the layout and keep their three child views in a tag; recycled rows
        // reuse that tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_roar_details, null);

            holder.desc = (TextView) convertView.findViewById(R.id.tv_description);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image);
            holder.bottom = (LinearLayout) convertView.findViewById(R.id.ll_bottom);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // IMG_BASE_PATH is joined directly with getPic, so the pic value must be a path relative
        // to it.
        String url = NetworkConstants.IMG_BASE_PATH + hometownItem.getPic();

        // loadImage does not attach the result to any view, so the listener sizes and fills the
        // image view itself. A failed or cancelled load leaves the view as it was, and so does a
        // load that ends after the row was reused for another item (the tag holds the row's url).
        holder.imageView.setTag(url);
        ImageLoader.getInstance().loadImage(url, options, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                if (!imageUri.equals(holder.imageView.getTag())) {
                    return;
                }
                int imageWidth = bitmap.getWidth();
                int imageHeight = bitmap.getHeight();

                // scale the image to the available width, keeping its aspect ratio
                float scaleRatio = width / (float) imageWidth;
                // Example: with width 1040 and a 520×300 bitmap, scaleRatio is 2.0 and the view
                // becomes 1040×600.
                float viewH = scaleRatio * imageHeight;

                ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
                params.width = width;
                params.height = (int) viewH;

                holder.imageView.setLayoutParams(params);
                // FIT_XY stretches the bitmap to exactly the computed box, which keeps its ratio
                // apart from the int truncation of the height.
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });

        holder.desc.setText(hometownItem.getDescription());

        // The bottom layout is visible only on the final row; the GONE branch matters because a
        // recycled row may have been the last one before.
        if (position == hometownItems.size() - 1) {
            holder.bottom.setVisibility(View.VISIBLE);
        } else {
            holder.bottom.setVisibility(View.GONE);
        }

        return convertView;
    }

    private void setPicsView(String url, final ImageView imgview) {
        final int width = App.getInstance().windowWidth - CommonUtils.dp2px(App.getInstance().getApplicationContext(), 20);

        ImageRequest imageRequest = new ImageRequest(
                url,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        int imgWidth = response.getWidth();
                        int imgHeight = response.getHeight();

                        float scale_rate = width / (float) imgWidth;
                        float viewH = scale_rate * imgHeight;

                        ViewGroup.LayoutParams lp = imgview.getLayoutParams();
                        lp.width = width;
                        lp.height = (int) viewH;

                        imgview.setLayoutParams(lp);
                        imgview.setScaleType(ImageView.ScaleType.FIT_XY);

                        Bitmap bitmap = BitmapUtil.comp(response, width, (int) viewH);

                        if (bitmap != null) {
                            imgview.setImageBitmap(bitmap);
                        }
                    }
                }, width, 600, Bitmap.Config.RGB_565,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });

        App.getInstance().getRequestQueue().add(imageRequest);
    }

    /**
     * Child views looked up once per inflated row and stored as its tag.
     */
    class ViewHolder {
        TextView desc;
        ImageView imageView;
        LinearLayout bottom;
    }
}
