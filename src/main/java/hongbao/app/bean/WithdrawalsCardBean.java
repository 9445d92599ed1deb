/*
 * Read-only record of an add time, a money amount and a status, all strings.
 */
package hongbao.app.bean;

public class WithdrawalsCardBean {

    private String addTime;
    private String money;
    private String status;

    public String getAddTime() {
        return addTime;
    }

    public String getMoney() {
        return money;
    }

    public String getStatus() {
        return status;
    }
}
