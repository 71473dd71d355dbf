/*
 * Stacks a list of images vertically into one tall view. setUriList reads each image's bounds,
 * swapping width and height for 90 and 270 degree EXIF rotation. It scales each height to
 * viewWidth and sizes the layout to the sum, then loads the images one at a time through
 * BitmapCropper, each finished crop starting the next, and tells the LoadListener when all are
 * loaded. addImage appends a single image the same way. onDraw draws the stored CollageContext
 * bitmaps top to bottom, either full width or in column mode inset by width/120 with gaps of that
 * size; toggleColumnMode and updateHeight resize the layout to match.
 */
package photo.imageditor.beautymaker.collage.grid.view.LongpicView;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import com.debug.log.DebugLog;
import photo.imageditor.beautymaker.collage.grid.application.BeseCollageApplication;
import photo.imageditor.beautymaker.collage.grid.lib.bitmap.BitmapCropListener;
import photo.imageditor.beautymaker.collage.grid.lib.bitmap.BitmapCropper;
import photo.imageditor.beautymaker.collage.grid.lib.util.DensityUtil;
import photo.imageditor.beautymaker.collage.grid.cropview.util.FileUtils;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.CollageContext;

public class LongPicView extends RelativeLayout {
    /**
     * Null until the first crop finishes. Entries follow load order, and their image heights are
     * in the viewWidth scale.
     */
    private ArrayList<CollageContext> bitmaps;
    private boolean columnMode = false;
    /**
     * Lower bound of the size passed to BitmapCropper.init; raised to 1500 when highMemory is set.
     */
    private int maxHeight = 1200;
    /**
     * Reference width that every stored height is scaled to: the screen width minus 50 units, e.g.
     * 1080 - 3*50 = 930.
     */
    float viewWidth = 0;
    /**
     * Scaled height for each URI index. Entries stay 0 for null URIs or images whose bounds could
     * not be read.
     */
    float[] imageHeights;

