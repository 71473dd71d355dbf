/*
 * Combines a ColorPickerView, two ColorPanelView swatches and an optional hex text field into one
 * panel inflated from a layout. The initial color, or one passed to setColor, goes to the old
 * panel and to the picker. Each change the picker reports comes back through onColorChanged, which
 * paints the new panel, rewrites the hex text when that is enabled and forwards the color to the
 * outside listener. Typed hex text moves the other way: on the Done action it is parsed and pushed
 * into the picker. The picker's alpha slider decides both the length limit and the format of that
 * text.
 */
package photo.imageditor.beautymaker.collage.grid.lib.sysbackground.widget.colorpicker;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.lib.sysbackground.colorpalette.HexColorUtil;
import photo.imageditor.beautymaker.collage.grid.lib.sysbackground.widget.listeners.ColorChangeListener;

public class ColorPickerDialogView extends LinearLayout implements
        ColorChangeListener {

    private ColorPickerView pickerView;

    private ColorPanelView oldColorPanel;
    private ColorPanelView newColorPanel;

    private EditText hexEditText;

    private boolean hexValueEnabled = false;
    private ColorStateList defaultTextColors;

    private ColorChangeListener colorChangedListener;

    protected ColorPickerDialogView(Context context, int initialColor) {
        super(context);
        setUp(initialColor);
    }

    private void setUp(int initialColor) {

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.activity_view_dialog_colorpicker, this, true);

        pickerView = (ColorPickerView) findViewById(R.id.color_picker_view);
        oldColorPanel = (ColorPanelView) findViewById(R.id.old_color_panel);
        newColorPanel = (ColorPanelView) findViewById(R.id.new_color_panel);

        hexEditText = (EditText) findViewById(R.id.hex_val);
        hexEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        defaultTextColors = hexEditText.getTextColors();
        hexEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    InputMethodManager inputManager = (InputMethodManager) v
                            .getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    // parse the entered hex value once editing is done
                    String hex = hexEditText.getText().toString();
                    // The length counts any "#", so six to nine characters pass, for example
                    // "12AB34" or "#12AB34". hexToColor adds a missing "#", and when
                    // Color.parseColor rejects the digit count the text turns red.
                    if (hex.length() > 5 && hex.length() < 10) {
                        try {
                            int c = HexColorUtil.hexToColor(hex.toString());
                            pickerView.setColor(c, true);
                            // On success the text returns to its default colors, which clears any
                            // earlier red.
                            hexEditText.setTextColor(defaultTextColors);
                        } catch (IllegalArgumentException e) {
                            // Invalid hex value, show the EditText text in red
                            hexEditText.setTextColor(Color.RED);
                        }
                    } else {
                        hexEditText.setTextColor(Color.RED);
                    }
                    // Returning true consumes the Done action. Other actions return false and keep
                    // their default handling.
                    return true;
                }

                return false;
            }
        });

        // Pad the panels' row by the picker's drawing offset on both sides
        LinearLayout parent = (LinearLayout) oldColorPanel.getParent();
        // The cast requires the old panel's parent in the layout to be a LinearLayout.
        parent.setPadding(Math.round(pickerView.getDrawingOffset()), 0,
                Math.round(pickerView.getDrawingOffset()), 0);

        // The listener is registered before the first setColor, so any change the picker reports
        // for the initial color reaches the new panel.
        pickerView.setOnColorChangedListener(this);

        oldColorPanel.setColor(initialColor);
        pickerView.setColor(initialColor, true);

    }

    /**
     * Unlike a change reported by the picker, this call also replaces the color on the old panel.
     */
    public void setColor(int color) {
        oldColorPanel.setColor(color);
        pickerView.setColor(color, true);
    }

    public void onColorChanged(int color) {
        newColorPanel.setColor(color);

        // The hex text is kept in step only while the field is enabled, which is why enabling it
        // refreshes the text in full.
        if (hexValueEnabled)
            updateHexText(color);

        if (colorChangedListener != null)
            colorChangedListener.onColorChanged(color);
    }

    /**
     * Enabling shows the field, sets its length limit and fills it from the picker's current
     * color. Disabling only hides it with GONE.
     */
    public void setHexValueEnabled(boolean enable) {
        hexValueEnabled = enable;
        if (hexValueEnabled) {
            hexEditText.setVisibility(View.VISIBLE);
            updateFilters();
            updateHexText(getColor());
        } else {
            hexEditText.setVisibility(View.GONE);
        }
    }

    public boolean getHexValueEnabled() {
        return hexValueEnabled;
    }

    /**
     * Nine characters fit "#AARRGGBB" and seven fit "#RRGGBB", which match the two formats written
     * by updateHexText.
     */
    private void updateFilters() {
        if (getAlphaSliderVisible()) {
            hexEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        } else {
            hexEditText.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(7)});
        }
    }

    /**
     * Upper-cases with the default locale and restores the default text colors, so a red error
     * state ends when the picker next changes.
     */
    private void updateHexText(int color) {
        if (getAlphaSliderVisible()) {
            hexEditText.setText(HexColorUtil.argbToHex(color)
                    .toUpperCase(Locale.getDefault()));
        } else {
            hexEditText.setText(HexColorUtil.rgbToHex(color)
                    .toUpperCase(Locale.getDefault()));
        }
        hexEditText.setTextColor(defaultTextColors);
    }

    /**
     * The hex field is updated only when it is enabled, because its limit and format depend on the
     * slider.
     */
    public void setAlphaSliderVisible(boolean visible) {
        pickerView.setAlphaSliderVisible(visible);
        if (hexValueEnabled) {
            updateFilters();
            updateHexText(getColor());
        }
    }

    public boolean getAlphaSliderVisible() {
        return pickerView.getAlphaSliderVisible();
    }

    public void setOnColorChangedListener(ColorChangeListener listener) {
        colorChangedListener = listener;
    }

    public int getColor() {
        return pickerView.getColor();
    }

}
