package hongbao.app.util;

import java.util.Comparator;

import hongbao.app.bean.FriendBean;

/**
 * Orders friends by their sort letter, A to Z, with "#" (and no letter) last.
 */
public class PinyinComparator implements Comparator<FriendBean> {

    @Override
    public int compare(FriendBean o1, FriendBean o2) {
        String a = o1.getcSortLetter() == null ? "#" : o1.getcSortLetter();
        String b = o2.getcSortLetter() == null ? "#" : o2.getcSortLetter();
        if (a.equals(b)) {
            return 0;
        }
        if ("#".equals(a)) {
            return 1;
        }
        if ("#".equals(b)) {
            return -1;
        }
        return a.compareTo(b);
    }
}
