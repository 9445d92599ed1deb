/*
 * Mutable ranking entry: avatar, nickname, openRedNum and ranking, each with a getter and setter.
 * ranking is a string, so sorting on it compares text unless it is parsed first; for example, "10"
 * sorts before "9".
 */
package hongbao.app.bean;

public class RankingBean {

    private String avatar;
    private String nickname;
    private String openRedNum;
    private String ranking;

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setOpenRedNum(String openRedNum) {
        this.openRedNum = openRedNum;
    }

    public String getOpenRedNum() {
        return openRedNum;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }

    public String getRanking() {
        return ranking;
    }
}
