package com.lzy.okgo.cache;

/**
 * Stand-in for OkGo's CacheMode (see com.lzy.okgo.OkGo). The stand-in keeps no cache, so every
 * mode asks the network.
 */
public enum CacheMode {
    DEFAULT,
    NO_CACHE
}
