/*
 * Runs the form for publishing a second-hand listing. The user enters a title, price, description,
 * contact name and phone, chooses personal or store, and picks up to five photos. The photos can
 * be viewed full screen in a pager and deleted there, or the filled form can be previewed in
 * CitySecondDetailActivity. Publishing checks the form, then compresses and uploads each picture
 * on a background executor through MediaService. Each finished upload adds its shortened URL to
 * upPic_list, and when that list is as long as pictures, a PUBLISH message sends the whole listing
 * through HomeModule on the main thread. The picker's shared LocalImageHelper selection and count
 * are kept in step with pictures and cleared whenever the screen is left.
 */
package hongbao.app.uis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.media.MediaService;
import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;

import hongbao.app.Album.AlbumViewPager;
import hongbao.app.Album.LocalImageHelper;
import hongbao.app.App;
import hongbao.app.R;
import hongbao.app.activity.BaseActivity;
import hongbao.app.activity.groupActivity.SelectPhotoActivity;
import hongbao.app.adapter.BaseRecyclerAdapter;
import hongbao.app.adapter.CitySecondPicAdapter;
import hongbao.app.bean.CitySecondBean;
import hongbao.app.mode.HomeModule;
import hongbao.app.ui.ProgressDialogUtil;
import hongbao.app.util.BitmapUtil;
import hongbao.app.util.ImageResizer;
import hongbao.app.util.SoutUtil;
import hongbao.app.util.Util;
import hongbao.app.util.Utils;
import hongbao.app.widget.recyclerView.ABaseGridLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
* 同城二手发布
*/
public class CitySecondPublishActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Passed as the third argument of MediaService.upload for every picture.
     */
    public static final String IMG_API = "sdhimg";

    /**
     * Message codes read by PublishHandler. SUCCESS and FAILED end a publish attempt by dismissing
     * the waiting dialog, and FAILED is also sent by a failed compression or upload in this class.
     */
    public static final int SUCCESS = 1;//成功
    public static final int FAILED = 2;//失败
    public static final int PUBLISH=3;
    public static final int DELETE_PIC = 5;

    /**
     * Request code for the photo picker, matched again in onActivityResult.
     */
    private static final int SELECT_ONE_PHOTO = 4;

    /**
     * Sent to the picker as its "type" extra and replaced by the "type" extra the picker returns.
     * It is not the identity type that gets published; that is ID_Type.
     */
    private String type="1";

    View mHeaderBar;
    private ImageResizer mImageResizer;
    private CitySecondPicAdapter adapter;
    private ABaseGridLayoutManager layoutManager;

    TextView mCountView, left;
    View editContainer, pagerContainer;
    AlbumViewPager viewpager;
    ImageView mBackView,delete;
    Button btn_preView,btn_publish;
    private EditText et_title,et_price,et_description,et_linkman,et_number;
    private RecyclerView recycler_view_grid;
    private TextView picRemain;
    LinearLayout ll_personal,ll_store;
    ImageView rb_personal,rb_store;

    /**
     * 0 means no identity chosen yet, which validateParams rejects; 1 is personal and 2 is store,
     * and the value is sent as a string such as "2".
     */
    int ID_Type=0;//身份类型

    /**
     * Static, so it outlives this activity. It is set true on SUCCESS and never reset in this
     * class.
     */
    public static boolean isPublished = false;

    /**
     * Picked files in display order. adapter.photoList holds the same files at the same indices,
     * plus, below five pictures, an empty entry used as the add tile, so a grid or pager position
     * indexes both lists.
     */
    public List<LocalImageHelper.LocalFile> pictures = new ArrayList<LocalImageHelper.LocalFile>();//照片
    /**
     * Shortened URLs of uploaded pictures, filled by the upload listener. Its size is compared
     * with pictures.size() to tell when every picture has finished.
     */
    List<String> upPic_list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_city_second_pulish);
        setTitleImg(0, "发布信息", 0);
        initViews();
        initData();
    }


    private void initViews(){
        left = (TextView) findViewById(R.id.tv_title_left);
        left.setOnClickListener(this);

        et_title=(EditText)findViewById(R.id.et_cs_title);
        et_price=(EditText)findViewById(R.id.et_cs_price);
        et_description=(EditText)findViewById(R.id.et_cs_describe);
        et_linkman=(EditText)findViewById(R.id.et_cs_linkman);
        et_number=(EditText)findViewById(R.id.et_cs_number);

        btn_preView=(Button)findViewById(R.id.btn_reScan);
        btn_publish=(Button)findViewById(R.id.btn_publish);

        btn_preView.setOnClickListener(this);
        btn_publish.setOnClickListener(this);

        recycler_view_grid=(RecyclerView)findViewById(R.id.recycler_view_grid);
        recycler_view_grid.setNestedScrollingEnabled(false);
        recycler_view_grid.setHasFixedSize(true);
        // Three columns. updatePhotoLayout computes the grid height from the same count of three
        // per row.
        layoutManager = new ABaseGridLayoutManager(this, 3);
        mImageResizer = new ImageResizer(this, getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size));
        mImageResizer.setLoadingImage(R.drawable.empty_photo);
        picRemain = (TextView) findViewById(R.id.post_pic_remain);


        viewpager = (AlbumViewPager) findViewById(R.id.albumviewpager);
        mBackView = (ImageView) findViewById(R.id.header_bar_photo_back);
        mCountView = (TextView) findViewById(R.id.header_bar_photo_count);
        mHeaderBar = findViewById(R.id.album_item_header_bar);
        delete = (ImageView) findViewById(R.id.header_bar_photo_delete);

        pagerContainer = findViewById(R.id.pagerview);
        editContainer = findViewById(R.id.post_edit_container);

        delete.setVisibility(View.VISIBLE);
        delete.setOnClickListener(this);
        mBackView.setOnClickListener(this);
        mCountView.setOnClickListener(this);

        ll_personal=(LinearLayout) findViewById(R.id.ll_personal);
        ll_store=(LinearLayout)findViewById(R.id.ll_store);
        rb_personal=(ImageView) findViewById(R.id.rb_personal);
        rb_store=(ImageView)findViewById(R.id.rb_store);
        initCheckView();

        ll_personal.setOnClickListener(this);
        ll_store.setOnClickListener(this);




        recycler_view_grid.setLayoutManager(layoutManager);
        adapter = new CitySecondPicAdapter(this);
        recycler_view_grid.setAdapter(adapter);
        adapter.setOnRecyclerViewListener(new BaseRecyclerAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(int position) {

                // Only the last grid entry can be the add tile, and only while photoList has fewer
                // than six entries and that entry has an empty path. For example, two pictures
                // plus the tile give size 3, so a click at index 2 opens the picker. Any other
                // click shows the picture in the pager.
                if (position == adapter.photoList.size() - 1 ) {
                    if (adapter.photoList.size() <6 && TextUtils.isEmpty(adapter.photoList.get(position).getPath())) {
                        Intent intent = new Intent(CitySecondPublishActivity.this, SelectPhotoActivity.class);
                        // The picker is always asked for 5. LocalImageHelper's current size, kept
                        // equal to pictures.size(), is the shared count of pictures already held.
                        intent.putExtra("num", 5);
                        intent.putExtra("type", type);
                        startActivityForResult(intent, SELECT_ONE_PHOTO);
                    } else {
                        showViewPager(position);
                    }
                }else {
                    showViewPager(position);
                }
            }

            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }
        });
        // The no-argument addPhoto runs before any picture exists, so the grid starts with a
        // single entry for the click listener above.
        adapter.addPhoto();
        updatePhotoLayout();
        // pageChangeListener is a field initialised when the activity is constructed, so it is
        // already set here even though it is declared further down.
        viewpager.setOnPageChangeListener(pageChangeListener);

    }

    private void initCheckView(){
        rb_personal.setBackgroundResource(R.drawable.check_false);
        rb_store.setBackgroundResource(R.drawable.check_false);
    }

    private void initData(){

    }

    @Override
    protected void onResume() {
        super.onResume();
        // With five pictures held, the most the picker gives, the add tile at index 5 is removed.
        if(adapter.photoList.size()==6){
            adapter.removePhoto(5);
            updatePhotoLayout();
        }
    }

    /**
     * The no-argument Handler binds to the thread that builds the activity, the main thread. That
     * lets upload threads post FAILED or PUBLISH and have them handled where views can be touched.
     */
    private PublishHandler handler = new PublishHandler();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_bar_photo_back:
                hideViewPager();
                break;
            case R.id.header_bar_photo_count:
                hideViewPager();
                break;
            case R.id.header_bar_photo_delete:
                // Deletion goes through the handler, so it runs after this click returns and in
                // the same place as the other list changes.
                handler.sendEmptyMessage(DELETE_PIC);
                break;

            case R.id.ll_personal:
                ID_Type=1;
                initCheckView();
                rb_personal.setBackgroundResource(R.drawable.check_true);
                break;
            case R.id.ll_store:
                ID_Type=2;
                initCheckView();
                rb_store.setBackgroundResource(R.drawable.check_true);
                break;

            case R.id.btn_reScan:
                if(validateParams()){
                    // The preview carries local file paths, not uploaded URLs, since nothing has
                    // been uploaded yet, and marks the request with method "reView".
                    List<String> pic_list = new ArrayList<>();
                    for(int i=0;i<pictures.size();i++){
                        pic_list.add(pictures.get(i).getPath());
                    }
                    CitySecondBean bean = new CitySecondBean();
                    bean.setTitle(et_title.getText().toString());
                    bean.setPrice(et_price.getText().toString());
                    bean.setDescription(et_description.getText().toString());
                    bean.setPic_list(pic_list);
                    bean.setLinkman(et_linkman.getText().toString());
                    bean.setNumber(et_number.getText().toString());
                    bean.setType(ID_Type+"");

                    Intent intent = new Intent(CitySecondPublishActivity.this,CitySecondDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data",bean);
                    bundle.putString("method","reView");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;

            case R.id.btn_publish:
                if(validateParams()){
                    // Dismissed only by the SUCCESS or FAILED message in handler.
                    ProgressDialogUtil.showWaiting(CitySecondPublishActivity.this, "正在载入数据...");
                    //发布
                    upLoadPic();
                }
                break;

            case R.id.tv_title_left:
                // Clears the picker's shared selection and count so that a later form does not
                // start with these pictures counted.
                LocalImageHelper.getInstance().getCheckedItems().clear();
                LocalImageHelper.getInstance().setCurrentSize(0);
                finish();
                break;
            default:
                break;
        }

    }

    private void updatePhotoLayout() {
        adapter.notifyDataSetChanged();
        recycler_view_grid.setAdapter(adapter);
        // This is the row count rounded up: 4 entries give (4-1)/3+1 = 2 rows, and 3 entries give
        // 2/3+1 = 1 row.
        int countLine = (adapter.photoList.size() - 1) / 3 + 1;
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) recycler_view_grid.getLayoutParams();
        int divider = (int) (10 * App.dip);
        // Each row is a third of the screen width less 120 dp, plus a 10 dp divider, and one more
        // divider is added at the end. With windowWidth 1080 and dip 3, a row is (1080-360)/3 + 30
        // = 270, so two rows give 540 + 30 = 570 px.
        layout.height = ((int) ((App.windowWidth - 120 * App.dip) / 3 + divider)) * countLine + divider;
        recycler_view_grid.setLayoutParams(layout);
    }

    /**
     * The checks run in a fixed order, and the first one that fails shows its toast and returns
     * false. The phone format is checked last, on the trimmed number, after the empty checks and
     * the identity check.
     */
    private boolean validateParams() {
        if (TextUtils.isEmpty(et_title.getText().toString())) {
            makeText("请填写标题");
            return false;
        } else if (TextUtils.isEmpty(et_price.getText().toString())) {
            makeText("请填写价格");
            return false;
        } else if (TextUtils.isEmpty(et_description.getText().toString())) {
            makeText("请填写商品描述");
            return false;
        } else if ( pictures.size() == 0) {
            makeText("请选择照片");
            return false;
        } else if (TextUtils.isEmpty(et_linkman.getText().toString())) {
            makeText("请填写联系人");
            return false;
        }else if (TextUtils.isEmpty(et_number.getText().toString())) {
            makeText("请填写手机号");
            return false;
        }else if(ID_Type==0){
            makeText("请选择身份");
            return false;
        }else if (!isMobileNO(et_number.getText().toString().trim())) {
            makeText("手机号码格式不正确");
            return false;
        }
        return true;
    }

    private void showViewPager(int position) {
        pagerContainer.setVisibility(View.VISIBLE);
        editContainer.setVisibility(View.GONE);
        // The pager is built from pictures, not photoList, so the add tile never appears as a
        // page. The grid position is used directly as the page index because the two lists share
        // their order.
        viewpager.setAdapter(viewpager.new LocalViewPagerAdapter(pictures));
        viewpager.setCurrentItem(position);
        // For example, position 1 with three pictures reads "2/3".
        this.mCountView.setText((position+1) + "/" + pictures.size());
        AnimationSet set = new AnimationSet(true);
        // The pager grows from 0.9 to full size around its centre while fading in from 0.1 alpha,
        // both over 200 ms.
        ScaleAnimation animation = new ScaleAnimation(0.9f, 1f, 0.9f, 1f, pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        animation.setDuration(200);
        set.addAnimation(animation);
        AlphaAnimation alpha = new AlphaAnimation(0.1f, 1f);
        alpha.setDuration(200);
        set.addAnimation(alpha);
        pagerContainer.startAnimation(set);
    }

    private void hideViewPager() {
        // Visibility switches at once. The shrink-and-fade animation starts on the container after
        // it has already been set to GONE.
        pagerContainer.setVisibility(View.GONE);
        editContainer.setVisibility(View.VISIBLE);
        AnimationSet set = new AnimationSet(true);
        ScaleAnimation animation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        animation.setDuration(200);
        set.addAnimation(animation);
        AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
        alpha.setDuration(200);
        set.addAnimation(alpha);
        pagerContainer.startAnimation(set);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELECT_ONE_PHOTO:
                if (data != null) {
                    // This runs whenever the picker returns data, even if no pictures were
                    // accepted.
                    type = data.getExtras().getString("type");
                    // The OK flag is read and then reset at once, so returning from the picker
                    // again without a new confirmation adds nothing.
                    if (LocalImageHelper.getInstance().isResultOk()) {
                        LocalImageHelper.getInstance().setResultOk(false);
                        //获取选中的图片
                        List<LocalImageHelper.LocalFile> files = LocalImageHelper.getInstance().getCheckedItems();
                        for (int i = 0; i < files.size(); i++) {
                            String url = files.get(i).getPath();
                            files.get(i).getThumbnailUri();
                            // Each picked file is appended to pictures and to the adapter in the
                            // same order, which keeps the two lists indexed alike for deletion and
                            // the pager.
                            pictures.add(files.get(i));
                            adapter.addPhoto(files.get(i));
                            LocalImageHelper.getInstance().setCurrentSize(pictures.size());
                        }
                        files.clear();
                        LocalImageHelper.getInstance().setCurrentSize(pictures.size());
                        updatePhotoLayout();
                        // Clearing the checked items empties the picker's selection. The running
                        // count stays at pictures.size(), so the picker knows how many pictures
                        // are already held.
                        LocalImageHelper.getInstance().getCheckedItems().clear();
                    }
                }
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every back event is consumed, and the activity finishes on the first key-down, after the
        // same cleanup as the title's left button. This happens even while the pager is showing.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                LocalImageHelper.getInstance().getCheckedItems().clear();
                LocalImageHelper.getInstance().setCurrentSize(0);
                finish();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Runs on the main thread and serialises the list edits and the publish steps posted from
     * clicks and from upload threads.
     */
    class PublishHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    isPublished = true;
                    App.sendToastMessage("发布成功");
                    ProgressDialogUtil.dismiss(CitySecondPublishActivity.this);
                    // pictures and upPic_list are not cleared here; the activity simply finishes.
                    finish();
                    break;
                case FAILED:
                    // The form and pictures stay in place, so publishing can be tried again, and
                    // upLoadPic clears upPic_list at the start of that retry.
                    ProgressDialogUtil.dismiss(CitySecondPublishActivity.this);
                    App.sendToastMessage("发布失败");
                    break;
                case DELETE_PIC:
                    // The pager's current page is the index into both lists. For example, with
                    // five pictures and no tile, deleting index 2 leaves four pictures and a
                    // four-entry photoList, so the sizes match and a tile is appended, giving five
                    // entries.
                    int index = viewpager.getCurrentItem();
                    pictures.remove(index);
                    adapter.photoList.remove(index);
                    // When the grid holds no add tile any more, an empty entry is appended, which
                    // the click listener treats as the add tile.
                    if(adapter.photoList.size()==pictures.size()){
                        adapter.photoList.add(new LocalImageHelper.LocalFile());
                    }
                    updatePhotoLayout();

                    mCountView.setText(viewpager.getCurrentItem()+1+"/"+pictures.size());
                    viewpager.getAdapter().notifyDataSetChanged();
                    // Keeps the picker's count equal to the pictures left, so it can offer the
                    // freed slots.
                    LocalImageHelper.getInstance().setCurrentSize(pictures.size());

                    break;

                case PUBLISH:
                    // By this point all uploads are done, so the picker's shared state is cleared
                    // as it is on leaving the screen.
                    LocalImageHelper.getInstance().getCheckedItems().clear();
                    LocalImageHelper.getInstance().setCurrentSize(0);
                    // Uploads complete in whatever order they finish, so the URLs are reordered
                    // with the comparator from Utils.sort before sending. A single URL needs no
                    // sort.
                    if(upPic_list.size()>1)
                        Collections.sort(upPic_list,Utils.sort());//排序
                    String title = et_title.getText().toString();
                    String price = et_price.getText().toString();
                    String description = et_description.getText().toString();
                    String linkman = et_linkman.getText().toString();
                    String number = et_number.getText().toString();
                    String type = ID_Type+"";
                    // The city comes from the extras of the intent that started this activity.
                    String cityName = getIntent().getExtras().getString("cityName");
                    String areaName = "";
                    SoutUtil.sout("---------------------------------------------------------------------------------");
                    // handler is handed to HomeModule along with the form fields and the sorted
                    // URLs.
                    HomeModule.getInstance().upLoadCitySecond(handler,title,price,description,type,linkman,number,upPic_list,cityName,areaName);
                    break;

                default:
                    break;
            }
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            if (viewpager.getAdapter() != null) {
                mCountView.setText(position+1 + "/" + viewpager.getAdapter().getCount());
            }
            else {
                mCountView.setText("0/0");
            }
        }


    };

    /**
     * Fetched once, when the activity is constructed, and shared by every upload task.
     */
    MediaService mediaService = AlibabaSDK.getService(MediaService.class);
    /**
     * Starts one background task per picture on Util.SERVICE. Each task compresses its file with
     * getSmallBitmapBytes(path, 300, 300, 80) and uploads the bytes, and all of them report to the
     * one shared listener.
     */
    private void upLoadPic(){
        if(pictures.size()!=0){
            // results of an earlier, failed attempt must not count toward this one
            upPic_list.clear();
            for(int i=0;i<pictures.size();i++){
                // path and picname are final so the Runnable can capture this iteration's values.
                final String path = pictures.get(i).getPath();

                // The loop index is part of the name. For example, index 2 gives
                // "android-<random>-2.jpg", so pictures in one batch get different names even if
                // the random part repeats.
                final String picname = "android-" + Utils.getRandomString() +"-"+i+ ".jpg";
                Util.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            byte[] data = BitmapUtil.getSmallBitmapBytes(path, 300, 300, 80);
                            // A null result or a failure fails the publish.
                            if (data != null) {
                                mediaService.upload(data, picname, IMG_API, App.getInstance().option(picname), listener);
                            } else {
                                handler.sendEmptyMessage(FAILED);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(FAILED);
                        }
                    }
                });
            }
        }
    }

    /**
     * Shared by every upload in a batch. Completion is counted only through upPic_list, not per
     * task.
     */
    UploadListener listener = new UploadListener() {

        @Override
        public void onUploading(UploadTask uploadTask) {
            SoutUtil.sout("---上传中---已上传大小：" + uploadTask.getCurrent() / 1024
                    + " 总文件大小：" + uploadTask.getTotal() / 1024);
        }

        @Override
        public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
            SoutUtil.sout("---上传失败---" + failReason.getMessage().toString());
            // Every failed upload sends its own FAILED.
            handler.sendEmptyMessage(FAILED);
        }

        @Override
        public void onUploadComplete(UploadTask uploadTask) {
            SoutUtil.sout("---上传成功---URL:" + uploadTask.getResult().url);
            String url = uploadTask.getResult().url;
            // Keeps the URL from its first "resource" onward, so ".../x/resource/a.jpg" becomes
            // "resource/a.jpg". If "resource" does not occur, indexOf gives -1 and substring
            // throws.
            url = url.substring(url.indexOf("resource"));
            SoutUtil.sout("---上传地址====" + url);
            upPic_list.add(url);
            // publish once every picture has been uploaded
            if(upPic_list.size()==pictures.size()){
                handler.sendEmptyMessage(PUBLISH);
            }
        }

        @Override
        public void onUploadCancelled(UploadTask uploadTask) {
            // Only logs. No message is sent, so the completion count is never reached and FAILED
            // is not handled for this picture.
            SoutUtil.sout("---上传取消---");
        }
    };


    /**
     * 验证手机号码是否格式正确
     *
     * @return true:正确的手机号
     */
    public static boolean isMobileNO(String mobiles) {
        // A null or empty input returns false before matching. Otherwise the whole string must
        // match, so "13912345678" passes, while "12912345678" and any ten-digit string fail.
        Pattern p = null;
        Matcher m = null;
        boolean b = false;
        // A whole-string match: 11 digits, the first is 1 and the second is 3 to 9.
        String s = "[1][3-9]\\d{9}";// 验证手机号
        if (TextUtils.isEmpty(mobiles))
            return false;
        else {
            p = Pattern.compile(s);
            m = p.matcher(mobiles);
            b = m.matches();
        }
        return b;
    }

}
