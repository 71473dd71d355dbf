package photo.imageditor.beautymaker.collage.grid.threecollage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.threecollage.d.LayoutTemplate;

/**
 * Preview of one template: each polygon of the template shows one of the photos, centre-cropped.
 * Template text as read here: points are "x,y" pairs (fractions of the view, 0 to 1) separated by
 * spaces or ';'; polygons are separated by ';' or line breaks, each a list of point indices
 * separated by ',' or spaces. Photo i goes into polygon i.
 */
public class JigsawModelLayout extends View {

    private List<Bitmap> bitmaps = new ArrayList<>();
    private List<float[]> points = new ArrayList<>();
    private List<int[]> polygons = new ArrayList<>();
    private int viewWidth;
    private int viewHeight;

    public JigsawModelLayout(Context context, boolean editable) {
        super(context);
    }

    /**
     * Decodes each photo at a size fit for a preview.
     */
    public void setImagePathList(List<String> paths) {
        bitmaps.clear();
        for (String path : paths) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= 256) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            bitmaps.add(BitmapFactory.decodeFile(path, options));
        }
        invalidate();
    }

    public void setTemplateEntity(LayoutTemplate template) {
        points.clear();
        polygons.clear();
        for (String pair : template.getPoints().trim().split("[\\s;]+")) {
            String[] xy = pair.split(",");
            points.add(new float[]{Float.parseFloat(xy[0]), Float.parseFloat(xy[1])});
        }
        for (String polygon : template.getPolygons().trim().split("[;\\n]+")) {
            String[] indices = polygon.trim().split("[,\\s]+");
            int[] polygonPoints = new int[indices.length];
            for (int i = 0; i < indices.length; i++) {
                polygonPoints[i] = Integer.parseInt(indices[i]);
            }
            polygons.add(polygonPoints);
        }
        invalidate();
    }

    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < polygons.size() && i < bitmaps.size(); i++) {
            Bitmap bitmap = bitmaps.get(i);
            if (bitmap == null) {
                continue;
            }
            Path path = new Path();
            int[] polygon = polygons.get(i);
            for (int j = 0; j < polygon.length; j++) {
                float[] point = points.get(polygon[j]);
                if (j == 0) {
                    path.moveTo(point[0] * getWidth(), point[1] * getHeight());
                } else {
                    path.lineTo(point[0] * getWidth(), point[1] * getHeight());
                }
            }
            path.close();
            RectF bounds = new RectF();
            path.computeBounds(bounds, true);
            // centre crop: the largest part of the photo with the polygon's aspect ratio
            float scale = Math.max(bounds.width() / bitmap.getWidth(), bounds.height() / bitmap.getHeight());
            int srcWidth = (int) (bounds.width() / scale);
            int srcHeight = (int) (bounds.height() / scale);
            int left = (bitmap.getWidth() - srcWidth) / 2;
            int top = (bitmap.getHeight() - srcHeight) / 2;
            canvas.save();
            canvas.clipPath(path);
            canvas.drawBitmap(bitmap, new Rect(left, top, left + srcWidth, top + srcHeight), bounds, null);
            canvas.restore();
        }
    }
}
