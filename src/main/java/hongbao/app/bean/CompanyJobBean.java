/*
 * Read-only job record shown by JobListAdapter: an int id plus title, company name, salary and
 * address strings, salary kept as text.
 */
package hongbao.app.bean;

public class CompanyJobBean {

    private int id;
    private String title;
    private String companyName;
    private String salary;
    private String address;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getSalary() {
        return salary;
    }

    public String getAddress() {
        return address;
    }
}
