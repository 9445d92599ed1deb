/*
 * Holds a coupon's picture and its content text as two public strings.
 */
package hongbao.app.bean;

public class CouponPic {

    public String pic;
    public String content;
}
