package photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.blur.stack;

import android.graphics.Bitmap;

/**
 * Stack blur: a box-like blur whose weights fall off linearly from the centre, done as one
 * horizontal and one vertical pass with running sums, so the cost does not grow with the radius.
 */
public class StackBlur {

    /**
     * Blurs bitmap with the given radius. With canReuseInBitmap the pixels are written back into
     * bitmap when it is mutable; otherwise a blurred copy is returned. Null for a null or recycled
     * bitmap; a radius below 1 gives the bitmap (or its copy) unblurred.
     */
    public static Bitmap stackBlur(Bitmap bitmap, int radius, boolean canReuseInBitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Bitmap result = canReuseInBitmap && bitmap.isMutable()
                ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (result == null || radius < 1) {
            return result;
        }
        int w = result.getWidth();
        int h = result.getHeight();
        int[] pixels = new int[w * h];
        result.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] line = new int[Math.max(w, h)];
        for (int y = 0; y < h; y++) {
            blurLine(pixels, y * w, 1, w, radius, line);
        }
        for (int x = 0; x < w; x++) {
            blurLine(pixels, x, w, h, radius, line);
        }
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * Blurs the n pixels pixels[start], pixels[start + step], ... in place. Pixel i gets the
     * average of its neighbours i - radius .. i + radius weighted radius + 1 - |offset|, edges
     * clamped; the four channels are treated alike.
     */
    private static void blurLine(int[] pixels, int start, int step, int n, int radius, int[] out) {
        int div = (radius + 1) * (radius + 1);
        for (int shift = 0; shift < 32; shift += 8) {
            // sum: weighted window total; inSum / outSum: plain totals of the rising and falling halves.
            long sum = 0, inSum = 0, outSum = 0;
            for (int k = -radius; k <= radius; k++) {
                int v = channel(pixels, start, step, n, k, shift);
                sum += (long) v * (radius + 1 - Math.abs(k));
                if (k <= 0) {
                    outSum += v;
                } else {
                    inSum += v;
                }
            }
            for (int i = 0; i < n; i++) {
                int value = (int) (sum / div);
                out[i] = (shift == 0 ? 0 : out[i]) | (value << shift);
                // Move the window one pixel on: the left half loses its oldest pixel, the right
                // half gains the pixel radius + 1 ahead, and the centre moves from right to left.
                sum -= outSum;
                outSum -= channel(pixels, start, step, n, i - radius, shift);
                int entering = channel(pixels, start, step, n, i + radius + 1, shift);
                inSum += entering;
                sum += inSum;
                int centre = channel(pixels, start, step, n, i + 1, shift);
                outSum += centre;
                inSum -= centre;
            }
        }
        for (int i = 0; i < n; i++) {
            pixels[start + i * step] = out[i];
        }
    }

    private static int channel(int[] pixels, int start, int step, int n, int index, int shift) {
        int clamped = index < 0 ? 0 : (index >= n ? n - 1 : index);
        return (pixels[start + clamped * step] >>> shift) & 0xff;
    }
}
