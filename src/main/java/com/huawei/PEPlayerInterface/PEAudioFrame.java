package com.huawei.PEPlayerInterface;

/**
 * The data length is given by count, not by data.length. Copy before using it outside the
 * callback.
 */
public class PEAudioFrame {
    /** buffer come from player, the data is valid only in this callback, 
    the buffer will free shortly after back from this callback, 
    so do not use it after back from this callback.
    Once you want use in different thread, do a copy please. */
    public double[] data; 

    /** data count in double */
    public int count;
}
