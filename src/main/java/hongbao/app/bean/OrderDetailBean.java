/*
 * An order row plus the receiver's name, mobile and address and an expressNumber and expressId,
 * all read-only; the inherited MyOrderBean getters supply the rest.
 */
package hongbao.app.bean;

public class OrderDetailBean extends MyOrderBean {

    private String name;
    private String mobile;
    private String address;
    private String expressNumber;
    private String expressId;

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }

    public String getExpressNumber() {
        return expressNumber;
    }

    public String getExpressId() {
        return expressId;
    }
}
