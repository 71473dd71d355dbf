/*
 * Hosts a text-sticker surface and, on demand, full-size overlay views for typing text and for
 * editing or listing labels, and passes edit lifecycle events to optional listeners. The surface
 * is inflated once in initView. The overlays are created lazily, stacked above it in the shared
 * container, and removed again when editing ends. A new text goes through showEditText, which sets
 * editing so that onTextEditDone adds the result to the surface; updateEditText clears editing, so
 * the same callback only restores the surface. The typeface list is static and shared by all
 * instances.
 */
package photo.imageditor.beautymaker.collage.grid.lib.instatextview.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.edit.EditTextView;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.labelview.EditLabelView;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.labelview.ListLabelView;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.text.TextDecoration;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.text.TextDrawer;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.utils.AnalyticsListener;

public class InstaTextView extends FrameLayout {

    public interface FinishListener {
        public void onFinish(TextDrawer td, boolean isAdd);
    }

    public interface DoubleClickListener {
        public void onDoubleClick();
    }

    public interface FinishEditTextCall {
        public void onEditEnd();
        public void onEditBegin();
    }

    public interface FinishEditLabelCall {
        public void onLabelStart();
        public void onLabelFinish();

    }

    protected Handler handler = new Handler();

    /**
     * Root of the inflated layout; overlays are added here after the sticker surface, so they draw
     * above it.
     */
    private FrameLayout container;    // 包括所有View
    protected ShowTextStickerView showTextView;
    /**
     * Set true by showEditText and false by the step that updateEditText posts; onTextEditDone
     * reads it to choose between adding the drawer and restoring the surface, and passes it on as
     * isAdd.
     */
    private boolean editing = false;
    private View.OnClickListener addTextListener;
    private FinishListener onFinishListener;
    private EditTextView editTextView;
    protected EditLabelView editLabelView;
    protected ListLabelView listLabelView;

    private boolean addWhiteDot = false;

    private String defaultTextName;


    public InstaTextView(Context context) {
        super(context);
        initView();
    }

