package com.huawei.PEPlayerInterface;

/**
 * Audio format, it is the requirement for playback
 */
public class PEAudioFormat {
    /**mode, 0 signed PCM, 1 float-point PCM */
    public int mode;
    /**bits per sample */
    public int bitsPerSample;
    /** sample frequency in Hz  */
    public int samplingFreq;
    /** channel number */
    public int channel;
}
