/*
 * One pager page for a single sticker pack, showing either a download banner or a four-column grid
 * of the pack's stickers. loadData picks between them from the pack's download state, and
 * showIfReady later switches to the grid once the files are present. Tapping the banner or its
 * button opens a detail screen for the pack.
 */
package photo.imageditor.beautymaker.collage.grid.stickers;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.lib.resource.StickerInfo;
import photo.imageditor.beautymaker.collage.grid.stickers.activity.HotStickerRMActivity;
import photo.imageditor.beautymaker.collage.grid.stickers.adapter.StickerBarAdapter;
import photo.imageditor.beautymaker.collage.grid.stickers.loader.StickerFileUtils;
import photo.imageditor.beautymaker.collage.grid.stickers.loader.StickerItemLoader;
import photo.imageditor.beautymaker.collage.grid.stickers.model.StickerPack;

class CollageStickerViewItem extends BaseView {
    @BindView(R.id.recycleView)
    RecyclerView recyclerView;
    @BindView(R.id.banner)
    ImageView banner;
    @BindView(R.id.banner_root)
    View banner_root;
    @BindView(R.id.download)
    Button download;
    @BindView(R.id.name)
    TextView name;
    private StickerPack stickerPack;
    private StickerBarAdapter.OnStickerClickListener clickListener;

    @OnClick(R.id.download)
    void download() {
        // The button and the banner root lead to the same screen.
        downloadClick();
    }

    @OnClick(R.id.banner_root)
    void downloadClick() {
        // Passes the whole pack plus its name and count as extras under GROUP, NAME and COUNT.
        Intent intent = new Intent(getContext(), HotStickerRMActivity.class);
        intent.putExtra("GROUP", stickerPack);
        intent.putExtra("NAME", stickerPack.getName());
        intent.putExtra("COUNT", stickerPack.getCount());
        getContext().startActivity(intent);
    }


    public CollageStickerViewItem(Context context, StickerPack sp) {
        // The base constructor has already run initView and initData before stickerPack is set, so
        // those hooks must not use it.
        super(context);
        this.stickerPack = sp;
    }

    @Override
    protected void initView() {
        super.initView();
        inflate(getContext(), R.layout.collage_sticker_view_item, this);
        ButterKnife.bind(this);
        // Four columns, scrolling vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    public void setClickListener(StickerBarAdapter.OnStickerClickListener mOnBarViewItemClickListener) {
        this.clickListener = mOnBarViewItemClickListener;
    }

    @Override
    public void loadData() {
        super.loadData();
        // Shows nothing when views are not bound, no pack was given, or the pack's manager is not
        // a StickerItemLoader.
        if (recyclerView == null || stickerPack == null)
            return;
        if (!(stickerPack.getManager() instanceof StickerItemLoader))
            return;
        // Online packs that are not fully downloaded and unpacked show the download banner
        if (stickerPack.isOnline() && (!stickerPack.isOnline() || !StickerFileUtils.isZipComplete(stickerPack) || !StickerFileUtils.isUnzipped(stickerPack))) {
            banner_root.setVisibility(View.VISIBLE);

            name.setText(stickerPack.getName());
            // The banner image is cached on disk in both its source and transformed forms.
            Glide.with(getContext().getApplicationContext()).load(stickerPack.getBanner())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.img_group_placeholder))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(banner);
            download.setText("Download");
        } else {
            // Offline packs, and online packs whose zip is complete and unpacked, go straight to
            // the grid.
            showStickers();
        }
    }

    private void showStickers() {
        // Posted to this view's queue so the adapter is set on the main thread even when the call
        // comes from another thread.
        post(new Runnable() {
            @Override
            public void run() {
                // The manager's items are read when the runnable runs, not when loadData was
                // called.
                StickerBarAdapter stickerBarAdapter = new StickerBarAdapter(getContext(), stickerPack.getManager().getItems());
                stickerBarAdapter.setOnItemClickListener(clickListener);
                stickerBarAdapter.setOnSelectListener(new StickerBarAdapter.OnStickerSelectListener() {
                    @Override
                    public void onStickerSelect(StickerInfo stickerInfo) {

                        // Only logs the pack name when a sticker is chosen.
                        Log.e("===贴纸打点==", "==" + stickerPack.getName());
                    }
                });

                recyclerView.setAdapter(stickerBarAdapter);
                // The banner is hidden once the grid is in place.
                banner_root.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Switches to the grid under the same readiness rule loadData uses; if the pack is still not
     * ready the page is left as it is.
     */
    public void showIfReady() {
        if (stickerPack == null)
            return;
        if (!stickerPack.isOnline() || (stickerPack.isOnline() && StickerFileUtils.isZipComplete(stickerPack) && StickerFileUtils.isUnzipped(stickerPack))) {
            showStickers();
        }
    }
}