    public InstaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so addView below gives it FrameLayout's default params, which
        // match the parent in both directions.
        container = (FrameLayout)inflater.inflate(R.layout.activity_insta_text_view, null);
        showTextView = (ShowTextStickerView)container.findViewById(R.id.show_text_view);
        showTextView.setInstaTextView(this);
        addView(container);
    }

    public void addEditTextView() {
        editTextView = new EditTextView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        editTextView.setLayoutParams(params);
        // Added after the sticker surface, so it sits on top and covers the whole container.
        container.addView(editTextView);
        editTextView.setInstaTextView(this);
    }

    public void removeEditTextView() {
        if (editTextView != null) {
            container.removeView(editTextView);
            editTextView = null;
        }
    }

    public void addEditLabelView() {
        // change Edit View
        {
            editLabelView = new EditLabelView(getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            editLabelView.setLayoutParams(params);
            container.addView(editLabelView);
            editLabelView.setInstaTextView(this);
            editLabelView.setSurfaceView(showTextView);
        }

        // change label list view
        {
            // Built through the overridable factory. It starts invisible and is wired both ways to
            // the edit label view, and also to the sticker surface.
            listLabelView = createListLabelView();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            listLabelView.setLayoutParams(params);
            container.addView(listLabelView);
            listLabelView.setVisibility(View.INVISIBLE);
            listLabelView.setInstaTextView(this);
            listLabelView.setEditLabelView(editLabelView);
            editLabelView.setListLabelView(listLabelView);
            listLabelView.setShowTextStickerView(showTextView);
        }
    }

    public void removeEditLabelViews() {
        if (editLabelView != null) {
            editLabelView.removeAllViews();
            container.removeView(editLabelView);
            editLabelView = null;
        }
        if (listLabelView != null) {
            listLabelView.removeAllViews();
            container.removeView(listLabelView);
            listLabelView = null;
        }
    }

    /**
     * Factory hook used by addEditLabelView; a subclass can override it to supply its own list
     * view.
     */
    public ListLabelView createListLabelView() {
        return new ListLabelView(getContext());
    }


    public Bitmap getResultBitmap() {
        return showTextView.getResultBitmap();
    }

    /**
     * 设置显示文字范围
     */
    public void setShowSize(RectF rect) {
        showTextView.setShowRect(rect);
    }

    /**
     * 设置文档范围
     */
    public void setTextSize(RectF rect) {
        showTextView.setTextRect(rect);
    }

    /**
     * 设置默认文字
     */
    public void addDefaultText() {

        TextDrawer td;
        if (defaultTextName != null) {
            td = new TextDrawer(getContext(), defaultTextName);
        } else {
            // If no name was set through setDefaultTextName, the app's display name for its own
            // package becomes the starting text.
            td = new TextDrawer(getContext(), PackageAppNames.getAppDisplayName(getContext().getPackageName()));
        }
        td.setDefaultFlag(true);
        // The dot fills the second decoration slot only after setAddWhiteDot(true); otherwise
        // setDecorations is not called.
        if (addWhiteDot) {
            td.setDecorations(null,
                    new TextDecoration.DotDecor(td, getResources().getDrawable(R.drawable.shape_dot_white),
                            new RectF(-10, -0.5f, 0.4f, 1.0f)),
                    null, null, null);
        }
        td.setAntiAlias(true);
        // Takes the second entry of the static typeface list, so setTfList must have supplied at
        // least two typefaces first.
        td.setTypeface(getTfList().get(1));
        td.setTextStyle(Typeface.BOLD);
        td.setTextGravity(33);
        showEditText(td);
    }

    /**
     * 添加文字
     * @param textDrawer    TextDrawer
     */
    protected void showEditText(final TextDrawer textDrawer) {
        if (editTextView == null)
            addEditTextView();
        // Both steps are posted, so they run later, in order, on the thread that built this view.
        // Each one rechecks editTextView because the editor may have been removed before it runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (editTextView == null)
                    return;
                try {
                    showTextView.setSurfaceVisibility(INVISIBLE);
                    InstaTextView.this.editTextView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
            }
        });
        // Runs after the visibility swap above: the begin callback fires and the drawer is loaded
        // into the editor once it is shown.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (editTextView == null)
                    return;
                try {
                    if (finishEditTextCall != null) {
                        finishEditTextCall.onEditBegin();
                    }
                    InstaTextView.this.editTextView.startEditing(textDrawer);
                } catch (Exception e) {
                }
            }
        });
        // Set at once, before the posted steps run, which marks this as a new text that
        // onTextEditDone will add.
        editing = true;
    }

    /**
     * 编辑文字
     * @param textDrawer    TextDrawer
     */
    public void updateEditText(final TextDrawer textDrawer) {
        // Unlike showEditText, the begin callback fires immediately and the editor is shown
        // synchronously; the sticker surface is not hidden here.
        if (finishEditTextCall != null) {
            finishEditTextCall.onEditBegin();
        }
        if (editTextView == null)
            addEditTextView();
        editTextView.setVisibility(View.VISIBLE);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (InstaTextView.this.editTextView != null)
                    InstaTextView.this.editTextView.startEditing(textDrawer);
                // Clearing the flag marks an edit of an existing text, so onTextEditDone restores
                // the surface instead of adding the drawer again.
                InstaTextView.this.editing = false;
            }
        });
    }

    /**
     * 编辑贴图
     * @param textDrawer    TextDrawer
     */
    public void showLabelEdit(TextDrawer textDrawer) {
        if (finishEditLabelCall != null)
            finishEditLabelCall.onLabelStart();

        // Both label views are recreated if either one is missing.
        if (listLabelView == null || editLabelView == null) {
            addEditLabelView();
        }

        editLabelView.editLabel(textDrawer);
        editLabelView.setAddFlag(false);
    }

    /**
     * Expects an attached editor, since it is used straight away. When editing is true the drawer
     * is added to the surface; otherwise the surface is restored. The editor is then removed and
     * the finish listener learns which case ran. Example: after showEditText, isAdd is true; once
     * updateEditText's posted step has run, it is false.
     */
    public void onTextEditDone(TextDrawer textDrawer) {

        editTextView.setVisibility(View.INVISIBLE);
        if (editing) {
            showTextView.addText(textDrawer);
        }
        else {
            showTextView.restoreSurface();
        }

        removeEditTextView();

        if (onFinishListener != null) {
            onFinishListener.onFinish(textDrawer, editing);
        }
    }

    public void setOnFinishListener(FinishListener listener) {
        this.onFinishListener = listener;
    }

    public View.OnClickListener getAddTextListener() {
        return addTextListener;
    }

    /**
     * Discards the edit: the surface is restored whatever editing holds, nothing is added, and
     * only onEditEnd fires, not the finish listener. An attached editor is required.
     */
    public void cancelEditText() {
        editTextView.setVisibility(View.INVISIBLE);
        showTextView.restoreSurface();
        removeEditTextView();
        if (finishEditTextCall != null)
            finishEditTextCall.onEditEnd();
    }

    /**
     * Static, so every instance, and addDefaultText, use the last list passed to setTfList.
     */
    private static List<Typeface> tfList;
    public static List<Typeface> getTfList() {
        return tfList;
    }
    public static void setTfList(List<Typeface> list) {
        tfList = list;
    }

    /**
     * Hides any visible overlay, then removes the text and label editors whether they were visible
     * or not. The surface is shown again, and true returned, only if at least one overlay was
     * showing; otherwise it returns false.
     */
    public boolean hideEditViews() {
        boolean hide = false;
        if (listLabelView != null && listLabelView.getVisibility() == VISIBLE) {
            hide = true;
            listLabelView.setVisibility(INVISIBLE);
        }
        if (editLabelView != null && editLabelView.getVisibility() == VISIBLE) {
            hide = true;
            editLabelView.setVisibility(INVISIBLE);
        }
        if (editTextView != null && editTextView.getVisibility() == VISIBLE) {
            hide = true;
            editTextView.setVisibility(INVISIBLE);
        }
        removeEditTextView();
        removeEditLabelViews();
        if (hide) {
            if (showTextView != null)
                showTextView.setSurfaceVisibility(VISIBLE);
        }
        return hide;
    }


    private DoubleClickListener onDoubleClickListener;

    public void fireDoubleClick() {
        if (onDoubleClickListener != null) {
            onDoubleClickListener.onDoubleClick();
        }
    }

    public DoubleClickListener getOnDoubleClickListener() {
        return onDoubleClickListener;
    }

    public void setOnDoubleClickListener(DoubleClickListener onDoubleClickListener) {
        this.onDoubleClickListener = onDoubleClickListener;
    }

    private FinishEditTextCall finishEditTextCall;

    public void finishEditText() {
        if (finishEditTextCall != null) {
            finishEditTextCall.onEditEnd();
        }
    }

    public void setFinishEditTextCall(FinishEditTextCall finishEditTextCall) {
        this.finishEditTextCall = finishEditTextCall;
    }

    private FinishEditLabelCall finishEditLabelCall;

    public void finishEditLabel() {
        if (finishEditLabelCall != null)
            finishEditLabelCall.onLabelFinish();
    }

    public void setFinishEditLabelCall(FinishEditLabelCall finishEditLabelCall) {
        this.finishEditLabelCall = finishEditLabelCall;
    }

    public ShowTextStickerView getShowTextView() {
        return showTextView;
    }

    /**
     * Removes every child of the container, the sticker surface included, then releases the
     * surface; the showTextView field still refers to it afterwards.
     */
    public void clearAll() {
        container.removeAllViews();
        if (showTextView != null) {
            showTextView.release();
        }
    }

    public static AnalyticsListener analyticsListener;

    /**
     * True while a text is being typed (between updateEditText and the end of the edit).
     */
    public boolean isEditing() {
        return editing;
    }

    public void setAddWhiteDot(boolean addWhiteDot) {
        this.addWhiteDot = addWhiteDot;
    }

    public void setDefaultTextName(String defaultTextName) {
        this.defaultTextName = defaultTextName;
    }
}
