/*
 * Parses the curve file once into curves, then each setIntensity call builds new control points
 * from those stored points and hands all four arrays to the tone-curve setters of
 * GPUImageToneCurveFilter. The stored points never change, so calls do not compound:
 * setIntensity(0.5) after setIntensity(0.2) gives the same result as setIntensity(0.5) alone.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.instafilter.lib.filter.gpu.stream;

import android.graphics.PointF;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;

/**
 * Tone curves read from a Photoshop .acv file (composite, red, green, blue), with a strength:
 * intensity 1 uses the curves as read, 0 the straight line, values between move each control
 * point part of the way.
 */
public class StreamFilter extends GPUImageToneCurveFilter {

    /**
     * Raw points per channel in file order: 0 composite, 1 red, 2 green, 3 blue; null until a
     * stream has been read.
     */
    private PointF[][] curves;

    public void setFromInputStream(InputStream input) throws IOException {
        DataInputStream in = new DataInputStream(input);
        in.readShort(); // version
        int count = in.readShort();
        curves = new PointF[4][];
        for (int i = 0; i < count; i++) {
            int pointCount = in.readShort();
            PointF[] points = new PointF[pointCount];
            for (int j = 0; j < pointCount; j++) {
                // The file gives y before x for each point, and both are scaled from 0..255 to
                // 0..1.
                float y = in.readShort() / 255f;
                float x = in.readShort() / 255f;
                points[j] = new PointF(x, y);
            }
            // Curves past the fourth are still read through, so the stream stays in step, but they
            // are dropped.
            if (i < 4) {
                curves[i] = points;
            }
        }
        input.close();
        setIntensity(1.0f);
    }

    /**
     * Each y moves from x toward the stored y by intensity while x stays fixed; for example (0.5,
     * 0.7) becomes (0.5, 0.6) at 0.5 and (0.5, 0.5) at 0.
     */
    public void setIntensity(float intensity) {
        // Until a file with at least four curves has been read, nothing is set.
        if (curves == null || curves[3] == null) {
            return;
        }
        PointF[][] scaled = new PointF[4][];
        for (int i = 0; i < 4; i++) {
            scaled[i] = new PointF[curves[i].length];
            for (int j = 0; j < curves[i].length; j++) {
                PointF p = curves[i][j];
                scaled[i][j] = new PointF(p.x, p.x + (p.y - p.x) * intensity);
            }
        }
        setRgbCompositeControlPoints(scaled[0]);
        setRedControlPoints(scaled[1]);
        setGreenControlPoints(scaled[2]);
        setBlueControlPoints(scaled[3]);
    }
}
