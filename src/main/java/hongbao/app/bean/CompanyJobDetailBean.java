/*
 * Extends the job record with content, contact name and mobile strings, all read-only through
 * getters.
 */
package hongbao.app.bean;

public class CompanyJobDetailBean extends CompanyJobBean {

    private String content;
    private String contactName;
    private String mobile;

    public String getContent() {
        return content;
    }

    public String getContactName() {
        return contactName;
    }

    public String getMobile() {
        return mobile;
    }
}
