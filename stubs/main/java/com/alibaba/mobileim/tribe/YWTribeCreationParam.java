// Stand-in for the OpenIM SDK (com.alibaba.mobileim), which cannot be had: a plain in-memory
// replacement that calls no server.
package com.alibaba.mobileim.tribe;

import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;

import java.util.ArrayList;
import java.util.List;

public class YWTribeCreationParam {
    YWTribeType mTribeType = YWTribeType.CHATTING_GROUP;
    String mTribeName = "";
    List<String> mUsers = new ArrayList<String>();

    public void setTribeType(YWTribeType tribeType) {
        mTribeType = tribeType;
    }

    public void setTribeName(String tribeName) {
        mTribeName = tribeName;
    }

    public void setNotice(String notice) {
    }

    public void setUsers(List<String> users) {
        mUsers = users;
    }
}
