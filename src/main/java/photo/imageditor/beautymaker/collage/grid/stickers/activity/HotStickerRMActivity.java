/*
 * Shows one sticker pack's banner, name and thumbnail grid, and drives a single button through the
 * states Download, Downloading with a progress bar, Apply and Try Again. A tap checks the pack's
 * files through StickerFileUtils. A pack with no complete archive is downloaded and then unzipped
 * by way of a message to the handler. A complete archive that is not yet unpacked is only
 * unzipped. An unpacked pack is applied. A finished unzip posts the pack on the default
 * MessageBus, and an apply posts it on the "StickerStoreDetailActivityBack" bus after opening the
 * screen chosen by sourceType.
 */
package photo.imageditor.beautymaker.collage.grid.stickers.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.Serializable;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.activity.BlueCollageHomeActivity;
import photo.imageditor.beautymaker.collage.grid.activity.FreedCollageImageDrawActivity;
import photo.imageditor.beautymaker.collage.grid.activity.ImageJXActivity;
import photo.imageditor.beautymaker.collage.grid.lib.share.ShareHelper;
import photo.imageditor.beautymaker.collage.grid.stickers.StickerActionListener;
import photo.imageditor.beautymaker.collage.grid.stickers.MessageBus;
import photo.imageditor.beautymaker.collage.grid.stickers.adapter.StickerDetailAdapter;
import photo.imageditor.beautymaker.collage.grid.stickers.loader.StickerFileUtils;
import photo.imageditor.beautymaker.collage.grid.stickers.model.StickerPack;

public class HotStickerRMActivity extends BaseFragmentActivity {

