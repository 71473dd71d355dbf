/*
 * Hosts a full-screen text editor for a TextDrawer, with a bottom bar that switches between the
 * soft keyboard and three panels: a font list, a color picker and a settings view. startEditing
 * binds a drawer to the TextFixedView, opens the keyboard and syncs each panel to that drawer's
 * state. All three panels are given the same TextFixedView, so they act on the drawer being
 * edited. Every tab switch goes through hideAllPanels, which closes the keyboard and clears all
 * tab selections before the chosen tab is shown. onSizeChanged uses the height lost since the
 * first measurement to size the panel area, and the finish button hands the drawer back to the
 * InstaTextView set with setInstaTextView.
 */
package photo.imageditor.beautymaker.collage.grid.lib.instatextview.edit;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.lib.util.DensityUtil;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.text.TextDrawer;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.textview.EditColorView;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.textview.InstaTextView;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.textview.SettingView;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.utils.SelectorImageView;

public class EditTextView extends FrameLayout {
    /**
     * Inflated layout root; every child view below is looked up inside it, and it is added as this
     * frame's child at the end of initViews.
     */
    View rootView;
    private InputMethodManager inputMethodManager;
    private FrameLayout editLayout;
    private TextFixedView editText;
    private View bottomKey, bottomTypeface, bottomColorButton, bottomSetting, bottomFinish;
    private FrameLayout listLayout;
    private ListView fontListView;
    private RelativeLayout bgLayout;
    private EditColorView colorView;
    private FontItemAdapter fontAdapter;
    private InstaTextView instaTextView;

    private SelectorImageView keyImage;
    private SelectorImageView typefaceImage;
    private SelectorImageView colorImage;
    private SelectorImageView settingImage;
    private RelativeLayout settingLayout;
    private SettingView settingView;
    private Handler handler = new Handler();
    /**
     * Enum name of the bound drawer's shadow position, kept so it can be passed to the setting
     * panel.
     */
    private String shadowPosition;
    /**
     * Set after the first posted resize pass; until then a zero height change does not refresh the
     * InstaTextView.
     */
    private boolean hasLayouted = false;
    /**
     * Starts true so the first size change is handled. hideAllPanels clears it, and the keyboard
     * tab and startEditing set it again, so resizes while a panel is open leave the layout alone.
     */
    private boolean keyboardShown = true;
    /**
     * Height from the first onSizeChanged call, 0 until then; later heights are compared against
     * it.
     */
    private int initialHeight = 0;

    public EditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public EditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public EditTextView(Context context) {
        super(context);
        initViews();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        //return true使获得焦点并对TouchScreen进行拦截
        return true;
    }

