package com.huawei.PEPlayerInterface;

/**
 * The fields are package-private, so they can only be read from inside
 * com.huawei.PEPlayerInterface.
 */
public class PEAudioInfo {
    /** bits per sample */
    int bitsPerSample;
    /** sample frequency in Hz */
    int samplingFreq;
    /** channel number */
    int channel;
    /** sample frame size in bytes */
    int frameLength;
    /** code id see PEAudioCodec */
    String codec;
    /** extern info */
    String extInfo;
}
