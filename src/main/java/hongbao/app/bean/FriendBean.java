/*
 * Friend entry that mixes public fields (id, name, pic, appkey, select) with the private suoxie
 * and cSortLetter, which are reached through accessors.
 */
package hongbao.app.bean;

public class FriendBean {

    public String id;
    public String name;
    public String pic;
    public String appkey;
    /**
     * No setter exists, so code flips it by writing the public field; isSelect only reads it.
     */
    public boolean select;
    /**
     * Unlike the public fields, these two are set only through their setters.
     */
    private String suoxie;
    private String cSortLetter;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPic() {
        return pic;
    }

    public String getAppkey() {
        return appkey;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSuoxie(String suoxie) {
        this.suoxie = suoxie;
    }

    public String getSuoxie() {
        return suoxie;
    }

    public String getcSortLetter() {
        return cSortLetter;
    }

    public void setcSortLetter(String cSortLetter) {
        this.cSortLetter = cSortLetter;
    }
}
