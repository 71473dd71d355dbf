/*
 * An EditText that is not typeable by default: the constructors only pass through to EditText, and
 * the one override changes its default editability.
 */
package photo.imageditor.beautymaker.collage.grid.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class NewTextView extends EditText {
    public NewTextView(Context context) {
        super(context);
    }

    public NewTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public NewTextView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    /**
     * EditText returns true here, so returning false means no default key listener is installed.
     */
    @Override
    protected boolean getDefaultEditable() {
        return false;
    }
}