    public LongPicView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only this constructor calls initSize. With the other two, maxHeight stays 1200 and
        // viewWidth is computed later in layoutFromUris.
        initSize();
    }

    public LongPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LongPicView(Context context) {
        super(context);
    }

    private void initSize() {
        if (BeseCollageApplication.highMemory) {
            maxHeight = 1500;
        }
        if (viewWidth == 0) {
            viewWidth = (float) (DensityUtil.getScreenWidth(getContext()) - BeseCollageApplication.unitSize * 50.0F);
        }
    }

    /**
     * setLoad must be called first, because the loading chain ends by calling
     * loadListener.onImagesLoaded. The heights are laid out before loading so that imageHeights is
     * filled when setImgaes reads it.
     */
    public void setUriList(ArrayList<Uri> uris) {
        this.uriList = uris;
        layoutFromUris();
        setImgaes(0);
    }

    public void setLoad(LoadListener listener) {
        this.loadListener = listener;
    }

    private ArrayList<Uri> uriList;

    private LoadListener loadListener;

    private void layoutFromUris() {
        float height = 0;
        int i = 0;

        if (viewWidth == 0) {
            viewWidth = (float) (DensityUtil.getScreenWidth(getContext()) - BeseCollageApplication.unitSize * 50.0F);
        }
        ArrayList<Float> heights = new ArrayList<Float>(uriList.size());
        imageHeights = new float[uriList.size()];
        BitmapFactory.Options opts;
        InputStream is = null;
        for (Uri uri : uriList) {
            if (uri != null) {
                try {
                    ContentResolver cr = this.getContext().getContentResolver();
                    is = cr.openInputStream(uri);
                    opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(is, null, opts);
                    String imagePath = FileUtils.getFile(getContext(), uri).toString();
                    // The modulo maps 90 and 270 to 90 and maps 0 and 180 to 0, so only quarter
                    // turns swap the sides.
                    int rotate = getExifRotation(imagePath) % 180;
                    float imageheight;
                    int rawheight, rawwidth;
                    if (rotate == 0) {
                        rawwidth = opts.outWidth;
                        rawheight = opts.outHeight;
                    } else {
                        // rotated by 90/270 degrees: width and height swap
                        rawwidth = opts.outHeight;
                        rawheight = opts.outWidth;
                    }
                    // Scales the height by the same factor that brings the width to viewWidth. For
                    // example, a 4000x3000 image with viewWidth 930 gives 3000 / (4000 / 930) ≈
                    // 697.5.
                    imageheight = rawheight / (rawwidth / viewWidth);
                    height += imageheight;
                    is.close();
                    // On an exception this line is skipped, so the entry stays 0 and nothing is
                    // added to the total.
                    imageHeights[i] = imageheight;
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
            // The index advances for null URIs too, keeping imageHeights aligned with uriList.
            i++;
        }
        // If no image could be measured, the existing layout size is kept.
        if (height != 0) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.width = (int) viewWidth;
            lp.height = (int) height;
            this.setLayoutParams(lp);
        }
    }

    /**
     * Returns 0, 90, 180 or 270. It returns 0 when the file cannot be opened and for any
     * orientation other than the three rotations.
     */
    public int getExifRotation(String imageFilePath) {
        int degree = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(imageFilePath);
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        // 读取图片中相机方向信息
        int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        switch (ori) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
        }
        return degree;
    }

    /**
     * Loads one index, and its crop callback calls this method with index + 1. Loading is
     * therefore strictly sequential, and each CollageContext index matches its URI index.
     */
    private void setImgaes(final int index) {
        if (index == uriList.size()) {
            setBackgroundColor(Color.WHITE);
            this.postInvalidate();
            loadListener.onImagesLoaded();
            return;
        }
        BitmapCropper bitmapCropper = new BitmapCropper();
        // Asks for at least maxHeight, or for the image's scaled height when that is larger.
        bitmapCropper.init(getContext(), uriList.get(index), (int) Math.max(maxHeight, imageHeights[index]));
        bitmapCropper.setOnBitmapCropListener(new BitmapCropListener() {
            @Override
            public void onBitmapCropFinish(Bitmap bitmap) {
                if (bitmaps == null) {
                    bitmaps = new ArrayList<CollageContext>();
                }
                CollageContext selectedImage = new CollageContext(uriList.get(index), bitmap, index);
                // Stores the precomputed layout height, not the bitmap's own height, so drawing
                // and layout use the same numbers.
                selectedImage.setImageHeight(imageHeights[index]);
                bitmaps.add(selectedImage);
                setImgaes(index + 1);
            }
        });
        bitmapCropper.execute();
    }

    /**
     * In column mode each height is divided by scale = viewWidth / (W - 2W/120), and (n + 1) gaps
     * of W/120 are added. With W = 930 and two images of 697.5: scale ≈ 1.0169, each becomes ≈
     * 685.9, and 1371.75 + 3 * 7.75 = 1395.
     */
    public void updateHeight() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        float sum = 0;
        if (columnMode) {
            float scale = viewWidth / ((float) lp.width - (float) lp.width / 120 * 2);
            for (CollageContext data : bitmaps) {
                sum += data.getImageHeight() / scale;
            }
            if (columnMode)
                sum += (bitmaps.size() + 1) * (lp.width / 120.0F);
        } else {
            for (CollageContext data : bitmaps) {
                sum += data.getImageHeight();
            }
        }
        lp.height = (int) sum;
        this.setLayoutParams(lp);
        this.invalidate();
    }

    /**
     * Unlike setUriList, no EXIF rotation is checked. The layout grows by h right away, before the
     * bitmap arrives, and the new entry's index is the list size when the crop finishes.
     */
    public void addImage(final Uri uri) {
        if (uri == null) return;
        try {
            ContentResolver cr = this.getContext().getContentResolver();
            InputStream is = cr.openInputStream(uri);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, opts);
            is.close();
            final float h = (float) opts.outHeight / ((float) opts.outWidth / viewWidth);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
            lp.height += (int) h;
            setLayoutParams(lp);
            BitmapCropper bitmapCropper = new BitmapCropper();
            bitmapCropper.init(getContext(), uri, (int) Math.max(maxHeight, h));
            bitmapCropper.setOnBitmapCropListener(new BitmapCropListener() {
                @Override
                public void onBitmapCropFinish(Bitmap bitmap) {
                    if (bitmaps == null) {
                        bitmaps = new ArrayList<CollageContext>();
                    }
                    DebugLog.log(bitmap.getWidth() + "  " + bitmap.getHeight());
                    CollageContext selectedImage = new CollageContext(uri, bitmap, bitmaps.size());
                    selectedImage.setImageHeight(h);
                    bitmaps.add(selectedImage);
                    // postInvalidate can be called from any thread, so the redraw does not depend
                    // on which thread runs the callback.
                    postInvalidate();
                }
            });
            bitmapCropper.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmaps != null && bitmaps.size() > 0) {
            if (columnMode) {
                // Margin and gap of one 120th of the canvas width. This matches the lp.width/120
                // used for the layout height when the canvas is as wide as the layout.
                float space = ((float) canvas.getWidth()) / 120;
                float scale = viewWidth / ((float) canvas.getWidth() - space * 2);
                float y = 0;
                y += space;
                for (CollageContext data : bitmaps) {
                    float endy = y + data.getImageHeight() / scale;
                    // A null source rect draws the whole bitmap, stretched into the destination.
                    canvas.drawBitmap(data.getBitmap(), null, new RectF(space, y, canvas.getWidth() - space , endy), null);
                    y = endy + space;
                }
            } else {
                // Without column mode the images run edge to edge with no gaps, scaled from
                // viewWidth to the canvas width.
                float scale = viewWidth / ((float) canvas.getWidth());
                float x = 0, y = 0;
                for (CollageContext data : bitmaps) {
                    float endy = y + data.getImageHeight() / scale;
                    canvas.drawBitmap(data.getBitmap(), null, new RectF(x, y, canvas.getWidth(), endy), null);
                    y = endy;
                }
            }
        }
    }

    /**
     * Flips the mode, then recomputes the height with the same formula as updateHeight. At least
     * one image must have loaded first, since bitmaps is null before that.
     */
    public void toggleColumnMode() {
        columnMode = !columnMode;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();

        float scale = viewWidth / ((float) lp.width - (float) lp.width / 120 * 2);
        float sum = 0;
        for (CollageContext data : bitmaps) {
            if (columnMode) {
                sum += data.getImageHeight() / scale;
            } else {
                sum += data.getImageHeight();
            }
        }
        if (columnMode) sum += (bitmaps.size() + 1) * (lp.width / 120.0F);
        lp.height = (int) sum;
        setLayoutParams(lp);
        postInvalidate();
    }

    public ArrayList<CollageContext> getBitmaps() {
        return bitmaps;
    }


    public interface LoadListener {
        void onImagesLoaded();
    }

    /**
     * Any exception, including a null list, is caught and printed. The list is then dropped, so
     * onDraw draws nothing afterwards.
     */
    public void recycleBitmaps() {
        try {
            for (CollageContext vmImage : bitmaps) {
                vmImage.getBitmap().recycle();
                vmImage.setBitmap(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        bitmaps = null;
    }
}
