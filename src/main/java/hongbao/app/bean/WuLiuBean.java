/*
 * Read-only list of WuLiuContent entries, each holding a context text and a time string; getList
 * returns null if no list was filled.
 */
package hongbao.app.bean;

import java.util.List;

public class WuLiuBean {

    private List<WuLiuContent> list;

    public List<WuLiuContent> getList() {
        return list;
    }

    public static class WuLiuContent {

        private String context;
        private String time;

        public String getContext() {
            return context;
        }

        public String getTime() {
            return time;
        }
    }
}
