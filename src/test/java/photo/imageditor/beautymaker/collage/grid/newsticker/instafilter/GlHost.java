package photo.imageditor.beautymaker.collage.grid.newsticker.instafilter;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.PixelBuffer;

/**
 * OpenGL does not run under Robolectric: this off-screen buffer stands in for the GL host. It
 * records each renderer it is handed with the size asked for, and returns a blank bitmap.
 */
@Implements(PixelBuffer.class)
public class GlHost {
    public static final List<GPUImageRenderer> renderers = new ArrayList<>();
    public static final List<Integer> widths = new ArrayList<>();
    private int width, height;

    @Implementation
    protected void __constructor__(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        synchronized (renderers) {
            renderers.add((GPUImageRenderer) renderer);
            widths.add(width);
        }
    }

    @Implementation
    protected Bitmap getBitmap() {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    @Implementation
    protected void destroy() {
    }
}
