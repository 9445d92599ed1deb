/*
 * Read-only pair of a status string and a key string, with getters only.
 */
package hongbao.app.bean;

public class BindKeyBean {

    private String status;
    private String key;

    public String getStatus() {
        return status;
    }

    public String getKey() {
        return key;
    }
}
