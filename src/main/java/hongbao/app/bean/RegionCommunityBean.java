/*
 * Region id and name with the CommunityBean entries in that region. The list accessors are called
 * getCommunityBeans and setCommunityBeans but use the field communityList, which is the name a
 * field-based mapper sees. region_id can be set but not read back here.
 */
package hongbao.app.bean;

import java.util.List;

public class RegionCommunityBean {

    private String region_id;
    private String region_name;
    private List<CommunityBean> communityList;

    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }

    public String getRegion_name() {
        return region_name;
    }

    public List<CommunityBean> getCommunityBeans() {
        return communityList;
    }

    public void setCommunityBeans(List<CommunityBean> communityBeans) {
        this.communityList = communityBeans;
    }
}
