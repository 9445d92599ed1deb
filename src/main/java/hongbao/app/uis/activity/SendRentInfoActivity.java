/*
 * Collects a rental listing from a form and publishes it. Pictures chosen in SelectPhotoActivity
 * come back through LocalImageHelper's shared state, are kept in pictures and are shown in the
 * grid. On publish, upLoadPic compresses each picture on Util.SERVICE and uploads it through the
 * Alibaba media service. The listener gathers the returned paths in upPic_list, and once their
 * count equals the picture count, sendRent builds a RentHouseDetailBean and sends it. A failure
 * while preparing or uploading a picture dismisses the dialog and toasts 发布失败; success closes the
 * screen.
 */
package hongbao.app.uis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.media.MediaService;
import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;

import hongbao.app.Album.LocalImageHelper;
import hongbao.app.App;
import hongbao.app.R;
import hongbao.app.activity.BaseActivity;
import hongbao.app.activity.groupActivity.SelectPhotoActivity;
import hongbao.app.adapter.BaseRecyclerAdapter;
import hongbao.app.adapter.CitySecondPicAdapter;
import hongbao.app.bean.RentHouseDetailBean;
import hongbao.app.mode.HomeModule;
import hongbao.app.ui.ProgressDialogUtil;
import hongbao.app.util.BitmapUtil;
import hongbao.app.util.Util;
import hongbao.app.util.Utils;
import hongbao.app.widget.recyclerView.ABaseGridLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Publishing a rental, from CityTabRentHouse. Picked pictures are uploaded first (as the
 * second-hand form does), then the house is sent; the server refuses a missing field with its
 * message, which is toasted.
 */
public class SendRentInfoActivity extends BaseActivity {

    /**
     * Request code for the photo picker, checked in onActivityResult.
     */
    private static final int SELECT_PHOTO = 4;
    /**
     * The only send request code; successHandle doesn't check netNum.
     */
    private static final int SEND_RENT = 1;

    private EditText et_title, et_community, et_price, et_content, et_contact, et_mobile;
    private RadioGroup rg_identity;
    private CitySecondPicAdapter adapter;
    /**
     * Local files picked so far, in pick order; their count is the number of uploads that must
     * complete before sending.
     */
    private List<LocalImageHelper.LocalFile> pictures = new ArrayList<LocalImageHelper.LocalFile>();
    /**
     * Server paths of the pictures uploaded so far; filled by the upload listener.
     */
    private List<String> upPic_list = new ArrayList<String>();
    private MediaService mediaService = AlibabaSDK.getService(MediaService.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_rent_info);
        setTitleImg(0, "发布租房", 0);
        et_title = (EditText) findViewById(R.id.et_rent_title);
        et_community = (EditText) findViewById(R.id.et_rent_community);
        et_price = (EditText) findViewById(R.id.et_rent_price);
        et_content = (EditText) findViewById(R.id.et_rent_content);
        et_contact = (EditText) findViewById(R.id.et_rent_contact);
        et_mobile = (EditText) findViewById(R.id.et_rent_mobile);
        rg_identity = (RadioGroup) findViewById(R.id.rg_rent_identity);

