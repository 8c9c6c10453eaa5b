package com.huawei.PEPlayerInterface;

/**
 * The deviceId holds 16 raw bytes, which base64 encodes to 24 characters with padding.
 */
public class PEOttCaConfig {
    /** server url */
    public String server;

    /** company name in utf-8*/
    public String companyName;

    /** device id which is 16bytes in base64*/
    public String deviceId;

    /** storage path */
    public String storePath;
}
