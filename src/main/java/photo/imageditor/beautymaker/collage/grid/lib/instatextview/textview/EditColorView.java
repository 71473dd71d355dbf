/*
 * Builds the color panel for a text item and applies each choice to the TextFixedView passed to
 * setColorListener. It inflates a layout with color and texture galleries, two single-row swatch
 * lists built from ColorPalette.hexColors, a text alpha slider, a background alpha seek bar and a
 * background on/off button. Text and background picks are stored on the view's TextDrawer as one
 * index: values below ColorPalette.count name palette colors, values at or above it name textures
 * shifted by that count, and -1 marks no background. refreshState reads those indices back to
 * place pointers and sliders and then attaches the listeners, so it must run after
 * setColorListener before the galleries, sliders and button respond.
 */
package photo.imageditor.beautymaker.collage.grid.lib.instatextview.textview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.base_libs.BaseRecyclerAdapter;
import photo.imageditor.beautymaker.collage.grid.base_libs.BaseViewHolder;
import photo.imageditor.beautymaker.collage.grid.lib.util.DensityUtil;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.edit.TextFixedView;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.fonts.BackgroundTextureProvider;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.textitems.TextureResource;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.text.TextDecoration;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.text.TextDrawer;
import photo.imageditor.beautymaker.collage.grid.lib.sysbackground.colorpalette.ColorPalette;
import photo.imageditor.beautymaker.collage.grid.lib.sysbackground.widget.listeners.ColorChangeListener;
import photo.imageditor.beautymaker.collage.grid.lib.sysbackground.widget.colorgallery.ColorGalleryView;
import photo.imageditor.beautymaker.collage.grid.view.SeekBarView;

public class EditColorView extends FrameLayout {
    private ColorGalleryView textColorGallery;
    private ColorGalleryView bgColorGallery;
    private SeekBar bgAlphaSeekBar;
    private ImageView bgColorButton;
    private SeekBarView textAlphaView;
    private TextFixedView textFixedView;
    private TextureGalleryView textTextureGallery;
    private TextureGalleryView bgTextureGallery;
    /**
     * Background alpha from 0 to 255, shown on the seek bar as 255 minus this value, so the
     * default 128 appears as progress 127.
     */
    private int bgAlpha = 128;
    /**
     * True while the background is a palette color. While true, the first two callbacks from the
     * background texture gallery are ignored.
     */
    private boolean isBgColorMode = true;
    /**
     * Background index in the shared encoding. The on/off button uses it to rebuild the background
     * when the background is switched back on.
     */
    private int bgIndex = 33;
    /**
     * Whether a background is currently drawn. The background alpha seek bar pushes its value to
     * the text view only while this is true.
     */
    private boolean bgSelected = false;
    private boolean isLaidOut = false;
    /**
     * Text alpha, reapplied each time a text color is picked so a new color keeps the slider's
     * transparency.
     */
    private int textAlpha = 255;
    private boolean isTextColorMode = true;
    /**
     * Position of the highlighted swatch in the text color list. -1 highlights none.
     */
    private int textIndex = -1;
    /**
     * Position of the highlighted swatch in the background color list. -1 highlights none.
     */
    private int colorIndex = -1;
    private Context context;

    /**
     * Both constructors inflate the children at once. textFixedView stays null until
     * setColorListener is called.
     */
    public EditColorView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public EditColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's children become children of this FrameLayout and
        // the findViewById calls below can find them.
        inflater.inflate(R.layout.activity_edit_color_view, this, true);
        textColorGallery = (ColorGalleryView) findViewById(R.id.text_color_gallery);
        bgColorGallery = (ColorGalleryView) findViewById(R.id.bg_color_gallery);

        textColorGallery.setFocusable(true);

        textColorGallery.setPointerColor(getResources().getColor(R.color.edit_color_text_color));

        bgColorGallery.setFocusable(true);
        bgColorGallery.setPointerColor(getResources().getColor(R.color.edit_color_text_color));

        textAlphaView = (SeekBarView) findViewById(R.id.text_alpha);
        bgAlphaSeekBar = (SeekBar) findViewById(R.id.bg_alpha);