    /**
     * Builds the UI once per instance. It inflates the layout without a parent and wires one click
     * listener per tab to both the bar button and its icon. It then sets up the three panels
     * before attaching rootView. The panel setup methods need editText to be looked up already,
     * and bgLayout, which the color listener uses, is only assigned in initColorView.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.activity_edit_text_view, null);
        editLayout = (FrameLayout) rootView.findViewById(R.id.edit_layout);
        listLayout = (FrameLayout) rootView.findViewById(R.id.list_layout);
        //键盘
        bottomKey = rootView.findViewById(R.id.bottom_key);
        //字体
        bottomTypeface = rootView.findViewById(R.id.bottom_typeface);
        //颜色
        bottomColorButton = rootView.findViewById(R.id.bottom_color);
        //设置ui
        bottomSetting = rootView.findViewById(R.id.bottom_setting);
        //完成
        bottomFinish = rootView.findViewById(R.id.bottom_finish);
        fontListView = (ListView) rootView.findViewById(R.id.font_list_view);
        editText = (TextFixedView) rootView.findViewById(R.id.editText1);
        //键盘
        keyImage = (SelectorImageView) rootView.findViewById(R.id.image_key);
        // The keyboard tab starts with its green icon, matching startEditing, which selects the
        // keyboard tab.
        keyImage.setImgPath("text/text_ui/image_jp_green.png");
        keyImage.setImgPressedPath("text/text_ui/image_jp_green.png");
        keyImage.applyImages();
        //字体
        typefaceImage = (SelectorImageView) rootView.findViewById(R.id.image_typeface);
        typefaceImage.setImgPath("text/text_ui/img_text.png");
        typefaceImage.setImgPressedPath("text/text_ui/img_text.png");
        typefaceImage.applyImages();
        //颜色
        colorImage = (SelectorImageView) rootView.findViewById(R.id.image_color);
        colorImage.setImgPath("text/text_ui/img_color.png");
        colorImage.setImgPressedPath("text/text_ui/img_color.png");
        colorImage.applyImages();
        //文本ui
        settingImage = (SelectorImageView) rootView.findViewById(R.id.image_setting);
        settingImage.setImgPath("text/text_ui/img_edit.png");
        settingImage.setImgPressedPath("text/text_ui/img_edit.png");
        settingImage.applyImages();
        inputMethodManager = (InputMethodManager) editText.getContext().getSystemService
                (Context.INPUT_METHOD_SERVICE);

        // Returns true only for an Enter key event, which marks that action as handled. Editor
        // actions that arrive without a KeyEvent have a null event; that throws inside the try and
        // falls through to false.
        TextView.OnEditorActionListener editorListener = new TextView
                .OnEditorActionListener
                () {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                try {
                    return event.getKeyCode() == KeyEvent.KEYCODE_ENTER;// 是回车键
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        };
        editText.setOnEditorActionListener(editorListener);
        //键盘ui监听
        OnClickListener keyListener = new OnClickListener() {
            @Override
            public void onClick
                    (View v) {
                // The panel and keyboard switch runs only when the keyboard tab is not already
                // active; the icon refresh and analytics below run on every click.
                if (!bottomKey.isSelected()) {
                    hideAllPanels();
                    // hideAllPanels has just hidden the keyboard and cleared keyboardShown, so
                    // both are restored here.
                    inputMethodManager.showSoftInput(editText, 0);
                    keyboardShown = true;
                    bottomKey.setSelected(true);
                    if (!editText.isShowCaretFlag()) {
                        editText.setShowCaretFlag(true);
                    }
                    // Replaces the initial listener with one that checks for a null event itself;
                    // the result for Enter is the same.
                    editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;// 是回车键
                        }
                    });
                }
                //键盘
                keyImage.setImgPath("text/text_ui/image_jp_green.png");
                keyImage.setImgPressedPath("text/text_ui/image_jp_green.png");
                keyImage.applyImages();
                //字体
                typefaceImage.setImgPath("text/text_ui/img_text.png");
                typefaceImage.setImgPressedPath("text/text_ui/img_text.png");
                typefaceImage.applyImages();
                //颜色
                colorImage.setImgPath("text/text_ui/img_color.png");
                colorImage.setImgPressedPath("text/text_ui/img_color.png");
                colorImage.applyImages();
                //文本ui
                settingImage.setImgPath("text/text_ui/img_edit.png");
                settingImage.setImgPressedPath("text/text_ui/img_edit.png");
                settingImage.applyImages();
                // analyticsListener is a static hook on InstaTextView; when it is unset, no event
                // is tracked.
                if (InstaTextView.analyticsListener != null) {
                    Map<String, String> map = new HashMap<>();
                    map.put("editButton", "key");    //键盘
                    InstaTextView.analyticsListener.trackEvent("TextWidget", map);
                }
            }
        };
        //字体列表监听
        OnClickListener fontListener = new OnClickListener() {
            @Override
            public void onClick
                    (View v) {
                if (!bottomTypeface.isSelected()) {
                    hideAllPanels();

                    if (fontListView != null) {
                        fontListView.setVisibility(VISIBLE);
                    }
                    bottomTypeface.setSelected(true);
                    // The caret is hidden while a panel is open; only the keyboard tab and
                    // startEditing turn it back on.
                    if (editText.isShowCaretFlag()) {
                        editText.setShowCaretFlag(false);
                    }
                }
                keyImage.setImgPath("text/text_ui/img_keyboard.png");
                keyImage.setImgPressedPath("text/text_ui/img_keyboard.png");
                keyImage.applyImages();
                //字体
                typefaceImage.setImgPath("text/text_ui/img_text_green.png");
                typefaceImage.setImgPressedPath("text/text_ui/img_text_green.png");
                typefaceImage.applyImages();
                //颜色
                colorImage.setImgPath("text/text_ui/img_color.png");
                colorImage.setImgPressedPath("text/text_ui/img_color.png");
                colorImage.applyImages();
                //文本ui
                settingImage.setImgPath("text/text_ui/img_edit.png");
                settingImage.setImgPressedPath("text/text_ui/img_edit.png");
                settingImage.applyImages();

                if (InstaTextView.analyticsListener != null) {
                    Map<String, String> map = new HashMap<>();
                    map.put("editButton", "Font");   //字体
                    InstaTextView.analyticsListener.trackEvent("TextWidget", map);
                }
            }
        };
        //完成监听
        OnClickListener finishListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the drawer currently bound to the editor to removeText, which unbinds it
                // and hands it to the InstaTextView.
                removeText(editText.getTextDrawer());
            }
        };
        //setting监听
        OnClickListener settingListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!bottomSetting.isSelected()) {
                    hideAllPanels();
                    if (settingLayout != null) {
                        settingLayout.setVisibility(VISIBLE);
                    }
                    bottomSetting.setSelected(true);
                    if (editText.isShowCaretFlag()) {
                        editText.setShowCaretFlag(false);
                    }
                }
                //键盘
                keyImage.setImgPath("text/text_ui/img_keyboard.png");
                keyImage.setImgPressedPath("text/text_ui/img_keyboard.png");
                keyImage.applyImages();
                //字体
                typefaceImage.setImgPath("text/text_ui/img_text.png");
                typefaceImage.setImgPressedPath("text/text_ui/img_text.png");
                typefaceImage.applyImages();
                //颜色
                colorImage.setImgPath("text/text_ui/img_color.png");
                colorImage.setImgPressedPath("text/text_ui/img_color.png");
                colorImage.applyImages();
                //文本ui
                settingImage.setImgPath("text/text_ui/img_edit_green.png");
                settingImage.setImgPressedPath("text/text_ui/img_edit_green.png");
                settingImage.applyImages();

                if (InstaTextView.analyticsListener != null) {
                    Map<String, String> map = new HashMap<>();
                    map.put("editButton", "pcp_setting");  //ui
                    InstaTextView.analyticsListener.trackEvent("TextWidget", map);
                }
            }
        };
        //颜色采集
        OnClickListener colorListener = new OnClickListener() {
            @Override
            public void onClick
                    (View v) {
                if (!bottomColorButton.isSelected()) {
                    hideAllPanels();
                    // bgLayout is not null-checked here, so this depends on initColorView having
                    // run in initViews.
                    bgLayout.setVisibility(VISIBLE);
                    bottomColorButton.setSelected(true);
                    if (editText.isShowCaretFlag()) {
                        editText.setShowCaretFlag(false);
                    }
                }

                //键盘
                keyImage.setImgPath("text/text_ui/img_keyboard.png");
                keyImage.setImgPressedPath("text/text_ui/img_keyboard.png");
                keyImage.applyImages();
                //字体
                typefaceImage.setImgPath("text/text_ui/img_text.png");
                typefaceImage.setImgPressedPath("text/text_ui/img_text.png");
                typefaceImage.applyImages();
                //颜色
                colorImage.setImgPath("text/text_ui/img_color_green.png");
                colorImage.setImgPressedPath("text/text_ui/img_color_green.png");
                colorImage.applyImages();
                //文本ui
                settingImage.setImgPath("text/text_ui/img_edit.png");
                settingImage.setImgPressedPath("text/text_ui/img_edit.png");
                settingImage.applyImages();

                if (InstaTextView.analyticsListener != null) {
                    Map<String, String> map = new HashMap<>();
                    map.put("editButton", "color");  //颜色采集
                    InstaTextView.analyticsListener.trackEvent("TextWidget", map);
                }
            }
        };
        // Each bar button and its icon share one listener, so a tap on either one behaves the
        // same.
        bottomKey.setOnClickListener(keyListener);
        bottomTypeface.setOnClickListener(fontListener);
        bottomFinish.setOnClickListener(finishListener);
        bottomColorButton.setOnClickListener(colorListener);
        bottomSetting.setOnClickListener(settingListener);
        keyImage.setOnClickListener(keyListener);
        typefaceImage.setOnClickListener(fontListener);
        colorImage.setOnClickListener(colorListener);
        settingImage.setOnClickListener(settingListener);
        // Sizes the edit area to the full screen up front; onSizeChanged later replaces these
        // params with the view's actual size while the keyboard is up.
        editLayout.setLayoutParams(new LinearLayout.LayoutParams
                (DensityUtil.getScreenWidth(getContext()), DensityUtil.getScreenHeight(getContext())));
        initColorView();
        initFontList();
        initSettingView();
        // rootView was inflated with a null parent, so its size comes from these MATCH_PARENT
        // params.
        addView(rootView, new LayoutParams
                (LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        rootView.requestLayout();
    }

    /**
     * Gives the font adapter the same TextFixedView that the color and setting panels receive, so
     * all three panels work on one editor.
     */
    private void initFontList() {
        fontAdapter = new FontItemAdapter(getContext());
        fontAdapter.setTextFixedView(editText);
        fontListView.setAdapter(fontAdapter);
    }

