/*
 * Shows a smaller text editor for a TextDrawer with only a left-dot button, a right-dot button and
 * a finish button. Each dot button replaces the drawer's decorations with a single dot decoration
 * on that side and sets the drawer on the TextFixedView again. Finish unbinds the drawer, closes
 * the keyboard and hands the drawer to the InstaTextView. onSizeChanged resizes the edit area
 * while the keyboard is up. After the first pass, it asks the InstaTextView to finish and cancel
 * editing when the view is visible and its height is back at its first value.
 */
package photo.imageditor.beautymaker.collage.grid.lib.instatextview.edit;

import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.lib.util.DensityUtil;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.text.TextDecoration;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.text.TextDrawer;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.textview.InstaTextView;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.utils.SelectorImageView;

public class FoodEditTextView extends FrameLayout {
    View rootView;
    private InputMethodManager inputMethodManager;
    private FrameLayout editLayout;
    private TextFixedView editText;
    private View bottomFinish;
    private View leftDotButton;
    private View rightDotButton;
    private Handler handler = new Handler();
    private boolean hasLayouted = false;
    private ImageView leftDotImage;
    private ImageView rightDotImage;
    private SelectorImageView finishImage;
    /**
     * Working reference to the editor's current drawer, overwritten on each dot click.
     */
    private TextDrawer textDrawer;


    private InstaTextView instaTextView;
    /**
     * Set true whenever the view becomes VISIBLE and false by removeText; it gates the resize work
     * in onSizeChanged.
     */
    private boolean keyboardShown = true;
    /**
     * Height from the first onSizeChanged call, 0 until then.
     */
    private int initialHeight = 0;

