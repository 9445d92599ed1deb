/*
 * Read-only pair: a CommunityDetailsBean topic and a list of RegionCommunityBean areacommunities.
 */
package hongbao.app.bean;

import java.util.List;

public class ShareBean {

    private CommunityDetailsBean topic;
    private List<RegionCommunityBean> areacommunities;

    public CommunityDetailsBean getTopic() {
        return topic;
    }

    public List<RegionCommunityBean> getAreacommunities() {
        return areacommunities;
    }
}
