/*
 * Read-only pair of a picture url and a page url, both strings.
 */
package hongbao.app.bean;

public class HometownViewPagerBean {

    private String picUrl;
    private String pageUrl;

    public String getPicUrl() {
        return picUrl;
    }

    public String getPageUrl() {
        return pageUrl;
    }
}
