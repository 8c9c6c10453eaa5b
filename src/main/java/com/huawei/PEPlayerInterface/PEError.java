package com.huawei.PEPlayerInterface;

/**
PE error structure, it is for internal debug
*/
public class PEError {
    /** PE error code reference to PEDataType.h */
    public int code;

    /** PE error spec reference to PEDataType.h, start from 80000000*/
    public int spec;
}
