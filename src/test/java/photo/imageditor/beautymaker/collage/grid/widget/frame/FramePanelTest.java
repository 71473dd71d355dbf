/*
 * Robolectric tests that click frames on the pages of FrameViewNew. They check the ordered
 * listener calls and the state of the unlock button. The listener adds one short string per
 * callback to calls, so each assertion compares the whole sequence, in call order, through the
 * list's toString form. tap finds the page's list by its left offset, lays it out 2000 px wide,
 * and clicks the item at the wanted position.
 */
package photo.imageditor.beautymaker.collage.grid.widget.frame;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.newsticker.data.PurchaseManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The frame panel: a tap gives the frame, a locked frame asks for the unlock screen. */
@RunWith(RobolectricTestRunner.class)
public class FramePanelTest {
    private Activity activity;
    private FrameViewNew panel;
    /**
     * Cleared before the step under test, so calls made earlier do not show in the assertion.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        panel = new FrameViewNew(activity);
        panel.setClickByAd(new FrameAdapter.FrameSelectListener() {
            @Override
            public void onClose() {
                calls.add("close");
            }

            @Override
            public void onFrameSelected(int position, int listType) {
                calls.add("selected " + position + " " + listType);
            }

            @Override
            public void onLog(String key) {
                calls.add("log " + key);
            }

            @Override
            public void onFrameDownload(FrameItem item) {
                calls.add("unlock " + item.getFileName());
            }

            @Override
            public void onFrameClick(FrameItem item) {
                calls.add("frame " + item.getFileName());
            }
        });
        // Attaching the panel to the activity's window comes before layout, which then sizes it to
        // 480x400.
        activity.setContentView(panel);
        layout();
    }

    private void layout() {
        panel.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        panel.layout(0, 0, 480, 400);
    }

    private void tap(int page, int position) {
        layout();
        ViewGroup pager = panel.findViewById(R.id.mypager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            FramerRec list = (FramerRec) pager.getChildAt(i);
            // The pager lays page n out at n widths from its left edge.
            if (list.getLeft() == page * pager.getWidth()) {
                // The list gets a 2000 px wide layout so that more items have views.
                // findViewHolderForAdapterPosition returns null for a position with no laid-out
                // view, and the click would then throw.
                list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
                list.layout(list.getLeft(), 0, list.getLeft() + 2000, 100);
                list.findViewHolderForAdapterPosition(position).itemView.performClick();
                return;
            }
        }
        // Reached when no pager child sits at that page's offset.
        throw new AssertionError("no page " + page);
    }

    @Test
    public void freeFrameTapGivesTheFrame() {
        tap(0, 2);
        // onFrameSelected comes before onFrameClick; position 2 on page 0 is other_3.png.
        assertEquals("[selected 2 0, frame other_3.png]", calls.toString());
        // A free frame leaves the unlock button hidden.
        assertEquals(View.GONE, panel.findViewById(R.id.bt_free).getVisibility());
    }

    @Test
    public void lockedFrameAsksForTheUnlockScreen() {
        tap(1, 0);
        View free = panel.findViewById(R.id.bt_free);
        // Tapping the first frame of page 1 shows the unlock button instead of reporting a
        // selection.
        assertEquals(View.VISIBLE, free.getVisibility());
        calls.clear();
        free.performClick();
        assertEquals("[unlock gala_1.png]", calls.toString());

        // What the editor does when the unlock screen returns OK: the pack's key, read back by the
        // list, opens every frame of the pack.
        FrameItem gala = FrameItem.getLockedFrames().get(0);
        // commit writes the value before it returns, so the next tap already reads the unlocked
        // key.
        activity.getSharedPreferences(FrameItem.prefsName, Context.MODE_PRIVATE).edit()
                .putBoolean(gala.getKey(), false).commit();
        gala.setShowAd(false);
        panel.hideFreePanel();
        calls.clear();
        tap(1, 1);
        // Page 1's second frame, from the same pack as gala_1.png, is now selected without the
        // unlock step.
        assertEquals("[selected 1 1, frame gala_2.png]", calls.toString());
        assertEquals(View.GONE, free.getVisibility());
    }

    @Test
    public void paidFrameOnlyNamesItsPurchase() {
        tap(1, 3);
        // Position 3 on page 1 shows a price on the button instead of an unlock offer.
        assertEquals("$ 0.99", ((TextView) panel.findViewById(R.id.tv_free)).getText().toString());
        calls.clear();
        panel.findViewById(R.id.bt_free).performClick();
        // The button only logs the key frame_birthday; the next line checks that no purchase was
        // recorded.
        assertEquals("[log frame_birthday]", calls.toString());
        assertFalse(PurchaseManager.isPurchased(activity, PurchaseManager.birthdayFrame));
    }
}
