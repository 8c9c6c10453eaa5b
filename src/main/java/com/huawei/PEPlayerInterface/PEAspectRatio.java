package com.huawei.PEPlayerInterface;

/**
 * Aspect ratio definition
 */                     
public class PEAspectRatio {
    /** ratio mode
        0 - automation, 1 - SAR is same as PAR, 
        2 - fill screen, 3 - normal play */
    public int mode;

    /** SAR hor ratio */
    public int widthRatio;

    /** SAR ver ratio */
    public int heightRatio;
}
