/*
 * Read-only list entry with id, title and price strings plus a list of picture URLs, returned as
 * held.
 */
package hongbao.app.bean;

import java.util.List;

public class CitySecondListBean {

    private String id;
    private String title;
    private String price;
    private List<String> picUrls;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public List<String> getPicUrls() {
        return picUrls;
    }
}
