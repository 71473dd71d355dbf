/*
 * Renders a square background bitmap by tiling a source image, either an asset named by the
 * inherited imageFileName or a given file. Each method decodes the source, creates an ARGB_8888
 * square, fills it with a repeating BitmapShader from the top-left corner and recycles the source.
 * If decoding or allocation runs out of memory, it frees what it has, requests a collection, and
 * retries at half resolution into a square half the size.
 */
package photo.imageditor.beautymaker.collage.grid.widget.newbgview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import java.io.File;

import photo.imageditor.beautymaker.collage.grid.activity.GridConfig;
import photo.imageditor.beautymaker.collage.grid.lib.bitmap.BitmapUtils;

public class LocalImageBg extends photo.imageditor.beautymaker.collage.grid.widget.background.BgImageRes {
    @Override
    public Bitmap getLocalImageBitmap() {
        Bitmap srcBitmap = null;
        Bitmap returnBitmap;
        Canvas canvas;
        // Edge is 480 px on low-resolution devices, else 800; the fallback halves it to 240 or
        // 400.
        int size = GridConfig.isLowResDevice() ? 480 : 800;
        try {
            srcBitmap = BitmapUtils.loadAssetBitmap(getResources(),
                    imageFileName);
            returnBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            if (srcBitmap != null) {
                srcBitmap.recycle();
                srcBitmap = null;
            }
            System.gc();
            System.runFinalization();
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            // Sample size 2 keeps every second pixel in each direction, a quarter of the memory,
            // e.g. a 1000x1000 asset decodes to 500x500; this retry sits outside the try, so a
            // second OutOfMemoryError reaches the caller.
            opts.inSampleSize = 2;
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            opts.inJustDecodeBounds = false;
            srcBitmap = BitmapUtils.loadAssetBitmap(getResources(),
                    imageFileName, opts);
            returnBitmap = Bitmap.createBitmap(size / 2, size / 2,
                    Bitmap.Config.ARGB_8888);
        }
        Paint tPaint = new Paint();
        // If the source could not be decoded the paint has no shader, and drawPaint fills the
        // square with the paint's default opaque black.
        if (srcBitmap != null && !srcBitmap.isRecycled()) {
            tPaint.setShader(new BitmapShader(srcBitmap, Shader.TileMode.REPEAT,
                    Shader.TileMode.REPEAT));
        }
        tPaint.setAntiAlias(true);
        canvas = new Canvas(returnBitmap);
        // The shader repeats the source from the origin, so a source smaller than the square
        // appears as tiles and a larger one is cut off at the right and bottom.
        canvas.drawPaint(tPaint);
        // The shader is detached before the source is recycled, so the paint no longer refers to
        // it.
        tPaint.setShader(null);
        if (srcBitmap != null) {
            srcBitmap.recycle();
        }
        return returnBitmap;
    }

    @Override
    public Bitmap getLocalImageBitmapFile(File file) {
        Bitmap srcBitmap = null;
        Bitmap returnBitmap;
        Canvas canvas;
        // File backgrounds use 600 px on low-resolution devices, else 800, halved to 300 or 400 in
        // the fallback.
        int size = GridConfig.isLowResDevice() ? 600 : 800;
        try {
            // decodeFile returns null rather than throwing when the file cannot be decoded, which
            // leaves the square without a shader fill.
            srcBitmap = BitmapFactory.decodeFile(file.toString());
            returnBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            if (srcBitmap != null) {
                srcBitmap.recycle();
                srcBitmap = null;
            }
            System.gc();
            System.runFinalization();
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            opts.inSampleSize = 2;
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            opts.inJustDecodeBounds = false;
            srcBitmap = BitmapFactory.decodeFile(file.toString(), opts);
            returnBitmap = Bitmap.createBitmap(size / 2, size / 2,
                    Bitmap.Config.ARGB_8888);
        }
        Paint tPaint = new Paint();
        if (srcBitmap != null && !srcBitmap.isRecycled()) {
            tPaint.setShader(new BitmapShader(srcBitmap, Shader.TileMode.REPEAT,
                    Shader.TileMode.REPEAT));
        }
        tPaint.setAntiAlias(true);
        canvas = new Canvas(returnBitmap);
        canvas.drawPaint(tPaint);
        tPaint.setShader(null);
        if (srcBitmap != null) {
            srcBitmap.recycle();
        }
        return returnBitmap;
    }
}
