package com.huawei.PEPlayerInterface;

/**
Http download information
*/
public class PEHttpDownInfo {
    /** http response code */
    public int respCode;
    /** http response delay(ms) */
    public int respDelay;
    /** http result */
    public int result;
    /** url */
    public String url;
}
