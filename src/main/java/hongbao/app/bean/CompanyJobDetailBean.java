package hongbao.app.bean;

public class CompanyJobDetailBean {

    private int id;
    private String title;
    private String companyName;
    private String salary;
    private String address;
    private String content;
    private String contactName;
    private String mobile;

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
