package com.huawei.PEPlayerInterface;

/**
Segment download information
*/
public class PESegDownInfo {
}
