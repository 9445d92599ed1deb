/*
 * Lets the user write a community post with text and either picked pictures or a video, then
 * publishes it. Picked pictures arrive in onActivityResult from the shared LocalImageHelper
 * singleton. They are kept in two lists: pictures, which holds the real files, and the adapter's
 * photoList, which also holds an empty add slot at its end. Tapping a grid cell opens either the
 * picker or a full-screen pager over pictures, and the pager's delete button works through the
 * handler. Sending compresses and uploads each picture on a background pool and collects the
 * returned URLs; once all have arrived, it passes text, URLs and type to HomeModule, and the
 * main-thread handler then closes the screen or keeps it.
 */
package hongbao.app.activity.groupActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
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
import hongbao.app.Album.MatrixImageView;
import hongbao.app.App;
import hongbao.app.R;
import hongbao.app.activity.BaseActivity;
import hongbao.app.adapter.BaseRecyclerAdapter;
import hongbao.app.adapter.SendMessageAdapter;
import hongbao.app.bean.VideoEntity;
import hongbao.app.mode.HomeModule;
import hongbao.app.ui.ProgressDialogUtil;
import hongbao.app.ui.UpdateDialog;
import hongbao.app.util.BitmapUtil;
import hongbao.app.util.ImageResizer;
import hongbao.app.util.Util;
import hongbao.app.util.Utils;
import hongbao.app.widget.RecyclingImageView;
import hongbao.app.widget.recyclerView.ABaseGridLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SendMessageActivity extends BaseActivity implements View.OnClickListener, MatrixImageView.OnSingleTapListener {
    private TextView left;
    private TextView right;
    /**
     * Passed as the third argument of every MediaService.upload call in UploadTopic.
     */
    public static final String IMG_API = "sdhimg";
    private ImageResizer mImageResizer;
    /**
     * Handler code that starts the actual post: sent once every picture URL has arrived, or
     * straight away when there are no pictures.
     */
    private static final int SEND_MESSAGES = 0x0004;
    /**
     * Request code for the photo/video picker; onActivityResult handles only this code.
     */
    private static final int SELECT_ONE_PHOTO = 0x000c;

    public static final int SUCCESS = 0x0001;
    public static final int FAILED = 0x0002;
    private RecyclerView recycler_view_grid;
    private ABaseGridLayoutManager layoutManager;
    private SendMessageAdapter adapter;
    private TextView title_count;
    private String advert_context;
    private String advert_branch;
    private EditText add_advert_context;
    private TextView picRemain;
    private Context mContext;
    public static final int TOHOME = 12;
    public static final int TOORDER_PAY = 26;
    private LinearLayout ll_pic_area;
    private String communityId;
    /**
     * Set true when a post succeeds; nothing in this class resets it.
     */
    public static boolean isSended = false;
    /**
     * Points at the most recently created instance; assigned in onCreate.
     */
    public static SendMessageActivity instance;
    private LinearLayout root_layout;
    private UpdateDialog updateDialog;
    AlbumViewPager viewpager;
    TextView mCountView;
    ImageView mBackView;
    ImageView delete;
    View mHeaderBar;
    public static final int DELETE_PIC = 0x0005;
    View pagerContainer;
    View editContainer;
    /**
     * URLs returned by completed uploads. It is cleared at the start of each send, and its size
     * reaching pictures.size() triggers SEND_MESSAGES.
     */
    List<String> upPic_list = new ArrayList<String>();
    private ImageView videoImageView;
    private ImageView videoIcon;
    /**
     * Media type string, "0" until the picker returns one; it is sent back to the picker and
     * passed to upLoadTopic.
     */
    String type = "0";
    /**
     * Path of the chosen video; it stays empty until the picker returns a video.
     */
    String videoPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_message);
        instance = this;
        App.getInstance().pushOneActivity(this);
        // The launching intent must carry extras, because getExtras() returns null otherwise and
        // this line throws.
        communityId = getIntent().getExtras().getString("communityId");
        setTitleNames("取消", "发帖", "发送");
        initContext();
    }

    private void initContext() {
        mContext = SendMessageActivity.this;
        left = (TextView) findViewById(R.id.tv_title_left);
        left.setOnClickListener(this);
        right = (TextView) findViewById(R.id.tv_title_right);
        right.setOnClickListener(this);
        // Thumbnails are sized from the image_thumbnail_size dimension.
        mImageResizer = new ImageResizer(SendMessageActivity.this, getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size));
        mImageResizer.setLoadingImage(R.drawable.empty_photo);
        picRemain = (TextView) findViewById(R.id.post_pic_remain);
        //图片浏览控件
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
        videoImageView = (RecyclingImageView) findViewById(R.id.video_image);
        videoImageView.setOnClickListener(this);
        videoIcon = (ImageView) findViewById(R.id.video_icon);
        title_count = (TextView) findViewById(R.id.tv_auto_num);
        add_advert_context = (EditText) findViewById(R.id.add_advert_context);
        ll_pic_area = (LinearLayout) findViewById(R.id.ll_pic_area);
        recycler_view_grid = (RecyclerView) findViewById(R.id.recycler_view_grid);
        recycler_view_grid.setNestedScrollingEnabled(false);
        recycler_view_grid.setHasFixedSize(true);
        // Three columns, matching the division by 3 in updatePhotoLayout.
        layoutManager = new ABaseGridLayoutManager(this, 3);
        recycler_view_grid.setLayoutManager(layoutManager);
        adapter = new SendMessageAdapter(this);
        recycler_view_grid.setAdapter(adapter);
        adapter.setOnRecyclerViewListener(new BaseRecyclerAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(int position) {
                // Only the last cell can be the add slot. It opens the picker when its path is
                // empty and photoList has fewer than 10 entries, meaning fewer than nine pictures
                // plus the slot. Example: 3 pictures plus the slot make 4 entries, so tapping
                // index 3 opens the picker.
                if (position == adapter.photoList.size() - 1) {
                    if (adapter.photoList.size() < 10 && TextUtils.isEmpty(adapter.photoList.get(position).getPath())) {
                        //选择照片
                        Intent intent = new Intent(SendMessageActivity.this, SelectPhotoActivity.class);
                        // The limit is always passed as 9, whatever number of pictures is already
                        // held; this activity keeps LocalImageHelper's current size in step with
                        // pictures.
                        intent.putExtra("num",9);
                        intent.putExtra("type", type);
                        startActivityForResult(intent, SELECT_ONE_PHOTO);
                    } else {
                        // Any other cell opens the pager at the same index, which relies on real
                        // pictures having the same order in photoList and pictures.
                        showViewPager(position);
                    }
                } else {
                    showViewPager(position);
                }


            }

            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }
        });
        // The no-argument addPhoto runs before any picture exists; the click handler treats a last
        // cell with an empty path as the add slot.
        adapter.addPhoto();
        updatePhotoLayout();
        viewpager.setOnPageChangeListener(pageChangeListener);

        root_layout = (LinearLayout) findViewById(R.id.root_layout);
        root_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager ipt = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Any touch on the root closes the soft keyboard. The touch counts as handled only
                // when a keyboard was actually hidden (none can be while nothing has focus).
                View focus = getCurrentFocus();
                return focus != null && ipt.hideSoftInputFromWindow(focus.getWindowToken(), 0);

            }
        });
    }

    private void showViewPager(int position) {
        pagerContainer.setVisibility(View.VISIBLE);
        editContainer.setVisibility(View.GONE);
        // A new adapter over pictures is built each time the pager opens, so it shows the
        // additions and deletions made since the last opening.
        viewpager.setAdapter(viewpager.new LocalViewPagerAdapter(pictures));
        viewpager.setCurrentItem(position);
        mCountView.setText((position + 1) + "/" + pictures.size());
        AnimationSet animationSet = new AnimationSet(true);
        // Grows from 90% to full size around the container's centre while fading in over 200 ms;
        // hideViewPager plays the reverse.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        scaleAnimation.setDuration(200);
        animationSet.addAnimation(scaleAnimation);
        AlphaAnimation alpha = new AlphaAnimation(0.1f, 1.0f);
        alpha.setDuration(200);
        animationSet.addAnimation(alpha);
        pagerContainer.startAnimation(animationSet);
    }

    private void hideViewPager() {
        pagerContainer.setVisibility(View.GONE);
        editContainer.setVisibility(View.VISIBLE);
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, pagerContainer.getWidth() / 2, pagerContainer.getHeight() / 2);
        scaleAnimation.setDuration(200);
        animationSet.addAnimation(scaleAnimation);
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
        alpha.setDuration(200);
        animationSet.addAnimation(alpha);
        pagerContainer.startAnimation(animationSet);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // The counter is one-based: selecting page 0 of 4 shows 1/4.
            String text = null;
            if (viewpager.getAdapter() != null) {
                text = (position + 1) + "/" + viewpager.getAdapter().getCount();
                mCountView.setText(text);
            } else {
                mCountView.setText("0/0");
            }

        }

        @Override
        public void onPageScrolled(
                int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(
                int state) {
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // With nine pictures at indexes 0..8, index 9 is the trailing add slot. It is dropped (once)
        // so no further pictures can be added.
        if (pictures.size() == 9 && adapter.photoList.size() == 10) {
            adapter.removePhoto(9);
            updatePhotoLayout();
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed for every event. On the first down press it clears the picker's shared
        // selection and count, then closes the screen; repeat and up events are swallowed and do
        // nothing.
        boolean flag = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0) {
                LocalImageHelper.getInstance().getCheckedItems().clear();
                LocalImageHelper.getInstance().setCurrentSize(0);
                finish();
            }
        } else {
            flag = super.dispatchKeyEvent(event);
        }
        return flag;

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancelling resets LocalImageHelper exactly as the back key does.
            case R.id.tv_title_left: //取消
                LocalImageHelper.getInstance().getCheckedItems().clear();
                LocalImageHelper.getInstance().setCurrentSize(0);
                finish();
                break;
            case R.id.video_image:
                // Plays the chosen video; videoPath is empty until the picker returns one.
                Intent intent = new Intent(SendMessageActivity.this, VideoPlayActivity.class);
                intent.putExtra("VideoPath", videoPath);
                startActivity(intent);
                break;
            case R.id.header_bar_photo_back:
                hideViewPager();
                break;
            case R.id.header_bar_photo_count:
                hideViewPager();
                break;
            case R.id.header_bar_photo_delete:
                // Deletion is posted to the handler, so it runs on the main thread after this
                // click returns.
                handler.sendEmptyMessage(DELETE_PIC);
                break;
            case R.id.tv_title_right: //发送
                // The waiting dialog opens before validation. It is closed by a refusal there and
                // by the SUCCESS and FAILED handler cases.
                ProgressDialogUtil.showWaiting(SendMessageActivity.this, "正在载入数据...");
                upLoadMessage();
                break;
        }
    }

    private void upLoadMessage() {
        // Text made only of spaces counts as empty. The post is refused only when both the text
        // and the picture list are empty.
        advert_context = add_advert_context.getText().toString().trim();
        if (advert_context.isEmpty()&&pictures.size()==0) {
            App.sendToastMessage("请输入内容或者选择图片");
            ProgressDialogUtil.dismiss(this);
        } else {
            UploadTopic();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the picker request with data is handled; a result without data leaves everything
        // unchanged.
        if (requestCode == SELECT_ONE_PHOTO && data != null) {
            // Stores the media type the picker reports, for the next picker call and for the
            // upload.
            type = data.getExtras().getString("type");
            // Result code 200 means a video: its path is stored, the picture area is hidden and
            // its thumbnail is loaded into videoImageView.
            if (resultCode == 200) {
                //视频显示
                VideoEntity videoEntity = (VideoEntity) data.getSerializableExtra("key_photo_path");
                videoPath = videoEntity.filePath;

                videoIcon.setVisibility(View.VISIBLE);
                ll_pic_area.setVisibility(View.GONE);

                mImageResizer.setPauseWork(false);
                mImageResizer.loadImage(videoEntity.filePath, videoImageView);
            } else {
                // Any other result code reads pictures from LocalImageHelper, but only when the
                // picker flagged the result OK. The flag is reset at once so a later return does
                // not add the same files again.
                if (LocalImageHelper.getInstance().isResultOk()) {
                    //获取LocalImageHelper中存放的图片列表
                    LocalImageHelper.getInstance().setResultOk(false);
                    ll_pic_area.setVisibility(View.VISIBLE);
                    List<LocalImageHelper.LocalFile> tempFiles = LocalImageHelper.getInstance().getCheckedItems();
                    // Each checked file is appended to both pictures and the adapter; after four
                    // pictures the counter reads 4/9.
                    for (int i = 0; i < tempFiles.size(); i++) {
                        tempFiles.get(i).getPath();
                        tempFiles.get(i).getThumbnailUri();
                        pictures.add(tempFiles.get(i));
                        adapter.addPhoto(tempFiles.get(i));
                        picRemain.setText(pictures.size() + "/9");
                        LocalImageHelper.getInstance().setCurrentSize(pictures.size());
                    }
                    // Empties the shared selection after copying it, so the next picker session
                    // starts with nothing checked, while setCurrentSize still carries the running
                    // count.
                    tempFiles.clear();
                    LocalImageHelper.getInstance().setCurrentSize(pictures.size());
                    updatePhotoLayout();
                    LocalImageHelper.getInstance().getCheckedItems().clear();
                }
            }
        }
    }

    /**
     * 动态设置图片网格的高度
     */
    private void updatePhotoLayout() {
        // Setting the adapter again after notifyDataSetChanged makes the grid rebind every cell.
        adapter.notifyDataSetChanged();
        recycler_view_grid.setAdapter(adapter);
        // Rows are the cell count divided by 3, rounded up: 1 to 3 cells give 1 row, 4 give 2 and
        // 10 give 4. Because Java integer division truncates, an empty list still yields 1 row.
        int row = (adapter.photoList.size() - 1) / 3 + 1;
        // The cast requires the grid's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recycler_view_grid.getLayoutParams();
        int padding = (int) (App.dip * 10);
        // Each row is a third of the screen width less 30 dp, plus 10 dp, and the grid adds
        // another 10 dp. Example: width 1080 px with App.dip 3 gives (1080-90)/3+30 = 360 per row,
        // so two rows make 30+720 = 750 px.
        int imageHeight = (int) ((App.windowWidth - 30 * App.dip) / 3 + padding);
        params.height = padding + imageHeight * row;
        recycler_view_grid.setLayoutParams(params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSingleTap() {
        hideViewPager();
    }

    /**
     * Created on the main thread, so every message is handled there, including those posted from
     * upload worker threads and from listener callbacks.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS: //成功
                    isSended = true;
                    App.sendToastMessage("发帖成功");
                    ProgressDialogUtil.dismiss(SendMessageActivity.this);
                    Intent intent = new Intent();
                    // RESULT_OK with an empty intent tells the caller that the post went through.
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                // Only closes the dialog; the text and pictures stay so the user can send again.
                case FAILED:
                    ProgressDialogUtil.dismiss(SendMessageActivity.this);
                    break;
                case DELETE_PIC:
                    try {
                        // Removes the picture shown in the pager from both lists at the same
                        // index. When pictures drops from 9 to 8, an empty add slot is appended
                        // first, so the removal leaves it last. Example: with 9 pictures, deleting
                        // index 2 leaves pictures at 8, while photoList grows to 10 and then
                        // shrinks to 9 with the slot at index 8.
                        int index = viewpager.getCurrentItem();
                        pictures.remove(index);
                        if (pictures.size() == 8) {
                            adapter.photoList.add(new LocalImageHelper.LocalFile());
                        }
                        adapter.photoList.remove(index);
                        updatePhotoLayout();

                        picRemain.setText(pictures.size() + "/9");
                        // Shows 0/0 after the last picture is deleted; otherwise it shows the
                        // pager's new position over the new total.
                        mCountView.setText((pictures.size() == 0 ? 0 : viewpager.getCurrentItem() + 1) + "/" + pictures.size());
                        viewpager.getAdapter().notifyDataSetChanged();
                        LocalImageHelper.getInstance().setCurrentSize(pictures.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case SEND_MESSAGES: //完整发帖流程
                    // Posting clears the picker's shared selection and count first, as leaving the
                    // screen does.
                    LocalImageHelper.getInstance().getCheckedItems().clear();
                    LocalImageHelper.getInstance().setCurrentSize(0);
                    // Uploads finish in any order, so the URLs are put in the order Utils.sort()
                    // defines before posting; a single URL is not sorted.
                    if (upPic_list.size() > 1) {
                        Collections.sort(upPic_list, Utils.sort());
                    }
                    // Receives this handler, whose SUCCESS and FAILED cases close the dialog.
                    HomeModule.getInstance().upLoadTopic(handler, communityId, advert_context, upPic_list, type);
                    break;
            }
        }
    };

    /**
     * The real picked files in display order; the adapter's photoList mirrors them plus a trailing
     * empty add slot, which is dropped at nine pictures.
     */
    private List<LocalImageHelper.LocalFile> pictures = new ArrayList<LocalImageHelper.LocalFile>();
    /**
     * Looked up once when the activity is constructed and used for every picture upload.
     */
    MediaService mediaService = AlibabaSDK.getService(MediaService.class);

    private void UploadTopic() {
        // Clearing first keeps URLs from an earlier attempt from counting toward completion.
        upPic_list.clear();
        if (pictures.size() != 0) {
            for (int i = 0; i < pictures.size(); i++) {
                //压缩图片
                final String path = pictures.get(i).getPath();
                // The name joins a random string with the picture's index, for example ending in
                // -2.jpg for index 2, so names differ within one send.
                final String picname = "android-" + Utils.getRandomString() + "-" + i + ".jpg";
                // Each picture is compressed and uploaded on Util.SERVICE, off the main thread;
                // successful uploads report through listener, and failures report through the
                // handler.
                Util.SERVICE.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Scaled to a 300 × 300 bound at quality 80. Null bytes or an exception
                            // mean that picture is never uploaded, and the send fails.
                            byte[] bytes = BitmapUtil.getSmallBitmapBytes(path, 300, 300, 80);
                            if (bytes != null) {
                                mediaService.upload(bytes, picname, IMG_API, App.getInstance().option(picname), listener);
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
        } else {
            // With no pictures, posting starts straight away with an empty URL list.
            handler.sendEmptyMessage(SEND_MESSAGES);
        }
    }

    /**
     * A single listener is shared by every upload of a send.
     */
    UploadListener listener = new UploadListener() {
        @Override
        public void onUploading(UploadTask uploadTask) {
        }

        @Override
        public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
            // A failed or cancelled upload only closes the dialog; URLs already gathered stay in
            // upPic_list until the next send clears it.
            handler.sendEmptyMessage(FAILED);
        }

        @Override
        public void onUploadComplete(UploadTask uploadTask) {
            upPic_list.add(uploadTask.getResult().url);
            // Posting starts once the URL count equals the picture count: with three pictures, the
            // third completion sends SEND_MESSAGES.
            if (upPic_list.size() == pictures.size()) {
                handler.sendEmptyMessage(SEND_MESSAGES);
            }
        }

        @Override
        public void onUploadCancelled(UploadTask uploadTask) {
            handler.sendEmptyMessage(FAILED);
        }
    };

}
