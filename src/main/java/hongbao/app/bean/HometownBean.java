/*
 * Serializable description of one item for sale: prices, stock and sale counts, times, pictures, a
 * page url, a status and a list of HometownItem picture-and-description entries. Every scalar
 * value is a string, so prices and counts must be parsed before they are compared or summed. Every
 * field has a setter, but categoryId, sale_num, rush_time, smallpic and discount have no getter
 * and cannot be read back through this class.
 */
package hongbao.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance also writes items, so it succeeds only if the list's runtime
 * class is serializable (ArrayList is; the List type does not require it), along with its
 * HometownItem entries, which are.
 */
public class HometownBean implements Serializable {

    private String id;
    private String categoryId;
    private String title;
    private String pref_price;
    private String price;
    private String pic;
    private String num;
    private String sale_num;
    private String rush_time;
    private String add_time;
    private String content;
    private String group_num;
    private String group_price;
    private String smallpic;
    private String discount;
    private String sale_percent;
    private String surplus_num;
    private String url;
    private String status;
    /**
     * Null until setItems is called; getItems returns the stored list itself, so a change made
     * through it changes this bean.
     */
    private List<HometownItem> items;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setPref_price(String pref_price) {
        this.pref_price = pref_price;
    }

    public String getPref_price() {
        return pref_price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPic() {
        return pic;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getNum() {
        return num;
    }

    public void setSale_num(String sale_num) {
        this.sale_num = sale_num;
    }


    public void setRush_time(String rush_time) {
        this.rush_time = rush_time;
    }


    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setGroup_num(String group_num) {
        this.group_num = group_num;
    }

    public String getGroup_num() {
        return group_num;
    }

    public void setGroup_price(String group_price) {
        this.group_price = group_price;
    }

    public String getGroup_price() {
        return group_price;
    }

    public void setSmallpic(String smallpic) {
        this.smallpic = smallpic;
    }


    public void setDiscount(String discount) {
        this.discount = discount;
    }


    public void setSale_percent(String sale_percent) {
        this.sale_percent = sale_percent;
    }

    public String getSale_percent() {
        return sale_percent;
    }

    public void setSurplus_num(String surplus_num) {
        this.surplus_num = surplus_num;
    }

    public String getSurplus_num() {
        return surplus_num;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Stores the caller's list as is, so later edits by the caller show through getItems.
     */
    public void setItems(List<HometownItem> items) {
        this.items = items;
    }

    public List<HometownItem> getItems() {
        return items;
    }
}
