/*
 * Loads the gpuimage-library native library when the class is first initialized and declares one
 * native conversion from a YUV byte array into a caller-supplied int array.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.gpu.util;

public class GPUImageNativeLibrary {

    static {
        try {
            System.loadLibrary("gpuimage-library"); // loads libgpuimage-library.so
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static native void YUVtoRBGA(byte[] yuv, int width, int height, int[] out);
}
