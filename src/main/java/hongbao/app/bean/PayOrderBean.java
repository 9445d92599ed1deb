/*
 * Groups a url, a number, a Member holding money, a ProductBean and an AddressBean.
 */
package hongbao.app.bean;

public class PayOrderBean {

    private String url;
    private String number;
    private Member member;
    private ProductBean product;
    private AddressBean address;

    public String getUrl() {
        return url;
    }

    public String getNumber() {
        return number;
    }

    public Member getMember() {
        return member;
    }

    public ProductBean getProduct() {
        return product;
    }

    /**
     * The only setter, so the address is the one part that can be replaced after the object is
     * filled.
     */
    public void setAddress(AddressBean address) {
        this.address = address;
    }

    public AddressBean getAddress() {
        return address;
    }

    /**
     * Being static, it can be built without an enclosing PayOrderBean; its money is a read-only
     * string.
     */
    public static class Member {

        private String money;

        public String getMoney() {
            return money;
        }
    }
}
