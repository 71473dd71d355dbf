/*
 * Builds a background picker bar for a square collage with twelve tiles (none, blur, photo, colour
 * and eight image groups), each with an icon, a caption and a selection border. Clicking a tile
 * shows its border and hides the other eleven. It then either reports straight to the
 * OnBgBarItemClickListener or, for the colour and image tiles, hides the tile area and puts a
 * sub-panel in subLayout. Those panels send their picks to the same listener and call
 * showFunctionArea on back, which empties subLayout and shows the tiles again, so at most one
 * panel is attached at a time. getIconBitmap separately builds a small preview bitmap that it
 * hands to the caller.
 */
package photo.imageditor.beautymaker.collage.grid.widget.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.activity.GridConfig;
import photo.imageditor.beautymaker.collage.grid.lib.bitmap.BitmapUtils;
import photo.imageditor.beautymaker.collage.grid.lib.bitmap.BitmapLoader;
import photo.imageditor.beautymaker.collage.grid.lib.resource.ColorBackgroundRes;
import photo.imageditor.beautymaker.collage.grid.lib.resource.ImageResource;
import photo.imageditor.beautymaker.collage.grid.lib.resource.StickerInfo;
import photo.imageditor.beautymaker.collage.grid.widget.bg.color.CollageBackgroundView_ColorView;
import photo.imageditor.beautymaker.collage.grid.widget.bg.image.PPCollageBackgroundView_ImageView;

/**
 * Extends FrameLayout so the inflated layout is attached directly as its child. All view state
 * lives in the fields below and is set up once by initViews, which every constructor calls.
 */
public class BgSquareBar extends FrameLayout {
    /**
     * One tile per background choice. Each gets its icon and click handler in initViews, and none
     * of these fields is assigned anywhere else.
     */
    private ImageView noneButton;
    private ImageView colorButton;
    private ImageView blurButton;
    private ImageView image1Button;
    private ImageView image2Button;
    private ImageView image3Button;
    private ImageView image4Button;
    private ImageView image5Button;
    private ImageView image6Button;
    private ImageView image7Button;
    private ImageView image8Button;
    private ImageView addButton;

    /**
     * Receiver of every selection, read at the moment a choice is made. When it is null, the none,
     * blur and photo tiles do nothing at all. The colour and image tiles still open their panels
     * and move the border, but any pick made inside them is dropped.
     */
    private OnBgBarItemClickListener listener;

    /**
     * Holds at most one sub-panel, because every handler that adds a panel first calls
     * removeAllViews.
     */
    private FrameLayout subLayout;
    /**
     * The tile area, set INVISIBLE while a panel is shown and VISIBLE again by showFunctionArea;
     * isFunctionAreaHidden reads this state.
     */
    private View functionArea;

    /**
     * Icons are kept as fields after being set on their tiles; add is the icon for the photo tile.
     */
    private Bitmap noneIcon, colorIcon, blurIcon, add, icon1, icon2, icon3, icon4, icon5, icon6, icon7, icon8;

    /**
     * Starting value given to every colour and image panel when it is built; no code in this class
     * assigns it, so each panel receives 0.
     */
    int selectedColor = 0;


    /**
     * One selection border per tile: 1 none, 2 blur, 3 photo, 4 colour, and 5 to 12 for image
     * groups 1 to 8. Each click handler shows exactly one of them and hides the rest, so this
     * mapping must stay in step with both the layout ids and the handlers.
     */
    private View borderLine1, borderLine2, borderLine3, borderLine4, borderLine5, borderLine6, borderLine7, borderLine8, borderLine9, borderLine10, borderLine11, borderLine12;

    /**
     * Each constructor stores the context before calling initViews, because initViews reads it to
     * get the LayoutInflater. With the two lines swapped, context would still be null and
     * getSystemService would throw a NullPointerException.
     */
    public BgSquareBar(Context context) {
        super(context);

        this.context = context;
        initViews();
    }