    /**
     * Looks up the color panel and its container; the TextFixedView itself is registered as the
     * color listener.
     */
    private void initColorView() {
        bgLayout = (RelativeLayout) rootView.findViewById(R.id.bg_layout);
        colorView = (EditColorView) rootView.findViewById(R.id.edit_color_view);
        colorView.setColorListener(editText);
    }

    private void initSettingView() {
        settingLayout = (RelativeLayout) rootView.findViewById(R.id.setting_layout);
        settingView = (SettingView) rootView.findViewById(R.id.edit_setting_view);
        settingView.setTextFixedView(editText);
    }

    /**
     * Common reset before any tab is shown: it hides all three panels, deselects all four tab
     * buttons and closes the soft keyboard. Clearing keyboardShown stops onSizeChanged from
     * resizing while a panel replaces the keyboard. As a result, the panel area keeps the height
     * it got when the keyboard was last open.
     */
    private void hideAllPanels() {
        if (fontListView != null) {
            fontListView.setVisibility(GONE);
        }
        if (bgLayout != null) {
            bgLayout.setVisibility(GONE);
        }
        if (settingLayout != null) {
            settingLayout.setVisibility(GONE);
        }
        bottomKey.setSelected(false);
        bottomTypeface.setSelected(false);
        bottomColorButton.setSelected(false);
        bottomSetting.setSelected(false);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        keyboardShown = false;
    }

