/*
 * Four rotation states, in quarter-turn steps from none to 270 degrees.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.gpu.util;

public enum GPURotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270;
}
