/*
 * Public gift picture, sdhcash text and two int codes, isGetPresent and presentType.
 */
package hongbao.app.bean;

public class GiftBean {

    public String giftPic;
    public String sdhcash;
    public int isGetPresent;
    public int presentType;
}
