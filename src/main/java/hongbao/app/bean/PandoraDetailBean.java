/*
 * Serializable holder of public fields for one detail record: id and text strings, a coordinate
 * pair as doubles, a money string, an int num, and two picture lists.
 */
package hongbao.app.bean;

import java.io.Serializable;
import java.util.List;

public class PandoraDetailBean implements Serializable {

    public String aid;
    public String uid;
    public String mid;
    public String name;
    public String title;
    public String content;
    public String storeId;
    public String storePic;
    public String address;
    public String tel;
    public double longitude;// 经度
    public double latitude;// 纬度
    public String logo;
    public String couponContent;
    public String link;
    public String url;
    public String money;
    public int num;

    public List<AdvertisingPic> advertisingPics;
    public List<CouponPic> couponPics;

}
