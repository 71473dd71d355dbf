/*
 * Drives the text editor end to end under Robolectric: a TextHostActivity keeps a sticker canvas
 * and lays an InstaTextView over it, the tests click the editor's tabs, font list, colour
 * swatches, setting buttons and finish button, then inspect the one TextSticker left on the
 * canvas. addText is the shared path that creates a sticker with known choices, and the editing
 * tests reopen that sticker through host.onEditText. The main looper is advanced with idle() after
 * opening and after finishing the editor, so work queued there has run before anything is
 * asserted.
 */
package photo.imageditor.beautymaker.collage.grid.lib.instatextview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.edit.TextFixedView;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.text.TextDrawer;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.text.sticker.core.TextSticker;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.textview.InstaTextView;
import photo.imageditor.beautymaker.collage.grid.lib.sysbackground.colorpalette.ColorPalette;

@RunWith(RobolectricTestRunner.class)
public class InstaTextViewTest {
    /**
     * JUnit makes a new test instance for each test method, so every test gets its own freshly
     * created, started and resumed host with an empty canvas.
     */
    private TextHostActivity host = Robolectric.buildActivity(TextHostActivity.class).setup().get();

    private void idle() {
        // Advances the paused main looper's clock by 200 ms and runs every task due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private View find(int id) {
        // Searches only inside the editor view; once editing finishes host.textView is null, so
        // calling find then throws a NullPointerException.
        return host.textView.findViewById(id);
    }

    /** Taps swatch i of one of the editor's colour lists. */
    private void tapColor(int listId, int i) {
        // The view holder is created with view type 0 and bound to position i by hand, so a swatch
        // can be tapped even when the list has not laid out a child for that position.
        RecyclerView list = (RecyclerView) find(listId);
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, i);
        holder.itemView.findViewById(R.id.tv_text_item).performClick();
    }

    private void type(String text) {
        ((TextFixedView) find(R.id.editText1)).setText(text);
    }

    private TextSticker onlySticker() {
        // Fails the test unless the canvas holds exactly one sticker, then casts that sticker's
        // layer to TextSticker.
        assertEquals(1, host.canvas.getStickers().size());
        return (TextSticker) host.canvas.getStickers().get(0).getLayer();
    }

    /**
     * Counts only pixels whose ARGB value matches exactly; blended edge pixels of anti-aliased
     * text do not match, which is why callers only ask for more than 20.
     */
    private static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++)
            for (int x = 0; x < bitmap.getWidth(); x++)
                if (bitmap.getPixel(x, y) == color) n++;
        return n;
    }

    /**
     * Each tab is clicked before its panel's views are looked up, and the stroke switch is
     * followed by an idle before finishing; the values chosen here (text "Hi", font 2, palette
     * colour 16, right alignment) are what addingTextGivesStickerWithTheChoices checks.
     */
    private TextSticker addText() {
        host.addText();
        idle();
        type("Hi");
        find(R.id.bottom_typeface).performClick();
        ListView fonts = (ListView) find(R.id.font_list_view);
        // getView(2, null, fonts) inflates a fresh row for position 2 outside the list's own
        // layout; clicking its relative_img is expected to pick typeface 2 of
        // InstaTextView.getTfList().
        fonts.getAdapter().getView(2, null, fonts).findViewById(R.id.relative_img).performClick();
        find(R.id.bottom_color).performClick();
        tapColor(R.id.recycler_view_textcolor, 16);
        find(R.id.bottom_setting).performClick();
        find(R.id.alignment_right_fl).performClick();
        find(R.id.imgrb).performClick();
        find(R.id.button_basic_stroke_switch).performClick();
        idle();
        find(R.id.bottom_finish).performClick();
        idle();
        return onlySticker();
    }

    @Test
    public void addingTextGivesStickerWithTheChoices() {
        TextSticker sticker = addText();
        TextDrawer drawer = sticker.getTextDrawer();
        // The expected colour is read from the palette at the same index 16 that addText tapped.
        int red = ColorPalette.getColorAt(16);
        assertEquals("Hi", drawer.getText());
        assertSame(InstaTextView.getTfList().get(2), drawer.getTypeface());
        assertEquals(2, drawer.getTypefaceIndex());
        assertEquals(red, drawer.getTextColor());
        assertEquals(TextDrawer.TextAlign.RIGHT, drawer.getTextAlign());
        assertEquals(TextDrawer.ShadowPosition.RIGHT_BOTTOM, drawer.getShadowPosition());
        assertTrue(drawer.isShowSideTraces());
        // Counting pixels of the chosen colour in the rendered bitmap shows the colour was used
        // when drawing, not only stored in the drawer.
        assertTrue(count(sticker.getBitmap(), red) > 20);
        assertEquals(View.VISIBLE, host.canvas.getVisibility());
        // A null textView shows onEditEnd ran and took the editor out of the host.
        assertTrue(host.textView == null);
    }

    @Test
    public void editingChangesTheSticker() {
        TextSticker sticker = addText();
        // The old bitmap and its width are kept to show that editing renders a new, wider bitmap.
        Bitmap before = sticker.getBitmap();
        int width = before.getWidth();
        host.onEditText(sticker.getTextDrawer());
        idle();
        type("Hello");
        find(R.id.bottom_color).performClick();
        tapColor(R.id.recycler_view_textcolor, 14);
        find(R.id.bottom_finish).performClick();
        idle();
        // assertSame shows the edit updated the existing sticker instead of adding a second one.
        assertSame(sticker, onlySticker());
        assertEquals("Hello", sticker.getTextDrawer().getText());
        // The second session never touched the shadow, so the choice made in addText carries over.
        assertEquals(TextDrawer.ShadowPosition.RIGHT_BOTTOM, sticker.getTextDrawer().getShadowPosition());
        assertNotSame(before, sticker.getBitmap());
        // "Hello" is longer than "Hi", so the re-rendered bitmap must be wider.
        assertTrue(sticker.getBitmap().getWidth() > width);
        assertTrue(count(sticker.getBitmap(), ColorPalette.getColorAt(14)) > 20);
    }

    @Test
    public void theKeyboardsDoneButtonAfterBackToTheKeyboardTabKeepsTheText() {
        host.addText();
        idle();
        type("Hi");
        find(R.id.bottom_typeface).performClick();
        // Switches away to the typeface tab and back to the keyboard tab before the keyboard's
        // done action, which must not lose the typed text.
        find(R.id.bottom_key).performClick();
        ((TextFixedView) find(R.id.editText1)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        find(R.id.bottom_finish).performClick();
        idle();
        assertEquals("Hi", onlySticker().getTextDrawer().getText());
    }

    @Test
    public void emptiedTextIsRemoved() {
        TextSticker sticker = addText();
        host.onEditText(sticker.getTextDrawer());
        idle();
        type("");
        find(R.id.bottom_finish).performClick();
        idle();
        // Finishing with empty text makes onEditEnd in the host remove the current sticker,
        // leaving the canvas empty.
        assertEquals(0, host.canvas.getStickers().size());
    }
}
