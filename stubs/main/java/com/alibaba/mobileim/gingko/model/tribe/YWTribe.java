// Stand-in for the OpenIM SDK (com.alibaba.mobileim), which cannot be had: a plain in-memory
// replacement that calls no server.
package com.alibaba.mobileim.gingko.model.tribe;

public class YWTribe {
    private final long mTribeId;
    private final YWTribeType mTribeType;
    private final String mTribeName;

    public YWTribe(long tribeId, YWTribeType tribeType, String tribeName) {
        mTribeId = tribeId;
        mTribeType = tribeType;
        mTribeName = tribeName;
    }

    public long getTribeId() {
        return mTribeId;
    }

    public YWTribeType getTribeType() {
        return mTribeType;
    }

    public String getTribeName() {
        return mTribeName;
    }
}