    public FoodEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public FoodEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FoodEditTextView(Context context) {
        super(context);
        initViews();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        //return true使获得焦点并对TouchScreen进行拦截
        return true;
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.activity_food_edit_text_view, null);
        editLayout = (FrameLayout) rootView.findViewById(R.id.edit_layout);
        //左点
        leftDotButton = rootView.findViewById(R.id.bottom_left_dot);
        //右点
        rightDotButton = rootView.findViewById(R.id.bottom_right_dot);
        //完成
        bottomFinish = rootView.findViewById(R.id.bottom_finish);
        editText = (TextFixedView) rootView.findViewById(R.id.editText1);
        //左点图标
        leftDotImage = (ImageView) rootView.findViewById(R.id.image_left_dot);
        //右点图标
        rightDotImage = (ImageView) rootView.findViewById(R.id.image_right_dot);
        //完成图标
        finishImage = (SelectorImageView) rootView.findViewById(R.id.image_finish);
        finishImage.setImgPath("text/text_ui/tag_ok.png");
        finishImage.setImgPressedPath("text/text_ui/tag_ok_pressed.png");
        finishImage.applyImages();
        finishImage.setTouchFlag(false);
        inputMethodManager = (InputMethodManager) editText.getContext().getSystemService
                (Context.INPUT_METHOD_SERVICE);
        //左点监听
        OnClickListener leftDotListener = new OnClickListener() {
            @Override
            public void onClick
                    (View v) {
                // The decoration change runs only when that side is not already selected, so
                // repeated taps do not rebuild it.
                if (!leftDotImage.isSelected()) {
                    selectLeftDot();
                    textDrawer = editText.getTextDrawer();
                    // Existing decorations are cleared first so only one dot remains; the left dot
                    // goes in the second decoration slot and the right dot in the fourth.
                    textDrawer.resetDecorations();
                    textDrawer.setDecorations(null, new TextDecoration.DotDecor(textDrawer, getResources().getDrawable(R.drawable
                            .shape_dot_white), new RectF(-10f, -0.5f, 0.4f, 1f)), null, null, null);
                    textDrawer.setDecorationOnLeft(true);
                    editText.setTextDrawer(textDrawer);
                }
            }
        };
        //右点监听
        OnClickListener rightDotListener = new OnClickListener() {
            @Override
            public void onClick
                    (View v) {
                if (!rightDotImage.isSelected()) {
                    selectRightDot();
                    textDrawer = editText.getTextDrawer();
                    textDrawer.resetDecorations();
                    textDrawer.setDecorations(null, null, null, new TextDecoration.RightDot(textDrawer, getResources()
                            .getDrawable(R.drawable
                                    .shape_dot_white), new RectF(10f, -0.5f, 0.4f, 1f)), null);
                    textDrawer.setDecorationOnLeft(false);
                    editText.setTextDrawer(textDrawer);
                }
            }
        };
        //完成监听
        OnClickListener finishListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeText(editText.getTextDrawer());
            }
        };
        leftDotButton.setOnClickListener(leftDotListener);
        rightDotButton.setOnClickListener(rightDotListener);
        bottomFinish.setOnClickListener(finishListener);
        leftDotImage.setOnClickListener(leftDotListener);
        rightDotImage.setOnClickListener(rightDotListener);
        finishImage.setOnClickListener(finishListener);
        // Starts the edit area at full screen size; onSizeChanged replaces this with the actual
        // size while the keyboard is up.
        editLayout.setLayoutParams(new FrameLayout.LayoutParams
                (DensityUtil.getScreenWidth(getContext()), DensityUtil.getScreenHeight(getContext())));
        // Added without explicit params, so FrameLayout's default MATCH_PARENT params apply.
        addView(rootView);
    }

    /**
     * The first height becomes the reference, and the posted runnable resizes the edit area while
     * the keyboard is up. For example, an initial 1920 and a current 1200 give an offset of 720
     * and only resize. A return to 1920 gives 0; after the first pass, and while the view is
     * visible, that calls refreshInstaTextView.
     */
    @Override
    protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
        if (initialHeight == 0) {
            initialHeight = h;
        }

        handler.post(new Runnable() {
            public void run() {

                if (inputMethodManager != null && keyboardShown && inputMethodManager.isActive()) {
                    //设置EditTextView的大小
                    editLayout.setLayoutParams(new FrameLayout.LayoutParams(w, h));
                    int offset = initialHeight - h;
                    if (hasLayouted && getVisibility() == VISIBLE && 0 == offset) {
                        refreshInstaTextView();
                    }
                    if (!hasLayouted) {
                        hasLayouted = true;
                    }
                }
            }
        });
    }

    /**
     * VISIBLE re-arms keyboardShown and reloads the finish icon, and INVISIBLE releases it. GONE
     * matches neither branch.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            keyboardShown = true;
            editText.onViewShown();
            finishImage.applyImages();
        } else if (visibility == INVISIBLE) {
            editText.onViewHidden();
            finishImage.releaseImages();
        }
    }

    /**
     * Ends editing: it unbinds the drawer and closes the keyboard. Clearing keyboardShown means
     * later size changes are ignored until the view is shown again. It then passes text to the
     * InstaTextView.
     */
    public void removeText(TextDrawer text) {
        editText.setTextDrawer(null);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        keyboardShown = false;
        instaTextView.onTextEditDone(text);
        if (null != instaTextView) {
            instaTextView.finishEditText();
        }
    }

    public InstaTextView getInstaTextView() {
        return instaTextView;
    }

    public void setInstaTextView(InstaTextView i) {
        instaTextView = i;
    }

    /**
     * Finishes and then cancels editing on the InstaTextView; does nothing if none is set.
     */
    public void refreshInstaTextView() {
        if (instaTextView != null) {
            instaTextView.finishEditText();
            instaTextView.cancelEditText();
        }
    }

    /**
     * Keeps the two dot icons mutually exclusive; the click listeners check this selected state to
     * skip repeat taps.
     */
    private void selectLeftDot() {
        leftDotImage.setSelected(true);
        rightDotImage.setSelected(false);
    }

    private void selectRightDot() {
        leftDotImage.setSelected(false);
        rightDotImage.setSelected(true);
    }


}
