/*
 * Returns one of four fixed colors, chosen with equal chance by a fresh Random on each call;
 * BrushPoint uses it for particle tints.
 */
package photo.imageditor.beautymaker.collage.grid.brush;

import android.graphics.Color;

import java.util.Random;

public class RandomColors {
    private static String[] colors = {"#FF2727", "#FF4081", "#FF50CD", "#B950FF"};

    public static int pickRandomColor() {
        return Color.parseColor(colors[new Random().nextInt(colors.length)]);
    }
}
