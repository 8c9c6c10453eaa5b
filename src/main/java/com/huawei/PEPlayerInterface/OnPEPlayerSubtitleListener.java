package com.huawei.PEPlayerInterface;

/**
 * PEPlayer subtitle interface
 */
public interface OnPEPlayerSubtitleListener {
    /**
     * player subtitle callback
     */
    void OnPEPlayerSubtitle();
}