    /**
     * Static, so one value is shared by every instance of this screen. download() reads it to pick
     * the screen opened on Apply: 2, 3 and 5 each open one, and 1 or any other value opens
     * nothing.
     */
    public static int sourceType = 1;
    @BindView(R.id.download)
    TextView download;
    @BindView(R.id.recycleView)
    RecyclerView recyclerView;
    @BindView(R.id.banner)
    ImageView banner;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.material_progress)
    ProgressBar progressBar;
    /**
     * Pack shown here, set in onCreate from the launching intent; it stays null when the intent
     * carries no StickerPack.
     */
    private StickerPack group;
    /**
     * The no-argument Handler binds to the thread that builds the activity, so the download flow
     * below starts from that thread's message loop. onDestroy empties its queue.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10011) {
                // Disabling the button first stops a second tap from starting another download.
                // The success and error callbacks turn it back on; progress updates do not.
                download.setClickable(false);
                download.setBackgroundColor(Color.TRANSPARENT);
                download.setTextColor(getResources().getColor(R.color.white));
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                download.setText("Downloading");
                // When the download listener's onReset fires, the unzip starts. onSelect carries a
                // progress value straight into the bar, and onError leaves Try Again so that a tap
                // re-enters download().
                StickerFileUtils.downloadGroup(group, new StickerActionListener() {
                    @Override
                    public void onReset() {
                        StickerFileUtils.unzipGroup(group, new StickerActionListener() {
                            @Override
                            public void onReset() {
                                download.setText("Apply");
                                download.setClickable(true);
                                download.setTextColor(getResources().getColor(R.color.white));
                                download.setBackgroundResource(R.drawable.btn_download_big);
                                // Same post as the unzip-only path in download(), so both ways of
                                // finishing an unzip notify the default bus alike.
                                MessageBus.getDefault().post(group);
                            }

                            @Override
                            public void onError(Error error) {
                                download.setClickable(true);
                                download.setTextColor(getResources().getColor(R.color.white));
                                download.setText("Try Again");
                            }

                            @Override
                            public void onSelect(int i) {
                            }
                        });
                    }

                    @Override
                    public void onError(Error error) {
                        download.setClickable(true);
                        download.setText("Try Again");
                    }

                    @Override
                    public void onSelect(int progress) {
                        download.setBackgroundColor(Color.TRANSPARENT);
                        progressBar.setProgress(progress);
                        download.setTextColor(getResources().getColor(R.color.white));
                        download.setText("Downloading");
                    }
                });
            }
        }
    };

    @OnClick(value = {R.id.btn_back})
    void backBtnClick() {
        finish();
    }

    @OnClick(value = {R.id.btn_share})
    void shareBtnClick() {
        ShareHelper.shareApp(this, "share with");
    }

    /**
     * isZipComplete is tested first, so a missing or partial archive always leads to a download,
     * even when unpacked files already exist.
     */
    @OnClick(value = {R.id.download})
    void download() {
        if (StickerFileUtils.isZipComplete(group)) {
            if (!StickerFileUtils.isUnzipped(group)) {
                // Unpacks an archive already on disk. No progress is shown, and the outcome
                // returns the button to Apply or Try Again.
                StickerFileUtils.unzipGroup(group, new StickerActionListener() {
                    @Override
                    public void onReset() {
                        download.setClickable(true);
                        download.setText("Apply");
                        download.setTextColor(getResources().getColor(R.color.white));
                        download.setBackgroundResource(R.drawable.btn_download_big);
                        MessageBus.getDefault().post(group);
                    }

                    @Override
                    public void onError(Error error) {
                        download.setClickable(true);
                        download.setBackgroundResource(R.drawable.btn_download_big);
                        download.setTextColor(getResources().getColor(R.color.white));
                        download.setText("Try Again");
                    }

                    @Override
                    public void onSelect(int i) {
                    }
                });
            } else if (getIntent() != null) {
                // Cases 2 and 5 bring an editor screen forward with CLEAR_TOP and SINGLE_TOP,
                // which removes activities above it. Case 3 starts the home screen with extras
                // naming the pack. The bus post below follows in every case.
                switch (sourceType) {
                    case 1:
                        break;
                    case 2:
                        Intent intent = new Intent(this, FreedCollageImageDrawActivity.class);
                        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                        break;
                    case 3:
                        Intent homeIntent = new Intent(this, BlueCollageHomeActivity.class);
                        homeIntent.putExtra("new_intent", "collage");
                        homeIntent.putExtra("sticker_group_name", group.getName());
                        startActivity(homeIntent);
                        break;
                    case 5:
                        startActivity(new Intent(this, ImageJXActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                        break;
                }
                MessageBus.getBus("StickerStoreDetailActivityBack").post(group);
            } else {
                MessageBus.getBus("StickerStoreDetailActivityBack").post(group);
            }
        } else if (group.getIs_paid() == null || !group.getIs_paid().equals("1")) {
            // A paid flag of "1" takes the same path as null or any other value, so both send the
            // download message.
            handler.sendEmptyMessage(10011);
        } else {
            handler.sendEmptyMessage(10011);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_layout_sticker_store_detail_activity);
        // Binding must follow setContentView, because the view lookups search the layout just set.
        ButterKnife.bind(this);
        // getSerializableExtra gives null when GROUP is absent. The instanceof check turns that,
        // and any other type, into a null group, and the early return then leaves the screen
        // unfilled.
        Serializable serializable = getIntent().getSerializableExtra("GROUP");
        if (serializable instanceof StickerPack) {
            group = (StickerPack) serializable;
        }
        if (group == null) {
            return;
        }
        // The NAME and COUNT extras overwrite the pack's own fields. A missing COUNT gives 0, and
        // the grid then shows no items.
        group.setName(getIntent().getStringExtra("NAME"));
        group.setCount(getIntent().getIntExtra("COUNT", 0));
        Glide.with(this)
                .load(group.getBanner())
                .apply(new RequestOptions().placeholder(R.drawable.img_sticker_placeholder))
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(banner);
        name.setText(group.getName());

        StickerDetailAdapter ad = new StickerDetailAdapter(this, group);
        recyclerView.setAdapter(ad);
        // Four thumbnails per row; a count of 10 gives rows of 4, 4 and 2.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);

        // Both checks must pass to show Apply. A complete archive that is not yet unpacked still
        // shows Download, and tapping it only unzips.
        if (StickerFileUtils.isZipComplete(group) && StickerFileUtils.isUnzipped(group)) {
            download.setText("Apply");
            download.setTextColor(getResources().getColor(R.color.white));
            download.setBackgroundResource(R.drawable.btn_download_big);
        } else {
            download.setText("Download");
            download.setTextColor(getResources().getColor(R.color.bg_line_f5));
            download.setBackgroundResource(R.drawable.btn_chushi_big);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping queued messages keeps a pending 10011 from starting a download after the
        // activity is gone. A download already under way in StickerFileUtils is not stopped here.
        if (handler != null) {
            handler.removeCallbacks(null);
            handler.removeCallbacksAndMessages(null);
        }
    }
}
