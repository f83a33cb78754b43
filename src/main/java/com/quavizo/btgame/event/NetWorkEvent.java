/*
 * Immutable holder for one int network-state code, set in the constructor and read back through
 * getType.
 */
package com.quavizo.btgame.event;

/**
 * 网络状态变化，经EventBus发送：-1 无网络，1 网络已连接
 */
public class NetWorkEvent {
    private int type;

    public NetWorkEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
