package com.huawei.PEPlayerInterface;

/**
 * Read only size bytes from pixel and interpret them with pixFormat. Copy the array before passing
 * it to another thread, because the buffer is freed after the callback returns.
 */
public class PEPicture {
    /**
    buffer come from player, the data is valid only in this callback, the buffer will free shortly after back from this callback, 
    so do not use it after back from this callback.
    Once you want use in different thread, do a copy please. 
    */
    public byte[] pixel; 

    /** picture Width */
    public int width;

    /** picture Height */
    public int height;

    /** data count in byte */
    public int size;

    /**
    PEPlayPixelFormat
    */
    public int pixFormat;
}
