/*
 * Read-only pair, paymentsDue and collectinggoods, kept as strings, so callers parse them before
 * any arithmetic.
 */
package hongbao.app.bean;

public class GroupAndOrderNumBean {

    private String paymentsDue;
    private String collectinggoods;

    public String getPaymentsDue() {
        return paymentsDue;
    }

    public String getCollectinggoods() {
        return collectinggoods;
    }
}
