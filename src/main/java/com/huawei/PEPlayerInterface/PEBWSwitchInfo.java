package com.huawei.PEPlayerInterface;

/**
 * Both values are in bps. Comparing currBW with prevBW shows whether the switch went up or down.
 */
public class PEBWSwitchInfo {
    /** previous bandwidth in bps */
    public int prevBW;

    /** current bandwidth in bps */
    public int currBW;
}
