/*
 * Builds a non-cancelable progress dialog in code from settings recorded by chained setters. Each
 * setter only stores a value and returns the same instance; nothing is read until showDialog,
 * which builds a fresh panel, progress bar and message view from the current values and shows them
 * in a new Dialog. Changing a setting after showDialog leaves the shown dialog as it is.
 * dismissDialog closes the dialog that showDialog last made and forgets it.
 */
package photo.imageditor.beautymaker.collage.grid.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Non-cancelable "processing" dialog: a progress indicator above a message, on a rounded panel.
 * The setters only record the look; showDialog builds and shows the dialog.
 */
public class LoadingDialog {

    private final Context context;
    /**
     * Set by showDialog and cleared by dismissDialog; null while nothing has been shown.
     */
    private Dialog dialog;
    /**
     * These defaults apply when a setter is never called: a gray circle indicator, an empty
     * message, and 14 sp black text on white.
     */
    private ProgressStyle style = ProgressStyle.CIRCLE;
    private int progressColor = Color.GRAY;
    private String message = "";
    private float textSize = 14f;
    private int textColor = Color.BLACK;
    private int backgroundColor = Color.WHITE;

    public LoadingDialog(Context context) {
        this.context = context;
    }

    public LoadingDialog setStyle(ProgressStyle style) {
        this.style = style;
        return this;
    }

    public LoadingDialog setProgressColor(int color) {
        this.progressColor = color;
        return this;
    }

    public LoadingDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Size in sp.
     */
    public LoadingDialog setTextSize(float size) {
        this.textSize = size;
        return this;
    }

    public LoadingDialog setTextColor(int color) {
        this.textColor = color;
        return this;
    }

    public LoadingDialog setBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    public void showDialog() {
        // Sizes are given in dp and turned into pixels with the screen density; at density 2 the
        // 20 dp padding becomes 40 px and the corner radius 16 px.
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(8 * density);
        panel.setBackground(background);

        // Only HORIZONTAL picks the horizontal bar style, which is also given a fixed width of 160
        // dp (320 px at density 2); the other style gets the default spinner at its own size.
        ProgressBar progressBar = style == ProgressStyle.HORIZONTAL
                ? new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
                : new ProgressBar(context);
        progressBar.setIndeterminate(true);
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(progressColor));
        panel.addView(progressBar, new LinearLayout.LayoutParams(
                style == ProgressStyle.HORIZONTAL ? (int) (160 * density) : LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(textColor);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // Half the panel padding separates the message from the indicator.
        text.setPadding(0, padding / 2, 0, 0);
        panel.addView(text);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(panel);
        // Back presses do not close it, so dismissDialog has to be called when the work ends.
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            // The window's own background is made transparent so that only the rounded panel
            // shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
    }

    public void dismissDialog() {
        // Does nothing when no dialog is showing, and clears the reference in every case.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
