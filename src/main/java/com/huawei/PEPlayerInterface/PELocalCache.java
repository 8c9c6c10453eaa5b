package com.huawei.PEPlayerInterface;

/**
Local cache option for live 
*/

public class PELocalCache {
    /** if is not null, this field means local cache is enabled and also means local cache dir. */
    public String cacheDir;

    /** local cache length in seconds. */
    public int cacheTime;
}
