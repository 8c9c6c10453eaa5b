package com.huawei.PEPlayerInterface;

/**
 * PEPlayer Segment Monitor interface
 */
public interface OnPEPlayerSegMonitorListener {
    /**
     * segment download monitor callback
     *
     * @param segmentInfo   segment download information struct
     */
    void OnPEPlayerSegMonitor(PESegDownInfo segmentInfo);
}
