package hongbao.app.bean;

public class OrderDetailBean {

    private String orderId;
    private String productId;
    private String title;
    private String img;
    private String price;
    private String quantity;
    private String status;
    private String add_time;
    private String name;
    private String mobile;
    private String address;
    private String expressNumber;
    private String expressId;

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getPrice() {
        return price;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getStatus() {
        return status;
    }

    public String getAdd_time() {
        return add_time;
    }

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
