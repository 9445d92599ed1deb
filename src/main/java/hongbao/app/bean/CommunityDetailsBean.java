/*
 * Serializable data holder for one community post: String and int fields, a group prefixed
 * source_, a list of PicsEntity, and url and outurl strings. All state is private and exposed
 * through plain getters and setters with no checks, so every value reads back exactly as it was
 * set.
 */
package hongbao.app.bean;

import java.io.Serializable;
import java.util.List;

public class CommunityDetailsBean implements Serializable {

    /**
     * accountId is a String while uid and the other ids are int; mapping code must keep those
     * types apart.
     */
    private String accountId;
    private int community_id;
    private String content;
    private String create_time;
    private int flowers_num;
    private int forward_num;
    private String headpic;
    private int id;
    private int isshare;
    private String nickname;
    private int praise_num;
    private int replies_num;
    private int report_num;
    /**
     * The source_ fields are stored on their own; setting one never updates its unprefixed
     * counterpart or the other way round.
     */
    private String share_content;
    private int source_community_id;
    private String source_create_time;
    private String source_headpic;
    private String source_nickname;
    private int source_topic_id;
    private int source_uid;
    private String title;
    private int uid;
    /**
     * The only field given an explicit start value, 0, which equals Java's default for int; there
     * is no constructor, so every other field starts at null or 0.
     */
    private int isdown = 0;

    /**
     * Null until setPics; getPics returns that same list object, so changes made through it show
     * in this bean.
     */
    private List<PicsEntity> pics;
    /**
     * url and outurl are independent strings; nothing here checks or combines them.
     */
    private String url;
    private String outurl;

    public String getOuturl() {
        return outurl;
    }

    public void setOuturl(String outurl) {
        this.outurl = outurl;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setCommunity_id(int community_id) {
        this.community_id = community_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setFlowers_num(int flowers_num) {
        this.flowers_num = flowers_num;
    }

    public void setForward_num(int forward_num) {
        this.forward_num = forward_num;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsshare(int isshare) {
        this.isshare = isshare;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPraise_num(int praise_num) {
        this.praise_num = praise_num;
    }

    public void setReplies_num(int replies_num) {
        this.replies_num = replies_num;
    }

    public void setReport_num(int report_num) {
        this.report_num = report_num;
    }

    public void setShare_content(String share_content) {
        this.share_content = share_content;
    }

    public void setSource_community_id(int source_community_id) {
        this.source_community_id = source_community_id;
    }

    public void setSource_create_time(String source_create_time) {
        this.source_create_time = source_create_time;
    }

    public void setSource_headpic(String source_headpic) {
        this.source_headpic = source_headpic;
    }

    public void setSource_nickname(String source_nickname) {
        this.source_nickname = source_nickname;
    }

    public void setSource_topic_id(int source_topic_id) {
        this.source_topic_id = source_topic_id;
    }

    public void setSource_uid(int source_uid) {
        this.source_uid = source_uid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setPics(List<PicsEntity> pics) {
        this.pics = pics;
    }

    public String getAccountId() {
        return accountId;
    }

    public int getCommunity_id() {
        return community_id;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getFlowers_num() {
        return flowers_num;
    }

    public int getForward_num() {
        return forward_num;
    }

    public String getHeadpic() {
        return headpic;
    }

    public int getId() {
        return id;
    }

    public int getIsshare() {
        return isshare;
    }

    public String getNickname() {
        return nickname;
    }

    public int getPraise_num() {
        return praise_num;
    }

    public int getReplies_num() {
        return replies_num;
    }

    public int getReport_num() {
        return report_num;
    }

    public String getShare_content() {
        return share_content;
    }

    public int getSource_community_id() {
        return source_community_id;
    }

    public String getSource_create_time() {
        return source_create_time;
    }

    public String getSource_headpic() {
        return source_headpic;
    }

    public String getSource_nickname() {
        return source_nickname;
    }

    public int getSource_topic_id() {
        return source_topic_id;
    }

    public int getSource_uid() {
        return source_uid;
    }

    public String getTitle() {
        return title;
    }

    public int getUid() {
        return uid;
    }

    public int getIsdown() {
        return isdown;
    }

    public void setIsdown(int isdown) {
        this.isdown = isdown;
    }

    public List<PicsEntity> getPics() {
        return pics;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Lists every field except isdown and outurl, so those two never appear in this output. pics
     * is printed through the list's own toString, which shows each PicsEntity in Object's default
     * class-and-hash form because PicsEntity has no toString.
     */
    @Override
    public String toString() {
        return "CommunityDetailsBean{" +
                "accountId='" + accountId + '\'' +
                ", community_id=" + community_id +
                ", content='" + content + '\'' +
                ", create_time='" + create_time + '\'' +
                ", flowers_num=" + flowers_num +
                ", forward_num=" + forward_num +
                ", headpic='" + headpic + '\'' +
                ", id=" + id +
                ", isshare=" + isshare +
                ", nickname='" + nickname + '\'' +
                ", praise_num=" + praise_num +
                ", replies_num=" + replies_num +
                ", report_num=" + report_num +
                ", share_content='" + share_content + '\'' +
                ", source_community_id=" + source_community_id +
                ", source_create_time='" + source_create_time + '\'' +
                ", source_headpic='" + source_headpic + '\'' +
                ", source_nickname='" + source_nickname + '\'' +
                ", source_topic_id=" + source_topic_id +
                ", source_uid=" + source_uid +
                ", title='" + title + '\'' +
                ", uid=" + uid +
                ", url='" + url + '\'' +
                ", pics=" + pics +
                '}';
    }

    /**
     * A non-static inner class: each PicsEntity keeps a hidden reference to an enclosing
     * CommunityDetailsBean, so creating one needs an outer instance, and serializing one also
     * writes that outer bean. Both classes implementing Serializable is what lets that work.
     */
    public class PicsEntity implements Serializable {

        private String pic;
        private String small_pic;
        /**
         * width and height are floats that default to 0 until set, so code using them as a ratio
         * must expect zero.
         */
        private float width;
        private float height;

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setSmall_pic(String small_pic) {
            this.small_pic = small_pic;
        }

        public String getPic() {
            return pic;
        }

        public String getSmall_pic() {
            return small_pic;
        }

        public float getHeight() {
            return height;
        }

        public void setHeight(float height) {
            this.height = height;
        }

        public float getWidth() {
            return width;
        }

        public void setWidth(float width) {
            this.width = width;
        }
    }
}