        bgColorButton = (ImageView) findViewById(R.id.btn_bg_color);

        textTextureGallery = (TextureGalleryView) findViewById(R.id.text_texture_gallery);
        // Text textures and background textures use different adapters, so the two galleries can
        // list different items.
        textTextureGallery.setAdapter(new SecondaryIconGalleryAdapter(getContext()));
        int textPointerColor = getResources().getColor(R.color.edit_color_text_color);
        textTextureGallery.setPointerColor(textPointerColor);

        bgTextureGallery = (TextureGalleryView) findViewById(R.id.bg_texture_gallery);
        bgTextureGallery.setAdapter(new PrimaryIconGalleryAdapter(getContext()));
        int bgPointerColor = getResources().getColor(R.color.edit_color_text_color);
        bgTextureGallery.setPointerColor(bgPointerColor);

        TextView testcolor = findViewById(R.id.testcolor);
        // testText and backText are static and read only here, so a value assigned after a panel
        // is built does not reach that panel.
        testcolor.setText(testText);

        TextView backtext = findViewById(R.id.backtext);
        backtext.setText(backText);

        RecyclerView textColorList = findViewById(R.id.recycler_view_textcolor);
        RecyclerView textColorList2 = findViewById(R.id.recycler_view_textcolor2);
        // A horizontal GridLayoutManager with span count 1 lays out a single scrolling row.
        textColorList2.setLayoutManager(new GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false));
        // Both adapters share this list, so an adapter position is also an index into
        // ColorPalette.hexColors.
        List<String> colors = Arrays.asList(ColorPalette.hexColors);
        textColorList.setLayoutManager(new GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false));
        // Adapter for the text color swatches. Tapping one sets the text color and marks that
        // swatch.
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(context, colors) {
            @Override
            @SuppressLint("WrongConstant")
            public void bindItem(BaseViewHolder holder, int position) {
                holder.findView(R.id.tv_text_item);
                // Each bind builds a fresh rounded drawable filled with that entry's color. The
                // 100 px radius rounds the short ends into a pill.
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                gradientDrawable.setCornerRadius(100);
                // The hex strings are stored without '#', so it is prepended. Color.parseColor
                // throws IllegalArgumentException on a malformed string.
                gradientDrawable.setColor(Color.parseColor("#" + colors.get(position)));
                holder.findTextView(R.id.tv_text_item).setBackground(gradientDrawable);

                ImageView view = holder.findImageView(R.id.iv_xz_itemLine);
                // Only the swatch at textIndex shows its selection line. After a click,
                // notifyDataSetChanged rebinds every item, so the previous marker is hidden.
                if (textIndex == position) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }

                holder.findTextView(R.id.tv_text_item).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        textIndex = position;
                        textFixedView.setTextColor(Color.parseColor("#" + colors.get(position)));
                        // Color and alpha are set separately, so the current textAlpha is applied
                        // again after the color change.
                        textFixedView.setTextAlpha(textAlpha);
                        TextDrawer textDrawer = textFixedView.getTextDrawer();
                        if (textDrawer != null) {
                            // The list position is saved on the drawer as the text color index,
                            // which refreshState reads later.
                            textDrawer.setTextColorIndex(position);
                        }
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public int getLayoutId(int viewType) {
                return R.layout.recy_textcolor_two_layout;
            }
        };
        textColorList.setAdapter(adapter);


        // Adapter for the background color swatches. Tapping one rebuilds the text view's
        // background and switches the background on.
        BaseRecyclerAdapter baseRecyclerAdapter = new BaseRecyclerAdapter(context, colors) {
            @Override
            public int getLayoutId(int viewType) {
                return R.layout.recy_textcolor_two_layout;
            }

            @Override
            @SuppressLint("WrongConstant")
            public void bindItem(BaseViewHolder holder, int position) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                gradientDrawable.setCornerRadius(100);
                gradientDrawable.setColor(Color.parseColor("#" + colors.get(position)));
                holder.findTextView(R.id.tv_text_item).setBackground(gradientDrawable);


                ImageView imageView = holder.findImageView(R.id.iv_xz_itemLine);
                if (colorIndex == position) {
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.GONE);
                }
                holder.findTextView(R.id.tv_text_item).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        colorIndex = position;
                        textFixedView.clearBackground();
                        textFixedView.setBackground(new TextDecoration.BackgroundStyle(textFixedView.getTextDrawer(),
                                        new ColorDrawable(position),
                                        new Rect(-15, -10, 15, 10)), null, null, null,
                                null);
                        // The slider's current bgAlpha is applied so a new background keeps the
                        // chosen transparency.
                        textFixedView.setBgAlpha(bgAlpha);
                        TextDrawer textDrawer = textFixedView.getTextDrawer();
                        if (textDrawer != null) {
                            textDrawer.setBgColorIndex(position);
                        }
                        textFixedView.invalidate();
                        // Marking the background as selected lets the alpha seek bar act on it and
                        // keeps the on/off button in step.
                        bgSelected = true;
                        if (!bgColorButton.isSelected()) {
                            bgColorButton.setSelected(true);
                        }
                        // The tapped position becomes bgIndex and picks the branch below. If
                        // ColorPalette.count were 40, position 12 would draw palette color 12,
                        // while position 42 would load background texture 2.
                        bgIndex = position;

                        if (bgIndex < ColorPalette.count) {
                            textFixedView.setBackground(new TextDecoration.BackgroundStyle(textFixedView.getTextDrawer(),
                                            new ColorDrawable(ColorPalette.getColorAt(bgIndex)),
                                            new Rect(-15, -10, 15, 10)), null, null, null,
                                    null);
                        } else {
                            // For indices past the palette, the count is subtracted to get the
                            // texture's own position in BackgroundTextureProvider.
                            TextureResource res = (TextureResource) BackgroundTextureProvider.getInstance(
                                    EditColorView.this.getContext()).getRes(bgIndex - ColorPalette.count);

                            textFixedView.getTextDrawer().setBgColorIndex(bgIndex);

                            BitmapDrawable bitmapDrawable = new BitmapDrawable(
                                    EditColorView.this.getResources(), res.getLocalImageBitmap());
                            // REPEAT on both axes tiles the bitmap, so it covers a background
                            // larger than itself.
                            bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT,
                                    Shader.TileMode.REPEAT);
                            textFixedView.setBackground(new TextDecoration.BackgroundStyle
                                            (textFixedView.getTextDrawer(),
                                                    bitmapDrawable, new Rect(-15, -10, 15, 10)),
                                    null, null, null, null);
                        }
                        // Rebind so only the swatch at colorIndex shows its selection line.
                        notifyDataSetChanged();
                    }
                });
            }
        };
        textColorList2.setAdapter(baseRecyclerAdapter);
    }

    /**
     * Static label texts set from outside the class before a panel is inflated.
     */
    public static String testText;

    public static String backText;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (isLaidOut) {
            isLaidOut = true;
            return;
        }

        // The dimension is turned into dp here and back into px for the height below.
        final int fullHeightPx = DensityUtil.pxToDp(getContext(),
                getResources().getDimension(R.dimen.basic_color_gallery_h));
        LinearLayout.LayoutParams textGalleryParam = new LinearLayout.LayoutParams(w,
                DensityUtil.dpToPx(getContext(), (float) fullHeightPx),
                48.0f);
        textColorGallery.setLayoutParams(textGalleryParam);
        bgColorGallery.setLayoutParams(textGalleryParam);
        // Integer division runs first, so the remainder is dropped. For example, 52 / 5 * 4 gives
        // 10 * 4 = 40, the same result as for 50.
        int mainHeightPx = fullHeightPx / 5 * 4;
        textColorGallery.updateLayout(20, mainHeightPx, 0, true);
        bgColorGallery.updateLayout(20, mainHeightPx, 0, true);

        // The texture galleries get a fixed 40 dp height at full width.
        LinearLayout.LayoutParams textureGalleryParam = new LinearLayout.LayoutParams(w,
                DensityUtil.dpToPx(getContext(), 40.0f),
                48.0f);
        textTextureGallery.setLayoutParams(textureGalleryParam);
        textTextureGallery.layoutGallery(30, 30, 0, true);
        bgTextureGallery.setLayoutParams(textureGalleryParam);
        bgTextureGallery.layoutGallery(30, 30, 0, true);
    }

    /**
     * Sets the text view that every listener writes to. It must be set before refreshState binds
     * the listeners, because they use it without a null check.
     */
    public void setColorListener(TextFixedView textFixedView) {
        this.textFixedView = textFixedView;
    }

    /**
     * Syncs the controls with the current TextDrawer and then rebinds the listeners. Nothing
     * happens if no view or drawer is set yet.
     */
    public void refreshState() {
        if (textFixedView != null && textFixedView.getTextDrawer() != null) {
            int textColorIndex = textFixedView.getTextDrawer().getTextColorIndex();
            // Palette text color: the color gallery points at the index and shows its pointer, and
            // the texture pointer is hidden.
            if (textColorIndex >= 0 && textColorIndex < ColorPalette.count) {
                isTextColorMode = true;
                textTextureGallery.setPointTo(6);
                textColorGallery.setPointTo(textColorIndex);

                textColorGallery.setPointerVisibility(View.VISIBLE);
                textTextureGallery.setPointerVisibility(View.INVISIBLE);
                textColorGallery.invalidate();

                textAlpha = textFixedView.getTextDrawer().getTextAlpha();
                // The slider shows the inverse of alpha. For example, alpha 200 gives progress 55.
                textAlphaView.setProgress(255 - textAlpha);
                textTextureGallery.invalidate();
            } else if (textColorIndex >= ColorPalette.count) {
                isTextColorMode = false;
                textColorGallery.setPointTo(33);
                textTextureGallery.setPointTo(textColorIndex - ColorPalette.count);

                textAlpha = textFixedView.getTextDrawer().getTextAlpha();
                textAlphaView.setProgress(255 - textAlpha);
                textTextureGallery.setPointerVisibility(View.VISIBLE);
                textColorGallery.setPointerVisibility(View.INVISIBLE);
                textTextureGallery.invalidate();
                textColorGallery.invalidate();
            }

            int bgColorIndex = textFixedView.getTextDrawer().getBgColorIndex();
            // Background has three cases: a palette color, a texture (index at or above the
            // count), or a negative index meaning no background.
            if (bgColorIndex >= 0 && bgColorIndex < ColorPalette.count) {
                isBgColorMode = true;
                bgIndex = bgColorIndex;
                bgTextureGallery.setPointTo(5);
                bgColorGallery.setPointTo(bgIndex);
                bgAlpha = textFixedView.getTextDrawer().getBgAlpha();
                bgAlphaSeekBar.setProgress(255 - bgAlpha);
                bgColorGallery.setPointerVisibility(View.VISIBLE);
                bgTextureGallery.setPointerVisibility(View.INVISIBLE);
            } else if (bgColorIndex >= ColorPalette.count) {
                isBgColorMode = false;
                bgIndex = bgColorIndex;
                bgColorGallery.setPointTo(33);
                bgTextureGallery.setPointTo(bgIndex - ColorPalette.count);
                bgAlpha = textFixedView.getTextDrawer().getBgAlpha();
                bgAlphaSeekBar.setProgress(255 - bgAlpha);
                bgColorGallery.setPointerVisibility(View.INVISIBLE);
                bgTextureGallery.setPointerVisibility(View.VISIBLE);
            } else {
                bgColorGallery.setPointTo(33);
                bgTextureGallery.setPointTo(5);
                bgColorGallery.setPointerVisibility(View.INVISIBLE);
                bgTextureGallery.setPointerVisibility(View.INVISIBLE);
            }
            // The button state comes from the index, so -1 leaves the button unselected and the
            // alpha seek bar inactive.
            bgSelected = bgColorIndex >= 0;
            bgColorButton.setSelected(bgSelected);
            // Each refresh installs new listener objects, so their call counters and flags start
            // over.
            bindListeners();
        }
    }

    /**
     * Connects the galleries, sliders and button to the text view. It is called only from
     * refreshState.
     */
    private void bindListeners() {
        textColorGallery.setListener(new ColorChangeListener() {
            // Starts true and is not set false anywhere in this listener, so every reported color
            // goes through the palette search below.
            private boolean firstFake = true;

            @Override
            public void onColorChanged(int color) {
                // A linear search recovers the palette position of the reported color. A color not
                // in the palette changes nothing.
                for (int i = 0; firstFake && i < ColorPalette.count; i++) {
                    if (color == ColorPalette.getColorAt(i)) {
                        textColorGallery.setPointerVisibility(View.VISIBLE);
                        textTextureGallery.setPointerVisibility(View.INVISIBLE);

                        textFixedView.setTextColor(color);
                        textFixedView.setTextAlpha(textAlpha);
                        TextDrawer textDrawer = textFixedView.getTextDrawer();
                        if (textDrawer != null) {
                            textDrawer.setTextColorIndex(i);
                        }
                        break;
                    }
                }
                if (!firstFake) {
                    firstFake = true;
                }
            }
        });


        bgColorGallery.setListener(new ColorChangeListener() {
            // callCnt and firstFake together skip two calls. The first call returns on the count
            // check. The second passes that check, but the loop is skipped because firstFake is
            // false, and then firstFake becomes true. From the third call on, colors are applied.
            private int callCnt = 0;
            private boolean firstFake = false;

            @Override
            public void onColorChanged(int color) {
                callCnt++;
                if (callCnt < 2) {
                    return;
                }

                for (int i = 0; firstFake && i < ColorPalette.count; i++) {
                    if (color == ColorPalette.getColorAt(i)) {
                        bgColorGallery.setPointerVisibility(View.VISIBLE);
                        bgTextureGallery.setPointerVisibility(View.INVISIBLE);
                        textFixedView.clearBackground();
                        textFixedView.setBackground(new TextDecoration.BackgroundStyle(
                                        textFixedView.getTextDrawer(), new ColorDrawable(color),
                                        new Rect(-15, -10, 15, 10)), null, null,
                                null, null);
                        // bgAlpha is applied after the new background is set so the background
                        // keeps the slider's transparency.
                        textFixedView.setBgAlpha(bgAlpha);

                        TextDrawer textDrawer = textFixedView.getTextDrawer();

                        if (textDrawer != null) {
                            textDrawer.setBgColorIndex(i);
                        }

                        textFixedView.invalidate();
                        bgSelected = true;
                        if (!bgColorButton.isSelected()) {
                            bgColorButton.setSelected(true);
                        }
                        // Stored so the on/off button can restore this color later.
                        bgIndex = i;
                        break;
                    }
                }

                if (!firstFake) {
                    firstFake = true;
                }
            }
        });

        textAlphaView
                .setOnSeekBarValueListener(
                        new SeekBarView.OnSeekBarValueListener() {
                            @Override
                            public void onProgressChanged(int value) {
                                // Progress 0 gives alpha 255 (opaque) and progress 255 gives alpha
                                // 0.
                                int alpha = 255 - value;
                                textFixedView.setTextAlpha(alpha);
                                textAlpha = alpha;
                                textFixedView.invalidate();
                            }

                            @Override
                            public void onTrackingStopped(int value) {

                            }
                        });

        bgAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
                // bgAlpha is recorded even while the background is off, so switching it on later
                // applies the slider's value.
                bgAlpha = 255 - progress;
                if (bgSelected) {
                    textFixedView.setBgAlpha(bgAlpha);
                    textFixedView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekbar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekbar) {

            }
        });

        // Toggles the background. Turning it off clears it and stores index -1. Turning it on
        // rebuilds it from bgIndex as a palette color or a tiled texture.
        bgColorButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (bgSelected) {
                    bgColorButton.setSelected(false);
                    textFixedView.clearBackground();
                    textFixedView.invalidate();
                    bgSelected = false;
                    textFixedView.getTextDrawer().setBgColorIndex(-1);
                } else {
                    textFixedView.clearBackground();
                    if (bgIndex < ColorPalette.count) {
                        textFixedView.setBackground(new TextDecoration.BackgroundStyle(textFixedView.getTextDrawer(),
                                        new ColorDrawable(ColorPalette.getColorAt(bgIndex)),
                                        new Rect(-15, -10, 15, 10)), null, null, null,
                                null);
                    } else {
                        TextureResource res = (TextureResource) BackgroundTextureProvider
                                .getInstance(getContext())
                                .getRes(bgIndex - ColorPalette.count);

                        textFixedView.getTextDrawer().setBgColorIndex(bgIndex);

                        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(),
                                res.getLocalImageBitmap());
                        bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        textFixedView.setBackground(new TextDecoration.BackgroundStyle(textFixedView.getTextDrawer(),
                                        bitmapDrawable,
                                        new Rect(-15, -10, 15, 10)), null, null, null,
                                null);
                    }
                    // The stored alpha is applied after the background is rebuilt.
                    textFixedView.setBgAlpha(bgAlpha);
                    textFixedView.invalidate();

                    bgColorButton.setSelected(true);
                    bgSelected = true;

                    // In the palette branch the drawer's index can still be -1 from an earlier
                    // switch-off, so bgIndex is written back here. The texture branch has already
                    // written it.
                    if (textFixedView.getTextDrawer().getBgColorIndex() == -1) {
                        bgColorGallery.setPointerVisibility(View.VISIBLE);
                        textFixedView.getTextDrawer().setBgColorIndex(bgIndex);
                    }
                }
            }
        });

        // A chosen text texture becomes the text's shader bitmap. Its index is stored shifted by
        // ColorPalette.count so it stays apart from palette indices.
        textTextureGallery.setOnChangedListener(new TextureGalleryView.OnItemChosenListener() {
            int callBackCount = 0;

            @Override
            public void onItemChosen(TextureResource res, int index) {
                // While a plain text color is active, the first two callbacks are skipped
                if (isTextColorMode && callBackCount < 2) {
                    callBackCount++;
                    return;
                }

                textTextureGallery.setPointerVisibility(View.VISIBLE);
                textColorGallery.setPointerVisibility(View.INVISIBLE);
                textFixedView.setShaderBitmap(res.getLocalImageBitmap());
                TextDrawer textDrawer = textFixedView.getTextDrawer();
                if (textDrawer != null) {
                    textDrawer.setTextColorIndex(index + ColorPalette.count);
                }
            }
        });

        bgTextureGallery.setOnChangedListener(new TextureGalleryView.OnItemChosenListener() {
            int callBackCount = 0;

            @Override
            public void onItemChosen(TextureResource res, int index) {
                // While the background is a palette color, the first two callbacks after binding
                // are ignored. The counter only restarts when refreshState rebinds.
                if (isBgColorMode && callBackCount < 2) {
                    callBackCount++;
                    return;
                }

                // A texture position becomes a shared index by adding the palette count. For
                // example, texture 0 is stored as ColorPalette.count.
                bgIndex = index + ColorPalette.count;

                bgTextureGallery.setPointerVisibility(View.VISIBLE);
                bgColorGallery.setPointerVisibility(View.INVISIBLE);
                textFixedView.clearBackground();
                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(),
                        res.getLocalImageBitmap());
                bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                textFixedView.setBackground(new TextDecoration.BackgroundStyle(textFixedView.getTextDrawer(),
                                bitmapDrawable,
                                new Rect(-15, -10, 15, 10)), null, null, null,
                        null);
                textFixedView.setBgAlpha(bgAlpha);
                textFixedView.invalidate();

                // The drawer's index is updated after drawing, so refreshState will point the
                // texture gallery back at this item.
                textFixedView.getTextDrawer().setBgColorIndex(bgIndex);

                bgSelected = true;
                if (!bgColorButton.isSelected()) {
                    bgColorButton.setSelected(true);
                }
            }
        });
    }
}
