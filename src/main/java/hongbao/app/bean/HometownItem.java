/*
 * Serializable picture and description pair, an entry of HometownBean's item list; it has no
 * setters, so it is read-only.
 */
package hongbao.app.bean;

import java.io.Serializable;

public class HometownItem implements Serializable {

    private String pic;
    private String description;

    public String getPic() {
        return pic;
    }

    public String getDescription() {
        return description;
    }
}
