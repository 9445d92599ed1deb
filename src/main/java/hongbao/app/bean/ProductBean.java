/*
 * Read-only product id and title with its group_price and pref_price, all strings; PayOrderBean
 * holds one.
 */
package hongbao.app.bean;

public class ProductBean {

    private String id;
    private String title;
    private String group_price;
    private String pref_price;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getGroup_price() {
        return group_price;
    }

    public String getPref_price() {
        return pref_price;
    }
}