    /**
     * Syncs the panels to the drawer now bound to editText: the font list selection comes from its
     * typeface index, and the color view and alignment state are refreshed too. This must run
     * after setTextDrawer, because it reads the drawer back through editText.
     */
    private void refreshPanels() {
        if (fontAdapter != null) {
            fontAdapter.setSelectedPosition(editText.getTextDrawer().getTypefaceIndex());
        }
        if (colorView != null) {
            colorView.refreshState();
        }
        if (settingView != null) {
            settingView.syncAlignmentState();
        }
    }

    /**
     * The resize work is posted to the handler, so the layout param changes happen after this
     * callback returns rather than inside it.
     */
    @Override
    protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.e("Test", "onSizeChanged: w:" + w + " h:" + h);
        // The first reported height becomes the reference full height; zero means it has not been
        // recorded yet.
        if (initialHeight == 0) {
            initialHeight = h;
        }

        handler.post(new Runnable() {
            public void run() {

                // Acts only while the keyboard is meant to be up and the input method is active;
                // with a panel open, keyboardShown is false and nothing is resized.
                if (inputMethodManager != null && keyboardShown && inputMethodManager.isActive()) {
                    //设置EditTextView的大小
                    editLayout.setLayoutParams(new LinearLayout.LayoutParams(w, h));
                    // offset is the height lost since the first measurement. For example, an
                    // initial 1920 and a current 1200 give 720, which becomes the panel area
                    // height below.
                    int offset = initialHeight - h;
                    // A zero offset after the first pass, while the view is visible, means the
                    // view is back at its first height, and the InstaTextView is asked to finish
                    // and cancel editing.
                    if (hasLayouted && getVisibility() == VISIBLE && 0 == offset) {
                        refreshInstaTextView();
                    }
                    if (!hasLayouted) {
                        hasLayouted = true;
                    }
                    // The list area takes the offset height, so the panels fill the height the
                    // editor lost; an offset of 0 gives it zero height.
                    listLayout.setLayoutParams(
                            new LinearLayout.LayoutParams(w, offset));
                }
            }
        });
    }

    /**
     * Binds textDrawer to the editor and opens it in keyboard mode; a null drawer changes nothing.
     * The drawer must be set before refreshPanels, which reads it back from editText. The setting
     * panel receives the drawer's shadow position by enum name.
     */
    public void startEditing(TextDrawer textDrawer) {
        if (textDrawer != null) {
            //设备该子控件的TextDrawer对象
            editText.setTextDrawer(textDrawer);
            //获取焦点，并显示键盘
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            inputMethodManager.showSoftInput(editText, 0);
            keyboardShown = true;
            //父菜单颜色选中键盘
            bottomKey.setSelected(true);
            //子菜单界面更新显示（选中对应的字体、颜色、Setting界面）
            refreshPanels();
            //设置光标是否闪动
            if (!editText.isShowCaretFlag()) {
                editText.setShowCaretFlag(true);
            }
            //设置ShadowLayer的属性，并更新上次对Setting界面设置的阴影位置
            editText.setPaintShadowLayer(textDrawer.getShadowPosition());
            shadowPosition = textDrawer.getShadowPosition().name();
            //对setting界面的位置进行设置
            if (settingView != null) {
                settingView.setpos(shadowPosition);
            }
            invalidate();
            //延迟300ms，刷新光标
            handler.postDelayed(new Runnable() {
                public void run() {
                    editText.refreshCaret();
                }
            }, 300);
        }
    }

    /**
     * VISIBLE reloads the four tab icons and resyncs the setting panel, and INVISIBLE releases the
     * icon images. GONE matches neither branch, so the images stay loaded and onViewHidden is not
     * called.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            editText.onViewShown();
            refreshSettingPanel();
            keyImage.applyImages();
            typefaceImage.applyImages();
            colorImage.applyImages();
            settingImage.applyImages();
        } else if (visibility == INVISIBLE) {
            editText.onViewHidden();
            if (settingView != null) {
                settingView.refreshShadowSeekBar();
            }
            keyImage.releaseImages();
            typefaceImage.releaseImages();
            colorImage.releaseImages();
            settingImage.releaseImages();
        }
    }

    /**
     * Only the shadow seek bar is refreshed; the font and color panels are untouched.
     */
    public void refreshSettingPanel() {
        if (settingView != null) {
            settingView.refreshShadowSeekBar();
        }
    }

    /**
     * Ends editing: it unbinds the drawer from the editor, closes the keyboard and panels, then
     * passes text to the InstaTextView and tells it editing is finished. setInstaTextView must
     * have been called before this runs.
     */
    public void removeText(TextDrawer text) {
        editText.setTextDrawer(null);
        hideAllPanels();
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
     * Called from onSizeChanged when the height returns to its first value. It finishes and then
     * cancels editing on the InstaTextView, and does nothing if none is set.
     */
    public void refreshInstaTextView() {
        if (instaTextView != null) {
            instaTextView.finishEditText();
            instaTextView.cancelEditText();
        }
    }

}
