package com.huawei.PEPlayerInterface;

/**
 * PEPlayer event interface
 */
public interface OnPEPlayerEventListener {
    /**
     * player event callback
     *
     * @param what  PEEvent
     */
    void OnPEPlayerEvent(int what);
}
