/*
 * Read-only pair of an account id and a pic string.
 */
package hongbao.app.bean.openimbean;

public class IMSearchAllFriend {

    private String accountId;
    private String pic;

    public String getAccountId() {
        return accountId;
    }

    public String getPic() {
        return pic;
    }
}
