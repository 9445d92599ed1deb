/*
 * Pairs a YWConversation with a display name and a suoxie string; name and conversation are public
 * fields, while suoxie goes through its setter.
 */
package hongbao.app.bean.openimbean;

import com.alibaba.mobileim.conversation.YWConversation;

public class ConversationBean {

    public YWConversation conversation;
    public String name;
    private String suoxie;

    public String getName() {
        return name;
    }

    public void setSuoxie(String suoxie) {
        this.suoxie = suoxie;
    }

    public String getSuoxie() {
        return suoxie;
    }
}