    /**
     * Form used when the bar is inflated from XML; the setup is the same as the one-argument form.
     */
    public BgSquareBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * defStyle only reaches FrameLayout itself, because the children always come from the same
     * fixed layout.
     */
    public BgSquareBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    /**
     * Inflates the layout, looks up every child, loads the icons, sets the captions and wires the
     * click handlers. The constructors call it once per instance. Calling it again would inflate
     * and attach a second copy of the layout and rebind every field to the new children.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, the inflated tree is added to this bar and the returned view is
        // the bar itself. That is why the later plain findViewById calls for the captions reach
        // the same children as view.findViewById.
        View view = inflater.inflate(R.layout.pp_view_bar_bg_forsquare_pro, this, true);

        // The casts assume these ids are ImageViews in the layout; any other widget type would
        // throw ClassCastException here.
        noneButton = (ImageView) view.findViewById(R.id.img_background_none);
        colorButton = (ImageView) view.findViewById(R.id.img_background_color);
        blurButton = (ImageView) view.findViewById(R.id.img_background_blur);
        image1Button = (ImageView) view.findViewById(R.id.img_background_image1);
        image2Button = (ImageView) view.findViewById(R.id.img_background_image2);
        image3Button = (ImageView) view.findViewById(R.id.img_background_image3);
        image4Button = (ImageView) view.findViewById(R.id.img_background_image4);
        image5Button = (ImageView) view.findViewById(R.id.img_background_image5);
        image6Button = (ImageView) view.findViewById(R.id.img_background_image6);
        image7Button = (ImageView) view.findViewById(R.id.img_background_image7);
        image8Button = (ImageView) view.findViewById(R.id.img_background_image8);
        addButton = (ImageView) view.findViewById(R.id.img_background_add);

        // Borders are kept as plain View because only their visibility is ever changed.
        borderLine1 = view.findViewById(R.id.img_kuang_line_1);
        borderLine2 = view.findViewById(R.id.img_kuang_line_2);
        borderLine3 = view.findViewById(R.id.img_kuang_line_3);
        borderLine4 = view.findViewById(R.id.img_kuang_line_4);
        borderLine5 = view.findViewById(R.id.img_kuang_line_5);
        borderLine6 = view.findViewById(R.id.img_kuang_line_6);
        borderLine7 = view.findViewById(R.id.img_kuang_line_7);
        borderLine8 = view.findViewById(R.id.img_kuang_line_8);
        borderLine9 = view.findViewById(R.id.img_kuang_line_9);
        borderLine10 = view.findViewById(R.id.img_kuang_line_10);
        borderLine11 = view.findViewById(R.id.img_kuang_line_11);
        borderLine12 = view.findViewById(R.id.img_kuang_line_12);

        // The four fixed icons come from drawable resources. The eight group icons come from
        // assets under bground/bgN, where N matches both the tile number and the group number
        // passed to that tile's image panel.
        noneIcon = BitmapUtils.loadResourceBitmap(getResources(), R.drawable.iamge_none);
        blurIcon = BitmapUtils.loadResourceBitmap(getResources(), R.drawable.image_blur);
        add = BitmapUtils.loadResourceBitmap(getResources(), R.drawable.image_add);
        colorIcon = BitmapUtils.loadResourceBitmap(getResources(), R.drawable.bg_color);
        icon1 = BitmapUtils.loadAssetBitmap(getResources(), "bground/bg1/bg_group_icon.png");
        icon2 = BitmapUtils.loadAssetBitmap(getResources(), "bground/bg2/bg_group_icon.png");
        icon3 = BitmapUtils.loadAssetBitmap(getResources(), "bground/bg3/bg_group_icon.png");
        icon4 = BitmapUtils.loadAssetBitmap(getResources(), "bground/bg4/bg_group_icon.png");
        icon5 = BitmapUtils.loadAssetBitmap(getResources(), "bground/bg5/bg_group_icon.png");
        icon6 = BitmapUtils.loadAssetBitmap(getResources(), "bground/bg6/bg_group_icon.png");
        icon7 = BitmapUtils.loadAssetBitmap(getResources(), "bground/bg7/bg_group_icon.png");
        icon8 = BitmapUtils.loadAssetBitmap(getResources(), "bground/bg8/bg_group_icon.png");

        // Each tile shows its own icon; the photo tile gets add.
        addButton.setImageBitmap(add);
        noneButton.setImageBitmap(noneIcon);
        blurButton.setImageBitmap(blurIcon);
        colorButton.setImageBitmap(colorIcon);
        image1Button.setImageBitmap(icon1);
        image2Button.setImageBitmap(icon2);
        image3Button.setImageBitmap(icon3);
        image4Button.setImageBitmap(icon4);
        image5Button.setImageBitmap(icon5);
        image6Button.setImageBitmap(icon6);
        image7Button.setImageBitmap(icon7);
        image8Button.setImageBitmap(icon8);


        // Captions are set in code, so they replace any text the layout defines and are not taken
        // from string resources.
        TextView txt_background_add = (TextView) findViewById(R.id.txt_background_add);
        txt_background_add.setText("Photo");
        TextView txt_background_none = (TextView) findViewById(R.id.txt_background_none);
        txt_background_none.setText("None");
        TextView txt_background_blur = (TextView) findViewById(R.id.txt_background_blur);
        txt_background_blur.setText("Blur");
        TextView txt_background_color = (TextView) findViewById(R.id.txt_background_color);
        txt_background_color.setText("Color");
        TextView txt_background_image1 = (TextView) findViewById(R.id.txt_background_image1);
        txt_background_image1.setText("WaterColor");
        TextView txt_background_image2 = (TextView) findViewById(R.id.txt_background_image2);
        txt_background_image2.setText("Bloom");
        TextView txt_background_image3 = (TextView) findViewById(R.id.txt_background_image3);
        txt_background_image3.setText("Stripe");
        TextView txt_background_image4 = (TextView) findViewById(R.id.txt_background_image4);
        txt_background_image4.setText("Patterm");
        TextView txt_background_image5 = (TextView) findViewById(R.id.txt_background_image5);
        txt_background_image5.setText("Love");
        TextView txt_background_image6 = (TextView) findViewById(R.id.txt_background_image6);
        txt_background_image6.setText("Wallpaper");
        TextView txt_background_image7 = (TextView) findViewById(R.id.txt_background_image7);
        txt_background_image7.setText("Vintage");
        TextView txt_background_image8 = (TextView) findViewById(R.id.txt_background_image8);
        txt_background_image8.setText("Sentiment");

        // These two views carry out the swap between the tile area and a sub-panel. Every panel
        // handler uses them without a null check, so both ids must exist in the layout.
        subLayout = (FrameLayout) view.findViewById(R.id.ly_background_sub);
        functionArea = view.findViewById(R.id.function_area);


        // Reports the none choice as a colour resource with an empty name and colour -1. The
        // border moves only when a listener is set, so without one this click changes nothing on
        // screen.
        noneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorBackgroundRes rs = new ColorBackgroundRes();
                rs.setName("");
                rs.setColor(-1);
                if (listener != null) {
                    borderLine1.setVisibility(View.VISIBLE);
                    borderLine2.setVisibility(View.INVISIBLE);
                    borderLine3.setVisibility(View.INVISIBLE);
                    borderLine4.setVisibility(View.INVISIBLE);
                    borderLine5.setVisibility(View.INVISIBLE);
                    borderLine6.setVisibility(View.INVISIBLE);
                    borderLine7.setVisibility(View.INVISIBLE);
                    borderLine8.setVisibility(View.INVISIBLE);
                    borderLine9.setVisibility(View.INVISIBLE);
                    borderLine10.setVisibility(View.INVISIBLE);
                    borderLine11.setVisibility(View.INVISIBLE);
                    borderLine12.setVisibility(View.INVISIBLE);
                    listener.onColorSelected(rs);
                }

            }
        });
        // Builds a new colour panel on every click, seeded with selectedColor. Reopening the
        // colour tile always replaces the earlier panel instance.
        colorButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                CollageBackgroundView_ColorView colorView = new CollageBackgroundView_ColorView(getContext(), null, selectedColor);
                // Picks made in the panel go to the bar's listener field, which is read at pick
                // time, so a listener set after the panel opened still receives them. Back returns
                // to the tile area.
                colorView.setOnPPCollageBackgroundColorChooseListener(new CollageBackgroundView_ColorView.ColorChooseListener() {
                    @Override
                    public void onBackClick() {
                        showFunctionArea();
                    }

                    @Override
                    public void onColorSelected(ColorBackgroundRes resource) {
                        if (listener != null)
                            listener.onColorSelected(resource);
                    }
                });
                // Unlike none, blur and photo, this border change happens even when no listener is
                // set.
                borderLine1.setVisibility(View.INVISIBLE);
                borderLine2.setVisibility(View.INVISIBLE);
                borderLine3.setVisibility(View.INVISIBLE);
                borderLine4.setVisibility(View.VISIBLE);
                borderLine5.setVisibility(View.INVISIBLE);
                borderLine6.setVisibility(View.INVISIBLE);
                borderLine7.setVisibility(View.INVISIBLE);
                borderLine8.setVisibility(View.INVISIBLE);
                borderLine9.setVisibility(View.INVISIBLE);
                borderLine10.setVisibility(View.INVISIBLE);
                borderLine11.setVisibility(View.INVISIBLE);
                borderLine12.setVisibility(View.INVISIBLE);
                // The tile area is hidden before the panel goes in. removeAllViews runs first, so
                // a panel that was never closed is dropped rather than stacked under the new one.
                functionArea.setVisibility(View.INVISIBLE);
                subLayout.removeAllViews();
                subLayout.addView(colorView);
            }
        });
        // Blur carries no data; the listener alone decides what it means. Border 2 marks this
        // tile, and only when a listener exists.
        blurButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    borderLine1.setVisibility(View.INVISIBLE);
                    borderLine2.setVisibility(View.VISIBLE);
                    borderLine3.setVisibility(View.INVISIBLE);
                    borderLine4.setVisibility(View.INVISIBLE);
                    borderLine5.setVisibility(View.INVISIBLE);
                    borderLine6.setVisibility(View.INVISIBLE);
                    borderLine7.setVisibility(View.INVISIBLE);
                    borderLine8.setVisibility(View.INVISIBLE);
                    borderLine9.setVisibility(View.INVISIBLE);
                    borderLine10.setVisibility(View.INVISIBLE);
                    borderLine11.setVisibility(View.INVISIBLE);
                    borderLine12.setVisibility(View.INVISIBLE);
                    listener.onBlurSelected();
                }
            }
        });

        // The photo tile only asks the listener to supply a photo, with border 3 marking it. Like
        // none and blur, it is inert without a listener.
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    borderLine1.setVisibility(View.INVISIBLE);
                    borderLine2.setVisibility(View.INVISIBLE);
                    borderLine3.setVisibility(View.VISIBLE);
                    borderLine4.setVisibility(View.INVISIBLE);
                    borderLine5.setVisibility(View.INVISIBLE);
                    borderLine6.setVisibility(View.INVISIBLE);
                    borderLine7.setVisibility(View.INVISIBLE);
                    borderLine8.setVisibility(View.INVISIBLE);
                    borderLine9.setVisibility(View.INVISIBLE);
                    borderLine10.setVisibility(View.INVISIBLE);
                    borderLine11.setVisibility(View.INVISIBLE);
                    borderLine12.setVisibility(View.INVISIBLE);
                    listener.onAddPhoto();
                }
            }
        });

        // Each image tile opens a panel for its own group. Tile N passes N and gridTemplateSizes[N
        // - 1], so tile 3, for example, passes 3 and gridTemplateSizes[2].
        image1Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The 1-based number and the 0-based group index must stay one apart.
                // GridConfig.gridTemplateSizes needs at least eight entries, or image8 throws
                // ArrayIndexOutOfBoundsException.
                PPCollageBackgroundView_ImageView imageView = new PPCollageBackgroundView_ImageView(getContext(), null, selectedColor, 1, GridConfig.gridTemplateSizes[0]);
                // Chosen images go straight to listener.onImageSelected, and the panel stays open
                // afterwards. Back clears it through showFunctionArea.
                imageView.setOnCommonCollageBackgroundImageChooseListener(new PPCollageBackgroundView_ImageView.BackgroundChooseListener() {
                    @Override
                    public void onBack() {
                        showFunctionArea();
                    }

                    @Override
                    public void onImageChosen(ImageResource resource) {
                        if (listener != null)
                            listener.onImageSelected(resource);
                    }
                });
                // Border 5 marks image tile 1; borders 5 to 12 follow image tiles 1 to 8 in order.
                borderLine1.setVisibility(View.INVISIBLE);
                borderLine2.setVisibility(View.INVISIBLE);
                borderLine3.setVisibility(View.INVISIBLE);
                borderLine4.setVisibility(View.INVISIBLE);
                borderLine5.setVisibility(View.VISIBLE);
                borderLine6.setVisibility(View.INVISIBLE);
                borderLine7.setVisibility(View.INVISIBLE);
                borderLine8.setVisibility(View.INVISIBLE);
                borderLine9.setVisibility(View.INVISIBLE);
                borderLine10.setVisibility(View.INVISIBLE);
                borderLine11.setVisibility(View.INVISIBLE);
                borderLine12.setVisibility(View.INVISIBLE);
                functionArea.setVisibility(View.INVISIBLE);
                subLayout.removeAllViews();
                subLayout.addView(imageView);
            }
        });

        // Same flow as tile 1, with group 2, size index 1 and border 6.
        image2Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                PPCollageBackgroundView_ImageView imageView = new PPCollageBackgroundView_ImageView(getContext(), null, selectedColor, 2, GridConfig.gridTemplateSizes[1]);
                imageView.setOnCommonCollageBackgroundImageChooseListener(new PPCollageBackgroundView_ImageView.BackgroundChooseListener() {
                    @Override
                    public void onBack() {
                        showFunctionArea();
                    }

                    @Override
                    public void onImageChosen(ImageResource resource) {
                        if (listener != null)
                            listener.onImageSelected(resource);
                    }
                });
                borderLine1.setVisibility(View.INVISIBLE);
                borderLine2.setVisibility(View.INVISIBLE);
                borderLine3.setVisibility(View.INVISIBLE);
                borderLine4.setVisibility(View.INVISIBLE);
                borderLine5.setVisibility(View.INVISIBLE);
                borderLine6.setVisibility(View.VISIBLE);
                borderLine7.setVisibility(View.INVISIBLE);
                borderLine8.setVisibility(View.INVISIBLE);
                borderLine9.setVisibility(View.INVISIBLE);
                borderLine10.setVisibility(View.INVISIBLE);
                borderLine11.setVisibility(View.INVISIBLE);
                borderLine12.setVisibility(View.INVISIBLE);
                functionArea.setVisibility(View.INVISIBLE);
                subLayout.removeAllViews();
                subLayout.addView(imageView);
            }
        });

        // Same flow with group 3, size index 2 and border 7.
        image3Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                PPCollageBackgroundView_ImageView imageView = new PPCollageBackgroundView_ImageView(getContext(), null, selectedColor, 3, GridConfig.gridTemplateSizes[2]);
                imageView.setOnCommonCollageBackgroundImageChooseListener(new PPCollageBackgroundView_ImageView.BackgroundChooseListener() {
                    @Override
                    public void onBack() {
                        showFunctionArea();
                    }

                    @Override
                    public void onImageChosen(ImageResource resource) {
                        if (listener != null)
                            listener.onImageSelected(resource);
                    }
                });
                borderLine1.setVisibility(View.INVISIBLE);
                borderLine2.setVisibility(View.INVISIBLE);
                borderLine3.setVisibility(View.INVISIBLE);
                borderLine4.setVisibility(View.INVISIBLE);
                borderLine5.setVisibility(View.INVISIBLE);
                borderLine6.setVisibility(View.INVISIBLE);
                borderLine7.setVisibility(View.VISIBLE);
                borderLine8.setVisibility(View.INVISIBLE);
                borderLine9.setVisibility(View.INVISIBLE);
                borderLine10.setVisibility(View.INVISIBLE);
                borderLine11.setVisibility(View.INVISIBLE);
                borderLine12.setVisibility(View.INVISIBLE);
                functionArea.setVisibility(View.INVISIBLE);
                subLayout.removeAllViews();
                subLayout.addView(imageView);
            }
        });

        // Same flow with group 4, size index 3 and border 8.
        image4Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                PPCollageBackgroundView_ImageView imageView = new PPCollageBackgroundView_ImageView(getContext(), null, selectedColor, 4, GridConfig.gridTemplateSizes[3]);
                imageView.setOnCommonCollageBackgroundImageChooseListener(new PPCollageBackgroundView_ImageView.BackgroundChooseListener() {
                    @Override
                    public void onBack() {
                        showFunctionArea();
                    }

                    @Override
                    public void onImageChosen(ImageResource resource) {
                        if (listener != null)
                            listener.onImageSelected(resource);
                    }
                });
                borderLine1.setVisibility(View.INVISIBLE);
                borderLine2.setVisibility(View.INVISIBLE);
                borderLine3.setVisibility(View.INVISIBLE);
                borderLine4.setVisibility(View.INVISIBLE);
                borderLine5.setVisibility(View.INVISIBLE);
                borderLine6.setVisibility(View.INVISIBLE);
                borderLine7.setVisibility(View.INVISIBLE);
                borderLine8.setVisibility(View.VISIBLE);
                borderLine9.setVisibility(View.INVISIBLE);
                borderLine10.setVisibility(View.INVISIBLE);
                borderLine11.setVisibility(View.INVISIBLE);
                borderLine12.setVisibility(View.INVISIBLE);
                functionArea.setVisibility(View.INVISIBLE);
                subLayout.removeAllViews();
                subLayout.addView(imageView);
            }
        });

        // Same flow with group 5, size index 4 and border 9.
        image5Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                PPCollageBackgroundView_ImageView imageView = new PPCollageBackgroundView_ImageView(getContext(), null, selectedColor, 5, GridConfig.gridTemplateSizes[4]);
                imageView.setOnCommonCollageBackgroundImageChooseListener(new PPCollageBackgroundView_ImageView.BackgroundChooseListener() {
                    @Override
                    public void onBack() {
                        showFunctionArea();
                    }

                    @Override
                    public void onImageChosen(ImageResource resource) {
                        if (listener != null)
                            listener.onImageSelected(resource);
                    }
                });
                borderLine1.setVisibility(View.INVISIBLE);
                borderLine2.setVisibility(View.INVISIBLE);
                borderLine3.setVisibility(View.INVISIBLE);
                borderLine4.setVisibility(View.INVISIBLE);
                borderLine5.setVisibility(View.INVISIBLE);
                borderLine6.setVisibility(View.INVISIBLE);
                borderLine7.setVisibility(View.INVISIBLE);
                borderLine8.setVisibility(View.INVISIBLE);
                borderLine9.setVisibility(View.VISIBLE);
                borderLine10.setVisibility(View.INVISIBLE);
                borderLine11.setVisibility(View.INVISIBLE);
                borderLine12.setVisibility(View.INVISIBLE);
                functionArea.setVisibility(View.INVISIBLE);
                subLayout.removeAllViews();
                subLayout.addView(imageView);
            }
        });

        // Same flow with group 6, size index 5 and border 10.
        image6Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                PPCollageBackgroundView_ImageView imageView = new PPCollageBackgroundView_ImageView(getContext(), null, selectedColor, 6, GridConfig.gridTemplateSizes[5]);
                imageView.setOnCommonCollageBackgroundImageChooseListener(new PPCollageBackgroundView_ImageView.BackgroundChooseListener() {
                    @Override
                    public void onBack() {
                        showFunctionArea();
                    }

                    @Override
                    public void onImageChosen(ImageResource resource) {
                        if (listener != null)
                            listener.onImageSelected(resource);
                    }
                });
                borderLine1.setVisibility(View.INVISIBLE);
                borderLine2.setVisibility(View.INVISIBLE);
                borderLine3.setVisibility(View.INVISIBLE);
                borderLine4.setVisibility(View.INVISIBLE);
                borderLine5.setVisibility(View.INVISIBLE);
                borderLine6.setVisibility(View.INVISIBLE);
                borderLine7.setVisibility(View.INVISIBLE);
                borderLine8.setVisibility(View.INVISIBLE);
                borderLine9.setVisibility(View.INVISIBLE);
                borderLine10.setVisibility(View.VISIBLE);
                borderLine11.setVisibility(View.INVISIBLE);
                borderLine12.setVisibility(View.INVISIBLE);
                functionArea.setVisibility(View.INVISIBLE);
                subLayout.removeAllViews();
                subLayout.addView(imageView);
            }
        });

        // Same flow with group 7, size index 6 and border 11.
        image7Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                PPCollageBackgroundView_ImageView imageView = new PPCollageBackgroundView_ImageView(getContext(), null, selectedColor, 7, GridConfig.gridTemplateSizes[6]);
                imageView.setOnCommonCollageBackgroundImageChooseListener(new PPCollageBackgroundView_ImageView.BackgroundChooseListener() {
                    @Override
                    public void onBack() {
                        showFunctionArea();
                    }

                    @Override
                    public void onImageChosen(ImageResource resource) {
                        if (listener != null)
                            listener.onImageSelected(resource);
                    }
                });
                borderLine1.setVisibility(View.INVISIBLE);
                borderLine2.setVisibility(View.INVISIBLE);
                borderLine3.setVisibility(View.INVISIBLE);
                borderLine4.setVisibility(View.INVISIBLE);
                borderLine5.setVisibility(View.INVISIBLE);
                borderLine6.setVisibility(View.INVISIBLE);
                borderLine7.setVisibility(View.INVISIBLE);
                borderLine8.setVisibility(View.INVISIBLE);
                borderLine9.setVisibility(View.INVISIBLE);
                borderLine10.setVisibility(View.INVISIBLE);
                borderLine11.setVisibility(View.VISIBLE);
                borderLine12.setVisibility(View.INVISIBLE);
                functionArea.setVisibility(View.INVISIBLE);
                subLayout.removeAllViews();
                subLayout.addView(imageView);
            }
        });

        // Same flow with group 8, size index 7 and border 12; this is the highest index any tile
        // reads.
        image8Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                PPCollageBackgroundView_ImageView imageView = new PPCollageBackgroundView_ImageView(getContext(), null, selectedColor, 8, GridConfig.gridTemplateSizes[7]);
                imageView.setOnCommonCollageBackgroundImageChooseListener(new PPCollageBackgroundView_ImageView.BackgroundChooseListener() {
                    @Override
                    public void onBack() {
                        showFunctionArea();
                    }

                    @Override
                    public void onImageChosen(ImageResource resource) {
                        if (listener != null)
                            listener.onImageSelected(resource);
                    }
                });
                borderLine1.setVisibility(View.INVISIBLE);
                borderLine2.setVisibility(View.INVISIBLE);
                borderLine3.setVisibility(View.INVISIBLE);
                borderLine4.setVisibility(View.INVISIBLE);
                borderLine5.setVisibility(View.INVISIBLE);
                borderLine6.setVisibility(View.INVISIBLE);
                borderLine7.setVisibility(View.INVISIBLE);
                borderLine8.setVisibility(View.INVISIBLE);
                borderLine9.setVisibility(View.INVISIBLE);
                borderLine10.setVisibility(View.INVISIBLE);
                borderLine11.setVisibility(View.INVISIBLE);
                borderLine12.setVisibility(View.VISIBLE);
                functionArea.setVisibility(View.INVISIBLE);
                subLayout.removeAllViews();
                subLayout.addView(imageView);
            }
        });

    }

    /**
     * Closes any open panel and shows the tile area again. The panels' back callbacks call it, and
     * so can outside code, which can check the state first with isFunctionAreaHidden. Borders are
     * left unchanged, so the last tile clicked stays marked.
     */
    public void showFunctionArea() {
        subLayout.removeAllViews();
        functionArea.setVisibility(View.VISIBLE);
    }

