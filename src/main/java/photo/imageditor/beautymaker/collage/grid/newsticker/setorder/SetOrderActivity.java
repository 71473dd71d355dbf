/*
 * Shows a screen where the user drags sticker packs into a new order and confirms it. On create,
 * an AsyncTask builds one OrderItem per pack registered in StickerOrder and arranges them by the
 * saved order string; when it finishes, setupViews is posted to the main thread to build the list,
 * wire the confirm button and hide the progress bar. Dragging swaps entries of orderList, which
 * the adapter shares, and confirming writes each item's original index in the new sequence back
 * through StickerOrder.saveOrder. A hand hint popup appears until the user taps it, and onDestroy
 * cancels loading and releases views and bitmaps.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.setorder;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.debug.log.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.activity.FragmentBlurTemplateBaseActivity;
import photo.imageditor.beautymaker.collage.grid.lib.bitmap.BitmapUtils;
import photo.imageditor.beautymaker.collage.grid.newsticker.bitmaploader.IconBitmapSource;

public class SetOrderActivity extends FragmentBlurTemplateBaseActivity {
    private OrderAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Items in display order; this same list object is handed to the adapter and mutated by drag
     * moves.
     */
    private List<OrderItem> orderList;
    /**
     * Items in original pack order, so allItems.get(i) is the pack at index i.
     */
    private List<OrderItem> allItems;
    PopupWindow popupWindow;
    View popupView;
    ItemTouchHelper itemTouchHelper;
    /**
     * Order string as read during loading; the confirm button compares against it to skip saving
     * an unchanged order.
     */
    private String savedOrder;
    private ProgressBar progressBar;
    SetOrderActivity.LoadOrderTask loadTask;
    /**
     * Main-thread handler; onDestroy sets it to null, so later posts are skipped.
     */
    private Handler handler =  new Handler();

    class LoadOrderTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            loadItems();
            return null;
        }

        @Override
        protected void onPostExecute(Void runInfo) {
            super.onPostExecute(runInfo);

            if (isCancelled()) {
                return;
            }

            // setupViews is deferred by one message; the null check skips it once onDestroy has
            // cleared the handler.
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setupViews();
                    }
                });
            }
        }

        /**
         * Runs on the background thread; the cancel checks let onDestroy stop the work between
         * items.
         */
        private void loadItems() {
            allItems = new ArrayList<>();
            orderList = new ArrayList<>();
            for (int i = 0; i < StickerOrder.getIds(getApplicationContext()).size(); i++) {
                if (isCancelled()) {
                    return;
                }
                OrderItem order = new OrderItem();

                // original index, written back as the order when confirmed
                order.setOrder(i);

                // The banner drawable id at the same index, decoded later by OrderItem.getBitmap.
                order.setResId(StickerOrder.getIds(getApplicationContext()).get(i));
                order.attach(((IconBitmapSource) StickerOrder.getItems(getApplicationContext()).get(i)).getSticker(), SetOrderActivity.this);
                allItems.add(order);
            }

            if (isCancelled()) {
                return;
            }

            // The first call may pad or reset the string and store it; the second finds the
            // cached, already adjusted value, so s and savedOrder match.
            String s = StickerOrder.getSavedOrder(getApplicationContext());
            savedOrder = StickerOrder.getSavedOrder(getApplicationContext());
            if (!TextUtils.isEmpty(s)) {
                // Each token is an original index; e.g. "2,0,1," yields allItems 2, 0, 1 in that
                // order, and split drops the trailing empty token.
                String arr[] = s.split(",");

                for (String ss : arr) {
                    if (isCancelled()) {
                        return;
                    }
                    // A non-numeric token throws here, and an index at or beyond the size of
                    // allItems throws on the next line.
                    int ind = Integer.valueOf(ss);
                    orderList.add(allItems.get(ind));
                }
            } else {
                if (isCancelled()) {
                    return;
                }
                orderList.addAll(allItems);
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_blurcollage_order);
        progressBar = (ProgressBar) findViewById(R.id.pro);
        loadData();
    }

    /**
     * True until the hint image is tapped; the flag is kept in the StickerOrder preferences file
     * under "firstin".
     */
    private boolean isFirstIn(){
        SharedPreferences   preferences = getSharedPreferences(StickerOrder.PREFS_NAME, MODE_PRIVATE);
        return   preferences.getBoolean("firstin",true);
    }

    private void loadData() {
        // A fresh task is created on each call because an AsyncTask instance can be executed only
        // once.
        loadTask = new LoadOrderTask();
        try {
            loadTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupViews() {
        setupRecycler();
        findViewById(R.id.btn_selected).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lists original indices in current display order, each followed by a comma; e.g.
                // moving the third of three packs to the top gives "2,0,1,".
                StringBuilder sb = new StringBuilder();
                for (OrderItem o : orderList) {
                    sb.append(o.getOrder());
                    sb.append(",");
                }
                String newOrder = sb.toString();

                sb.setLength(0);
                // Saves only when the sequence differs from the one loaded; if savedOrder is null,
                // nothing is saved.
                if (savedOrder != null && !savedOrder.equals(newOrder)) {
                    StickerOrder.saveOrder(SetOrderActivity.this, newOrder);
                }

                finish();
            }
        });

        // Loading is complete once this runs, so the spinner is hidden and its reference dropped.
        progressBar.setVisibility(View.INVISIBLE);
        progressBar = null;
        if(isFirstIn()){
            showHandPopup();
        }
    }
    public void showHandPopup(){
        // Built on the first call and reused afterwards, full-screen with a transparent
        // background.
        if(  popupWindow == null) {
            popupView = LayoutInflater.from(this).inflate(R.layout.activity_pophand, null);
            popupWindow = new PopupWindow(popupView);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);

            final ImageView popImage =   popupView.findViewById(R.id.popimg);
            Glide.with(this).load(Integer.valueOf(R.drawable.pic_collage_imghand)).into(popImage);

            popImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only tapping the image clears the first-in flag; closing the popup with back
                    // leaves it set, so the hint shows again on the next visit.
                    popupWindow.dismiss();
                    SharedPreferences.Editor editor = getSharedPreferences(
                            StickerOrder.PREFS_NAME, MODE_PRIVATE).edit();
                    editor.putBoolean("firstin", false);
                    editor.commit();
                    BitmapUtils.recycleImageView(popImage);
                }
            });
        }
        popupWindow.showAtLocation(popupView, Gravity.CENTER,0,0);
    }

    private void setupRecycler() {
        recyclerView = (RecyclerView) findViewById(R.id.myrec);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new OrderAdapter(SetOrderActivity.this, orderList);

        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // With this screen's LinearLayoutManager only vertical drags apply; zero swipe
                // flags disable swiping.
                int dragFlags = 0;
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT
                            | ItemTouchHelper.RIGHT;
                } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                }
                final int swipeFlags = 0;
                return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return super.isItemViewSwipeEnabled();
            }

            @Override
            public boolean onMove(RecyclerView recyclerView,
                                             RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Adjacent swaps shift each item between the two positions by one, e.g. [A,B,C]
                // moving 0 to 2 becomes [B,A,C] then [B,C,A].
                int fromPos = viewHolder.getAdapterPosition();
                int toPos = target.getAdapterPosition();
                if (fromPos < toPos) {
                    for (int i = fromPos; i < toPos; i++) {
                        Collections.swap(orderList, i, i + 1);
                    }
                } else {
                    for (int i = fromPos; i > toPos; i--) {
                        Collections.swap(orderList, i, i - 1);
                    }
                }
                // Only the moved row is notified here; clearView rebinds everything when the drag
                // ends.
                adapter.notifyItemMoved(fromPos, toPos);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // Highlights the row while it is being dragged; clearView restores a transparent
                // background.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    viewHolder.itemView.setBackgroundColor(getResources().getColor(R.color.crop_4f));
                }
                super.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView,
                                               RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState,
                                               boolean isCurrentlyActive) {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState,
                        isCurrentlyActive);
            }

            @Override
            public void clearView(RecyclerView recyclerView,
                                               RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
                // Rebinds all rows after the drop.
                adapter.notifyDataSetChanged();
            }

        });
        itemTouchHelper.attachToRecyclerView(recyclerView);

        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        try {
            // Stops loadItems between items and keeps onPostExecute from building views.
            if (loadTask != null && !loadTask.isCancelled()) {
                loadTask.cancel(true);
            }

            // Drops a pending setupViews post; the null assignment makes onPostExecute skip
            // posting.
            handler.removeCallbacksAndMessages(null);
            handler = null;

            if (recyclerView != null) {
                recyclerView.setAdapter(null);
            }
            if (adapter != null) {
                adapter.releaseItems();
                adapter = null;
            }

            // orderList holds the same OrderItem objects as allItems, and releaseItems has already
            // visited them, so each is recycled more than once; recycle just clears the same
            // reference again.
            if (allItems != null && allItems.size() > 0) {
                for (OrderItem o : allItems) {
                    if (o != null) {
                        o.recycle();
                    }
                }
            }

            if (orderList != null && orderList.size() > 0) {
                for (OrderItem o : orderList) {
                    if (o != null) {
                        o.recycle();
                    }
                }
            }

            if (popupWindow != null) {
                popupWindow.dismiss();
                if (popupView != null) {
                    popupView.destroyDrawingCache();
                }
                popupView = null;
                popupWindow = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        System.gc();
        System.runFinalization();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the hint popup is showing, back closes only the popup: the event is not passed to
        // super, so the activity stays open.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && popupWindow!=null && popupWindow.isShowing()) {
            DebugLog.trace();
            popupWindow.dismiss();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
