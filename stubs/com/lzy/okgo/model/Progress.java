package com.lzy.okgo.model;

/**
 * Stand-in for OkGo's Progress (see com.lzy.okgo.OkGo): bytes received so far of a download.
 */
public class Progress {
    public float fraction;
    public long currentSize;
    public long totalSize;
}
