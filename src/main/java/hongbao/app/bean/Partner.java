/*
 * Has setters but no getters, so mobile, murl and nickName can be read back only by reflection.
 */
package hongbao.app.bean;

public class Partner {

    private String mobile;
    private String murl;
    private String nickName;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMurl(String murl) {
        this.murl = murl;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
