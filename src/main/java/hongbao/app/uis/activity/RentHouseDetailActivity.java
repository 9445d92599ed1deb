/*
 * Loads one rental listing by the "houseId" int extra (0 when absent) and fills the detail screen
 * when the reply arrives. successHandle writes the text fields, then adds a full-width, 200dp-high
 * ImageView for each picture path and loads each one through Universal Image Loader.
 */
package hongbao.app.uis.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import hongbao.app.R;
import hongbao.app.activity.BaseActivity;
import hongbao.app.bean.RentHouseDetailBean;
import hongbao.app.mode.HomeModule;
import hongbao.app.mode.NetworkConstants;
import hongbao.app.ui.ProgressDialogUtil;
import hongbao.app.util.CommonUtils;
import hongbao.app.util.ImageLoaderUtils;

/**
 * A rental's detail, from CityTabRentHouse (int extra "houseId"): text, then each picture.
 */
public class RentHouseDetailActivity extends BaseActivity {

    /**
     * The only request code; successHandle ignores netNum and treats every reply as this detail.
     */
    private static final int HOUSE_DETAIL = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rent_house_detail);
        setTitleImg(0, "房屋详情", 0);
        // Dismissed in successHandle.
        ProgressDialogUtil.showLoading(this);
        HomeModule.getInstance().getRentHouseDetail(new ResultHandler(HOUSE_DETAIL), getIntent().getIntExtra("houseId", 0));
    }

    @Override
    protected void successHandle(Object obj, int netNum) {
        ProgressDialogUtil.dismiss(this);
        // Identity "2" is shown as an agency (中介), and any other value, null included, as a
        // private owner (个人); the price gets the 元/月 per-month suffix.
        RentHouseDetailBean house = (RentHouseDetailBean) obj;
        ((TextView) findViewById(R.id.tv_rent_title)).setText(house.getTitle());
        ((TextView) findViewById(R.id.tv_rent_price)).setText(house.getPrice() + "元/月");
        ((TextView) findViewById(R.id.tv_rent_community)).setText(house.getCommunityName());
        ((TextView) findViewById(R.id.tv_rent_identity)).setText("2".equals(house.getIdentity()) ? "中介" : "个人");
        ((TextView) findViewById(R.id.tv_rent_content)).setText(house.getContent());
        ((TextView) findViewById(R.id.tv_rent_contact)).setText("联系人：" + house.getContactName() + "  " + house.getMobile());
        LinearLayout pics = (LinearLayout) findViewById(R.id.ll_rent_pics);
        // A null picture list adds no views, so the screen shows only text.
        if (house.getPic() != null) {
            for (String pic : house.getPic()) {
                ImageView image = new ImageView(this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Sizes are converted from dp; at density 2 the height is 400px and the top margin
                // 20px.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dp2px(this, 200));
                params.topMargin = CommonUtils.dp2px(this, 10);
                pics.addView(image, params);
                // Paths starting with "http" are used as given, and others get the image server
                // base prepended. default_img shows while loading, for an empty URL and on
                // failure, and pictures are decoded in RGB_565.
                ImageLoader.getInstance().displayImage(pic.startsWith("http") ? pic : NetworkConstants.IMG_SERVE + pic,
                        image, ImageLoaderUtils.createRGBOptions(R.drawable.default_img));
            }
        }
    }
}
