/*
 * Shows a full-screen, swipeable gallery of the remote pictures of a topic or of a hometown list,
 * and saves the current picture to external storage on request. onCreate reads the intent extras
 * and wires the views in initView. initData then turns each picture entry into a
 * LocalImageHelper.LocalFile with the image base path prefixed, gives the list to the pager's
 * adapter, jumps to the requested page and fades the pager in. pageChangeListener keeps the
 * "current/total" counter in step with swipes, and the save handler reads the current page from
 * the pager at tap time. onSingleTap hides the pager with a shrink-and-fade.
 */
package hongbao.app.activity.groupActivity;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import hongbao.app.Album.AlbumViewPager;
import hongbao.app.Album.LocalImageHelper;
import hongbao.app.Album.MatrixImageView;
import hongbao.app.App;
import hongbao.app.R;
import hongbao.app.activity.BaseActivity;
import hongbao.app.bean.CommunityDetailsBean;
import hongbao.app.bean.HometownBean;
import hongbao.app.bean.HometownItem;
import hongbao.app.mode.NetworkConstants;
import hongbao.app.util.FileUtil;
import hongbao.app.util.ImageUtils;
import hongbao.app.util.SoutUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CommunityDetailPicViewActivity extends BaseActivity implements
        View.OnClickListener, MatrixImageView.OnSingleTapListener {
    /**
     * Set to the newest instance in initView and never cleared here, so it refers to the last
     * screen created.
     */
    public static CommunityDetailPicViewActivity instance;

    /**
     * Only one of these two is used: initData prefers bean and falls back to hometownBean only
     * when bean is null.
     */
    CommunityDetailsBean bean;
    HometownBean hometownBean;
    /**
     * Index of the page to open first, from the "position" extra, and 0 if the extras could not be
     * read; the save handler overwrites it with the pager's current page.
     */
    int position;
    ImageView mBackView;
    View pagerContainer;
    TextView mCountView, save;
    AlbumViewPager viewpager;
    ImageView delete;
    View mHeaderBar;
    /**
     * Backs the pager adapter and is filled once in initData, so its size is the total shown in
     * the counter.
     */
    List<LocalImageHelper.LocalFile> pictures = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.community_album_detail);
        App.getInstance().pushOneActivity(this);
        initView();
        initData();
    }

    private void initView() {
        instance = this;
        try {
           // Any failure while reading extras, such as an intent with no extras at all, is caught
           // below and leaves the fields at their defaults of null and 0.
           bean = (CommunityDetailsBean) getIntent().getExtras().getSerializable("bean");
           hometownBean = (HometownBean) getIntent().getExtras().getSerializable("hometown");
           position = getIntent().getExtras().getInt("position");
        }catch (Exception e){
            e.printStackTrace();
        }


        viewpager = (AlbumViewPager) this.findViewById(R.id.albumviewpager);
        mBackView = (ImageView) this.findViewById(R.id.header_bar_photo_back);
        mCountView = (TextView) this.findViewById(R.id.header_bar_photo_count);
        mHeaderBar = this.findViewById(R.id.album_item_header_bar);
        delete = (ImageView) findViewById(R.id.header_bar_photo_delete);
        save = (TextView) findViewById(R.id.header_save);
        pagerContainer = findViewById(R.id.pagerview);
        // This viewer only views and saves, so the delete icon is hidden and the save label is
        // shown.
        delete.setVisibility(View.GONE);
        save.setVisibility(View.VISIBLE);
        mHeaderBar.setBackgroundResource(R.color.white);

        save.setOnClickListener(this);
        mBackView.setOnClickListener(this);
        // Tapping the counter closes the screen, the same as the back arrow.
        mCountView.setOnClickListener(this);

        viewpager.setOnPageChangeListener(pageChangeListener);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        public void onPageSelected(int position) {
            if (viewpager.getAdapter() != null) {
                // Pages are zero-based, so selecting index 2 of 5 pictures shows "3/5".
                String text = (position + 1) + "/" + viewpager.getAdapter().getCount();
                mCountView.setText(text);
            } else {
                mCountView.setText("0/0");
            }
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageScrollStateChanged(int state) {
        }
    };
    /**
     * Target directory and file name of the latest save tap, recomputed on every tap.
     */
    String folder = "";
    String imageName = "";


    private void initData() {
        try {
            if (bean != null) {
                // Path and original URI are the same full address, built from the base path and
                // the entry's relative pic; only topic pictures get a thumbnail.
                for (int i = 0; i < bean.getPics().size(); i++) {
                    LocalImageHelper.LocalFile localFile = new  LocalImageHelper.LocalFile();
                    localFile.setPath(NetworkConstants.IMG_BASE_PATH+bean.getPics().get(i).getPic());
                    localFile.setOriginalUri(NetworkConstants.IMG_BASE_PATH+bean.getPics().get(i).getPic());
                    SoutUtil.sout("=========原图地址==="+NetworkConstants.IMG_BASE_PATH+bean.getPics().get(i).getPic());
                    localFile.setThumbnailUri(bean.getPics().get(i).getSmall_pic());
                    pictures.add(localFile);
                }
            } else {
                // Reached when bean is null; if hometownBean is also null, the exception is caught
                // below and pictures stays empty.
                for (int i = 0; i < hometownBean.getItems().size(); i++) {
                    LocalImageHelper.LocalFile localFile = new  LocalImageHelper.LocalFile();
                    localFile.setPath(NetworkConstants.IMG_BASE_PATH+hometownBean.getItems().get(i).getPic());
                    localFile.setOriginalUri(NetworkConstants.IMG_BASE_PATH+hometownBean.getItems().get(i).getPic());
                    SoutUtil.sout("=========原图地址==="+NetworkConstants.IMG_BASE_PATH+hometownBean.getItems().get(i).getPic());
                    pictures.add(localFile);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        pagerContainer.setVisibility(View.VISIBLE);
        // LocalViewPagerAdapter is an inner class of AlbumViewPager, so it is created through the
        // pager instance.
        viewpager.setAdapter(this.viewpager.new LocalViewPagerAdapter(pictures));
        viewpager.setCurrentItem(position);
        // Sets the counter for the first page; later updates come from pageChangeListener.
        mCountView.setText((position + 1) + "/" + pictures.size());

        // 设置动画效果
        AnimationSet as = new AnimationSet(true);
        // Grows from 90% to full size around the container's centre while fading from 10% to full
        // opacity, both over 200 ms and run together as one set.
        ScaleAnimation sa = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        sa.setDuration(200);
        as.addAnimation(sa);
        AlphaAnimation aa = new AlphaAnimation(0.1f, 1.0f);
        aa.setDuration(200);
        as.addAnimation(aa);
        pagerContainer.startAnimation(as);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_bar_photo_back:
            case R.id.header_bar_photo_count:
                finish();
                break;
            //保存图片
            case R.id.header_save:

                // save the picture currently shown, not the one initially opened
                position = viewpager.getCurrentItem();
                folder = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/hongbao/Community/save/" ;
                // The name is the text after the last separator in the picture path, so a path
                // ending in "img/abc.jpg" gives "abc.jpg"; pictures that share a file name map to
                // the same saved file.
                imageName = pictures.get(position).getPath().substring(pictures.get(position).getPath().lastIndexOf(File.separator)+1);

                // A file that already exists under that name is reported and not written again.
                if(FileUtil.checkFileExist(folder+imageName)){
                    App.sendToastMessage("该图片已保存");
                }else {
                    // The write happens off the UI thread, on this tap's picture; success or failure
                    // is told once it is over.
                    final String file = folder + imageName, url = pictures.get(position).getPath(), name = imageName;
                    new Thread(){
                        @Override
                        public void run() {
                            super.run();
                            try {
                                ImageUtils.saveImageToSD(CommunityDetailPicViewActivity.this,file,url,name);
                                App.sendToastMessage("保存成功！");
                            } catch (IOException e) {
                                e.printStackTrace();
                                // Only an IOException is reported as a failure here.
                                App.sendToastMessage("保存失败");
                            }
                        }
                    }.start();
                }
                break;

            default:
                break;
        }
    }


    @Override
    public void onSingleTap() {
        // Reverses the opening animation, shrinking to 90% and fading to transparent over 200 ms.
        pagerContainer.setVisibility(View.GONE);

        // 设置动画效果
        AnimationSet as = new AnimationSet(true);
        ScaleAnimation sa = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        sa.setDuration(200);
        as.addAnimation(sa);
        AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
        aa.setDuration(200);
        as.addAnimation(aa);
        pagerContainer.startAnimation(as);
    }
}
