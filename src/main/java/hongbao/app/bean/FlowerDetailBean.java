/*
 * Read-only row of a nickname, a head picture, content text, a creation time and num, all strings.
 * With no setters or constructor, its private fields can be filled only by reflection.
 */
package hongbao.app.bean;

public class FlowerDetailBean {

    private String nickname;
    private String headpic;
    private String content;
    private String create_time;
    private String num;

    public String getNickname() {
        return nickname;
    }

    public String getHeadpic() {
        return headpic;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getNum() {
        return num;
    }
}
