/*
 * Serializable listing with title, price, description, a list of picture strings, contact person,
 * number and type, each stored as given by its setter.
 */
package hongbao.app.bean;

import java.io.Serializable;
import java.util.List;

public class CitySecondBean implements Serializable {

    private String title;
    private String price;
    private String description;
    /**
     * Held by reference: setPic_list stores the caller's list and getPic_list returns that same
     * list, so changes on either side show on the other.
     */
    private List<String> pic_list;
    private String linkman;
    private String number;
    private String type;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setPic_list(List<String> pic_list) {
        this.pic_list = pic_list;
    }

    public List<String> getPic_list() {
        return pic_list;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
