/*
 * Serializable community record with id, name, picture, blog and attention counts, and a URL, with
 * setters for all six fields and getters for all but url. The counts are Strings, so any
 * arithmetic on them needs parsing first.
 */
package hongbao.app.bean;

import java.io.Serializable;

public class CommunityBean implements Serializable {

    private String id;
    private String name;
    private String pic;
    private String blog_num;
    private String attention_num;
    private String url;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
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

    public void setBlog_num(String blog_num) {
        this.blog_num = blog_num;
    }

    public String getBlog_num() {
        return blog_num;
    }

    public void setAttention_num(String attention_num) {
        this.attention_num = attention_num;
    }

    public String getAttention_num() {
        return attention_num;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
