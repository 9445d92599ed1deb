/*
 * Read-only listing row: an int id, a title, a community name, price text and a list of pic
 * strings. getCommunityName reads the field spelled commnuityName, which is the name a field-based
 * mapper matches.
 */
package hongbao.app.bean;

import java.util.List;

public class RentHouseBean {

    private int id;
    private String title;
    private String commnuityName;
    private String price;
    private List<String> pic;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCommunityName() {
        return commnuityName;
    }

    public String getPrice() {
        return price;
    }

    public List<String> getPic() {
        return pic;
    }
}
