/*
 * Mutable detail of a listing: title, community name, price, content, contact name, mobile,
 * identity and a list of pic strings, each with a getter and setter. Like RentHouseBean, its
 * community accessors use the field commnuityName, so the setter's communityName argument lands
 * there.
 */
package hongbao.app.bean;

import java.util.List;

public class RentHouseDetailBean {

    private String title;
    private String commnuityName;
    private String price;
    private String content;
    private String contactName;
    private String mobile;
    private String identity;
    private List<String> pic;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setCommunityName(String communityName) {
        this.commnuityName = communityName;
    }

    public String getCommunityName() {
        return commnuityName;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactName() {
        return contactName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getIdentity() {
        return identity;
    }

    /**
     * Keeps the caller's list itself rather than a copy; getPic returns that same list, so an edit
     * made through either side shows in both.
     */
    public void setPic(List<String> pic) {
        this.pic = pic;
    }

    public List<String> getPic() {
        return pic;
    }
}