    /**
     * True only while a panel is open, since panel handlers set INVISIBLE and showFunctionArea
     * sets VISIBLE. A GONE state set from outside reads as false, and so does a missing function
     * area.
     */
    public boolean isFunctionAreaHidden() {
        if (functionArea != null) {
            return functionArea.getVisibility() == View.INVISIBLE;
        } else
            return false;
    }

    /**
     * Assigned by every constructor before initViews runs. Its place after the methods does not
     * matter, because Java fields are set up before any constructor body.
     */
    private Context context;


    /**
     * Maps an integer key to an icon file path; getIconBitmap reads only key 0, which is autoboxed
     * to Integer for the lookup.
     */
    private Map<Integer, String> iconPaths = new HashMap<>();

    /**
     * Builds an icon from the first background image with the blur mark drawn on top,
     * or from the main colour when no image is available.
     */
    public Bitmap getIconBitmap() {
        // The loaded bitmap belongs to this method and is recycled once it has been copied, so it
        // must not be one that other views are still drawing.
        Bitmap b = BitmapLoader.loadBitmap(iconPaths.get(0));
        Bitmap rs;
        // Fallback when no usable image comes back: a 100 by 100 tile filled with the main colour,
        // with the blur mark centred at its own size. A 60 by 60 mark, for example, is drawn at
        // (20, 20). A mark wider than 100 gets a negative offset and is clipped at the edges.
        if (b == null || b.isRecycled()) {
            // RGB_565 has no alpha channel, so the icon is fully opaque.
            rs = Bitmap.createBitmap(100, 100, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(rs);
            canvas.drawColor(getResources().getColor(R.color.common_collage_main_color));
            Bitmap fg = BitmapUtils.loadResourceBitmap(getResources(), R.drawable.pic_collage_app_bt_blur4);
            if (fg != null && !fg.isRecycled()) {
                // The offset is worked out as a float and then truncated. A 61-pixel mark gives
                // (100 - 61) / 2f = 19.5, which becomes 19.
                canvas.drawBitmap(fg, (int) ((rs.getWidth() - fg.getWidth()) / 2f), (int) ((rs.getHeight() - fg.getHeight()) / 2f), null);
                // The mark is recycled once drawn, because its pixels are already in rs.
                if (fg != null && !fg.isRecycled())
                    fg.recycle();
            }
        } else {

            // The copy keeps the source's size. Because RGB_565 has no alpha, the icon comes out
            // opaque whatever the source held.
            rs = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(rs);
            // A null source rect with a destination the same size as the bitmap makes this a 1:1
            // copy of the whole image.
            canvas.drawBitmap(b, null, new Rect(0, 0, b.getWidth(), b.getHeight()), null);
            // Recycling straight after the copy frees the source early; b must not be touched
            // after this point.
            if (b != null && !b.isRecycled()) {
                b.recycle();
            }
            // The mark is drawn at 80% of its size, centred. A 200 by 150 image with a 100 by 100
            // mark gives an 80 by 80 box with left (200 - 80) / 2 = 60 and top (150 - 80) / 2 =
            // 35, so the rect is (60, 35, 140, 115).
            Bitmap fg = BitmapUtils.loadResourceBitmap(getResources(), R.drawable.pic_collage_app_bt_blur4);
            if (fg != null && !fg.isRecycled()) {
                // The int casts truncate the double products, so odd sizes can shift the box or
                // shrink it by a pixel.
                int left = (int) ((rs.getWidth() - fg.getWidth() * 0.8) / 2);
                int top = (int) ((rs.getHeight() - fg.getHeight() * 0.8) / 2);
                Rect rect = new Rect(left,
                        top,
                        (int) (left + fg.getWidth() * 0.8),
                        (int) (top + fg.getHeight() * 0.8));
                // Anti-aliasing and bitmap filtering smooth the mark as it is scaled down into the
                // smaller rect.
                Paint p = new Paint();
                p.setAntiAlias(true);
                p.setFilterBitmap(true);
                canvas.drawBitmap(fg, null, rect, p);
                if (fg != null && !fg.isRecycled()) {
                    fg.recycle();
                }

            }

        }

        // rs is a new bitmap that this class keeps no reference to, so the caller decides its
        // lifetime. Both source bitmaps have already been recycled by this point.
        return rs;
    }

    /**
     * Replaces any earlier listener. Passing null turns reporting off, with the per-tile effects
     * described on the listener field.
     */
    public void setOnBgBarItemClickListener(OnBgBarItemClickListener listener) {
        this.listener = listener;
    }


    /**
     * Callbacks for the four kinds of choice. They are called directly from the click or panel
     * callback with no deduplication, so tapping none or blur twice reports twice.
     */
    public interface OnBgBarItemClickListener {
        /**
         * Called by the none tile with the fixed resource built there, and by the colour panel
         * with the colour picked in it.
         */
        void onColorSelected(ColorBackgroundRes rs);

        /**
         * Receives the ImageResource chosen in any of the eight image panels.
         */
        void onImageSelected(StickerInfo rs);

        /**
         * Called by the blur tile, only when a listener is set.
         */
        void onBlurSelected();

        /**
         * Called by the photo tile; the bar itself does nothing to load a photo.
         */
        void onAddPhoto();
    }
}
