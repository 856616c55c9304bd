// Stand-in for the media engine's deferred-event record (the maker's engine is not rebuilt).
package com.bribetix.bean;

public class TTTDelayMessageBean {
    public int messageType;
    public Object[] objs;

    public TTTDelayMessageBean(int messageType, Object[] objs) {
        this.messageType = messageType;
        this.objs = objs;
    }
}
