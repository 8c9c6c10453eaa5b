package com.huawei.PEPlayerInterface;

/**
 * PEPlayer HTTP Monitor interface
 */
public interface OnPEPlayerHttpMonitorListener {
    /**
     * http download monitor callback
     *
     * @param httpInfo http download information struct
     */
    void OnPEPlayerHttpMonitor(PEHttpDownInfo httpInfo);
}
