package com.huawei.PEPlayerInterface;

/**
Definition of the graphic attributes display by render
*/
public class PEDisplay
{
    /**
     * x position of the picture in render surface
     */
    public int x;

    /**
     * y position of the picture in render window in screen coordinate
     */
    public int y;

    /**
     * pixel width in render surface
     * if it is 0 then it is same as PES8k surface width in real display surface
     */
    public int width;

    /**
     * pixel height for real display in render surface
     * if it is 0 then it is same as PES8k surface height in real display surface
     */
    public int height;

    /**
     * horizontal dpi, pixel count per 0.1 inch. currently not used.
     */
    public int horDPI;

    /**
    * vertical dpi, pixel count per 0.1 inch. currently not used.
    */
    public int verDPI;

    /**
    * video display colorspace
    * 0 - auto, 1 - YUV420p
    * 8 - Y8k_I420, 9 - Y8k_NV12, 10 - Y8k_AVFRAME
    */
    public int pixFormat;
};