        RecyclerView grid = (RecyclerView) findViewById(R.id.rv_rent_pics);
        grid.setNestedScrollingEnabled(false);
        // Three columns.
        grid.setLayoutManager(new ABaseGridLayoutManager(this, 3));
        adapter = new CitySecondPicAdapter(this);
        grid.setAdapter(adapter);
        adapter.setOnRecyclerViewListener(new BaseRecyclerAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(int position) {
                // Only the trailing empty tile adds pictures.
                if (TextUtils.isEmpty(adapter.photoList.get(position).getPath())) {
                    Intent intent = new Intent(SendRentInfoActivity.this, SelectPhotoActivity.class);
                    intent.putExtra("num", 5);
                    intent.putExtra("type", "1");
                    startActivityForResult(intent, SELECT_PHOTO);
                }
            }

            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }
        });
        adapter.addPhoto();

        findViewById(R.id.btn_rent_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays up until publishFailed or successHandle dismisses it.
                ProgressDialogUtil.showWaiting(SendRentInfoActivity.this, "正在载入数据...");
                upLoadPic();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's isResultOk flag guards against reading a stale selection; it is reset at
        // once so the same selection isn't added again on a later return.
        if (requestCode == SELECT_PHOTO && data != null && LocalImageHelper.getInstance().isResultOk()) {
            LocalImageHelper.getInstance().setResultOk(false);
            List<LocalImageHelper.LocalFile> files = LocalImageHelper.getInstance().getCheckedItems();
            for (int i = 0; i < files.size(); i++) {
                pictures.add(files.get(i));
                adapter.addPhoto(files.get(i));
            }
            // Emptied after copying so the same files aren't added twice; setCurrentSize records
            // the total chosen so far, e.g. 2 earlier plus 3 now gives 5.
            files.clear();
            LocalImageHelper.getInstance().setCurrentSize(pictures.size());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // The picker's shared state belongs to the next form.
        LocalImageHelper.getInstance().getCheckedItems().clear();
        LocalImageHelper.getInstance().setCurrentSize(0);
        super.onDestroy();
    }

    /**
     * Uploads each picture (compressed as the second-hand form does) and sends the house once all
     * are in; any failed picture fails the publish.
     */
    private void upLoadPic() {
        // A retry starts with no collected paths, so the completion count covers only this
        // attempt's uploads.
        upPic_list.clear();
        // With no pictures there is nothing to wait for, and the house is sent at once with an
        // empty picture list.
        if (pictures.size() == 0) {
            sendRent();
            return;
        }
        for (int i = 0; i < pictures.size(); i++) {
            final String path = pictures.get(i).getPath();
            // The index keeps names in one batch distinct, e.g. android-<random>-0.jpg and
            // android-<random>-1.jpg.
            final String picname = "android-" + Utils.getRandomString() + "-" + i + ".jpg";
            Util.SERVICE.submit(new Runnable() {
                @Override
                public void run() {
                    byte[] data = null;
                    try {
                        // Scaled toward 300 x 300 and compressed at JPEG quality 80; a null result
                        // or an exception both leave data null and lead to publishFailed.
                        data = BitmapUtil.getSmallBitmapBytes(path, 300, 300, 80);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (data != null) {
                        // Uploads run side by side and may finish in any order; sendRent sorts the
                        // collected paths with Utils.sort before sending.
                        mediaService.upload(data, picname, CitySecondPublishActivity.IMG_API, App.getInstance().option(picname), listener);
                    } else {
                        publishFailed();
                    }
                }
            });
        }
    }

    private void publishFailed() {
        // Called from the worker thread and from upload callbacks, so the dialog and toast are
        // posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.dismiss(SendRentInfoActivity.this);
                makeText("发布失败");
            }
        });
    }

    private UploadListener listener = new UploadListener() {
        @Override
        public void onUploading(UploadTask uploadTask) {
        }

        @Override
        public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
            publishFailed();
        }

        @Override
        public void onUploadComplete(UploadTask uploadTask) {
            String url = uploadTask.getResult().url;
            // Only the part of the URL from "resource" on is kept, e.g. ".../x/resource/a.jpg"
            // gives "resource/a.jpg".
            upPic_list.add(url.substring(url.indexOf("resource")));
            // The upload that brings the count up to the number of pictures triggers sending;
            // sendRent reads views, so it runs on the UI thread.
            if (upPic_list.size() == pictures.size()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sendRent();
                    }
                });
            }
        }

        @Override
        public void onUploadCancelled(UploadTask uploadTask) {
            publishFailed();
        }
    };

    private void sendRent() {
        Collections.sort(upPic_list, Utils.sort());
        RentHouseDetailBean house = new RentHouseDetailBean();
        house.setTitle(et_title.getText().toString());
        house.setCommunityName(et_community.getText().toString());
        house.setPrice(et_price.getText().toString());
        house.setContent(et_content.getText().toString());
        house.setContactName(et_contact.getText().toString());
        house.setMobile(et_mobile.getText().toString());
        int checked = rg_identity.getCheckedRadioButtonId();
        // Personal maps to "1", store to "2", and no choice to an empty string.
        house.setIdentity(checked == R.id.rb_rent_personal ? "1" : checked == R.id.rb_rent_store ? "2" : "");
        // A copy, so the bean's list doesn't follow later changes to upPic_list.
        house.setPic(new ArrayList<String>(upPic_list));
        HomeModule.getInstance().sendRentInfo(new ResultHandler(SEND_RENT), house);
    }

    @Override
    protected void successHandle(Object obj, int netNum) {
        // Reached after sendRent's request succeeds; the form closes.
        ProgressDialogUtil.dismiss(this);
        App.sendToastMessage("发布成功");
        finish();
    }
}
