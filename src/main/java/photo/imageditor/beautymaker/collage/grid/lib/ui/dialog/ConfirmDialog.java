/*
 * Builds a title-less dialog from the dialog_confirm layout and keeps references to its title and
 * two button text views. Callers then fill each one through the setters, which apply a string
 * resource, a typeface and, for the buttons, a click listener.
 */
package photo.imageditor.beautymaker.collage.grid.lib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.application.BeseCollageApplication;

/**
 * A question with an OK and a Cancel button (the editors' "leave this screen?" dialog). The
 * texts are set after show(); a button's listener decides whether the dialog closes.
 */
public class ConfirmDialog extends Dialog {
    private final TextView titleView;
    private final TextView positiveView;
    private final TextView negativeView;

    public ConfirmDialog(Context context) {
        super(context);
        // This must run before setContentView, because Android throws once content has been added
        // to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        titleView = (TextView) findViewById(R.id.dialog_title);
        positiveView = (TextView) findViewById(R.id.dialog_positive);
        negativeView = (TextView) findViewById(R.id.dialog_negative);
        // Both buttons take the app-wide dialogColor as it stands at construction, so a later
        // change to that colour does not reach a dialog that already exists.
        positiveView.setTextColor(BeseCollageApplication.dialogColor);
        negativeView.setTextColor(BeseCollageApplication.dialogColor);
    }

    public void setTitleText(int textId, Typeface typeface) {
        // textId must be a string resource id; setText(int) throws Resources.NotFoundException for
        // an unknown id.
        titleView.setText(textId);
        titleView.setTypeface(typeface);
    }

    public void setPositiveButton(int textId, Typeface typeface, View.OnClickListener listener) {
        setButton(positiveView, textId, typeface, listener);
    }

    public void setNegativeButton(int textId, Typeface typeface, View.OnClickListener listener) {
        setButton(negativeView, textId, typeface, listener);
    }

    /**
     * Shared by both buttons; each call replaces any text, typeface and listener set on that
     * button before.
     */
    private void setButton(TextView button, int textId, Typeface typeface, View.OnClickListener listener) {
        button.setText(textId);
        button.setTypeface(typeface);
        button.setOnClickListener(listener);
    }
}
