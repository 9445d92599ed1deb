/*
 * Serializable region id and name, both settable after construction. The one-argument constructor
 * sets only the id and leaves regionName null. equals is not overridden, so two beans with the
 * same id are still different keys in a set or map.
 */
package hongbao.app.bean;

import java.io.Serializable;

public class RegionBean implements Serializable {

    private String regionId;
    private String regionName;

    public RegionBean() {
    }

    public RegionBean(String regionId) {
        this.regionId = regionId;
    }

    public RegionBean(String regionId, String regionName) {
        this.regionId = regionId;
        this.regionName = regionName;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getRegionName() {
        return regionName;
    }
}
