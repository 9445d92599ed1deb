/*
 * Read-only comment record: author id, nickname and head picture, content, creation time, praise
 * count and the user it answers (to_uid, to_nickname). Every field is a String, including the
 * count and the time.
 */
package hongbao.app.bean;

public class CommentBean {

    private String id;
    private String uid;
    private String nickname;
    private String headpic;
    private String content;
    private String create_time;
    private String praise_num;
    private String to_uid;
    private String to_nickname;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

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

    public String getPraise_num() {
        return praise_num;
    }

    /**
     * The only setter, so the praise count is the one field that can change after creation.
     */
    public void setPraise_num(String praise_num) {
        this.praise_num = praise_num;
    }

    public String getTo_uid() {
        return to_uid;
    }

    public String getTo_nickname() {
        return to_nickname;
    }
}
