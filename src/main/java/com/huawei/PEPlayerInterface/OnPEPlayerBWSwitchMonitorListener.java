package com.huawei.PEPlayerInterface;

/**
 * PEPlayer Bandwidth Switch Monitor interface
 */
public interface OnPEPlayerBWSwitchMonitorListener {
    /**
     * bw switch monitor callback
     *
     * @param bwSwitchInfo   bw switch information struct
     */
    void OnPEPlayerBWSwitchMonitor(PEBWSwitchInfo bwSwitchInfo);
}
