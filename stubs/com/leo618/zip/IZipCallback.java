package com.leo618.zip;

/**
 * Stand-in for Leo618's IZipCallback (see ZipManager). Called on the main thread.
 */
public interface IZipCallback {
    void onStart();

    void onProgress(int percentDone);

    void onFinish(boolean success);
}
