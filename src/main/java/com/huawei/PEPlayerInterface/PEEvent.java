/*
 * Lists the event codes that OnPEPlayerEventListener receives as its what argument; each is an int
 * constant, so a listener tells events apart by comparing against these values.
 */
package com.huawei.PEPlayerInterface;

/**
 * Player Event Definition
 */
public class PEEvent
{
    public static final int PE_EVENT_BUFFERING_UPDATE = 205649550;
    public static final int PE_EVENT_BUFFER_FINISH = 205587672;
    public static final int PE_EVENT_AUDIO_INFO = 189629465;
    public static final int PE_EVENT_VIDEO_INFO = 541951001;
    public static final int PE_EVENT_PREPARED = 443610766;
    public static final int PE_EVENT_PLAYBACK_FINISH = 442041560;

    public static final int PE_EVENT_PLAYPOS_CHANGE = 443864209;
    public static final int PE_EVENT_RENDER_SKIA = 477451467;
    public static final int PE_EVENT_CC_DETECTED = 221570014;

    public static final int PE_EVENT_ERROR = 259114588;
}
