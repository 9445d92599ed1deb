/*
 * Read-only holder of an order id and a group id, both strings.
 */
package hongbao.app.bean;

public class CreatedOrderBean {

    private String orderId;
    private String groupId;

    public String getOrderId() {
        return orderId;
    }

    public String getGroupId() {
        return groupId;
    }
}
