/*
 * Holds one process-wide set of player options in a lazily created singleton, exposed through
 * plain getters and setters such as those PEConfigReadWriter calls. The two render ID setters keep
 * the render type names in step with their IDs, and those name fields have no setters of their
 * own. The lock guards only the creation of the instance; field reads and writes are not
 * synchronized.
 */
package com.huawei.PEPlayer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PEPlayerSetting {
    /**
     * volatile, so a thread that sees a non-null instance through the unlocked first check in
     * getInstance also sees its fully constructed fields.
     */
    private static volatile PEPlayerSetting instance = null;
    private static Lock LOCK = new ReentrantLock();
    private int videoDecoderType = 0;
    private int audioDecoderType = 0;
    private int outLogType = 0;
    private String outlogPath = "";
    private int CpuMonitorFlag = 0;
    /**
     * Kept in step with videoRenderID by setVideoRenderID; the OPENGLES and OPENSLES defaults
     * match the default IDs of 0.
     */
    private String videoRenderType = "OPENGLES";
    private String audioRenderType = "OPENSLES";
    private int videoRenderID = 0;
    private int audioRenderID = 0;
    private int curFPSFlg = 0;
    private int ccFlg = 0;
    private int localCache = 0;
    private int localCacheTimeLength = 0;
    private String localCachePath = "";
    private int maxBitrate = 0;
    private int subtlDisMode = 0;
    /**
     * logLevel and playSpeed are settable here but are not part of the saved XML.
     */
    private int logLevel = 0;
    private int trackBufferTime = 0;
    private float playSpeed = 0;
    //默认打开logcat
    private int logcatFlag = 1;

    /**
     * Private, so instances come only from getInstance.
     */
    private PEPlayerSetting() {
    }

    /**
     * Double-checked creation: the first null check skips the lock once the instance exists. The
     * second check, made under the lock, stops two threads that both saw null from each building
     * an instance.
     */
    public static PEPlayerSetting getInstance() {

        if (instance == null) {
            try {
                LOCK.lock();
                if (instance == null) {
                    instance = new PEPlayerSetting();
                }
            } finally {
                LOCK.unlock();
            }

        }
        return instance;
    }

    public int getVideoDecoderType() {
        return videoDecoderType;
    }

    public void setVideoDecoderType(int videoDecoderType) {
        this.videoDecoderType = videoDecoderType;
    }

    public int getAudioDecoderType() {
        return audioDecoderType;
    }

    public void setAudioDecoderType(int audioDecoderType) {
        this.audioDecoderType = audioDecoderType;
    }

    public String getVideoRenderType() {
        return videoRenderType;
    }

    public String getAudioRenderType() {
        return audioRenderType;
    }

    public int getVideoRenderID() {
        return videoRenderID;
    }

    public void setVideoRenderID(int videoRenderID) {
        this.videoRenderID = videoRenderID;
        // IDs other than 0 and 1 are stored but leave videoRenderType unchanged. For example,
        // setVideoRenderID(1) followed by setVideoRenderID(2) leaves the ID at 2 and the name at
        // SKIA.
        if(0 == this.videoRenderID)
            this.videoRenderType = "OPENGLES";
        else if(1 == this.videoRenderID)
            this.videoRenderType = "SKIA";
    }

    public int getAudioRenderID() {
        return audioRenderID;
    }

    public void setAudioRenderID(int audioRenderID) {
        this.audioRenderID = audioRenderID;
        // As with video, IDs other than 0 and 1 keep the previous audioRenderType name.
        if(0 == this.audioRenderID)
            this.audioRenderType = "OPENSLES";
        else if(1 == this.audioRenderID)
            this.audioRenderType = "AUDIOTRACK";
    }

    public void setOutlogType(int type) {
        this.outLogType = type;
    }

    public int getOutlogType() {
        return this.outLogType;
    }

    public void setOutlogPath(String filePath) {this.outlogPath = filePath;}

    public String getOutlogPath() {return  this.outlogPath;}

    public void setCpuMonitor(int cpuMonitor){this.CpuMonitorFlag = cpuMonitor;}

    public int getCpuMonitor(){return this.CpuMonitorFlag;}

    public void setCurFPS(int FPS){this.curFPSFlg = FPS;}

    public int getCurFPS(){return this.curFPSFlg;}

    public void setCCFlg(int CC){this.ccFlg = CC;}

    public int getCCFlg(){return this.ccFlg;}

    public void setLocalCacheFlg(int cache){this.localCache = cache;}

    public int getLocalCacheFlg(){return this.localCache;}

    public void setLocalCacheTimeLength(int timeLength){this.localCacheTimeLength = timeLength;}

    public int getLocalCacheTimeLength(){return this.localCacheTimeLength;}

    public void setLocalCachePath(String localCachePath){this.localCachePath = localCachePath;}

    public String getLocalCachePath(){return this.localCachePath;}

    public void setMaximumBitrate(int maxBitrate){this.maxBitrate = maxBitrate;}

    public int getMaximumBitrate(){return  this.maxBitrate;}

    public void setSubtlDisplayMode(int subtlDisMode){this.subtlDisMode = subtlDisMode;}

    public int getSubtlDisplayMode(){return this.subtlDisMode;}

    public void setLogLevel(int logLevel){this.logLevel = logLevel;}

    public int getLogLevel(){return this.logLevel;}

    public void setTrackBufferTime(int trackBufferTime){this.trackBufferTime = trackBufferTime;}

    public int getTrackBufferTime(){return this.trackBufferTime;}

    public void setLogcatFlag(int flag){this.logcatFlag = flag;}

    public int getLogcatFlag(){return this.logcatFlag;}

    public void setPlaySpeed(float playSpeed){this.playSpeed = playSpeed;}

    public float getPlaySpeed(){return this.playSpeed;}
}
