/*
 * Long-picture editor that stacks the image URIs chosen in the gallery activity in a LongPicView.
 * In a four-column thumbnail grid, the user can reorder, remove or add images before the view is
 * rendered to a bitmap for the share screen. The bottom panel's visibility serves as the mode
 * flag: showThumbnailList opens the grid and hides the share button. showCountBar closes the grid,
 * shows share and recomputes the view height. removeCollageItem and onActivityResult keep
 * selectedUris in step with the view's bitmap list. The view's load callback dismisses the
 * processing dialog shown on the first start.
 */
package photo.imageditor.beautymaker.collage.grid.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import java.util.ArrayList;
import java.util.Collections;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.application.BeseCollageApplication;
import photo.imageditor.beautymaker.collage.grid.base_libs.util.AdConfig;
import photo.imageditor.beautymaker.collage.grid.lib.anim.ViewAnimationHelper;
import photo.imageditor.beautymaker.collage.grid.lib.bitmapstore.BitmapHolder;
import photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.core.CollageContext;
import photo.imageditor.beautymaker.collage.grid.newsticker.util.TouchEffects;
import photo.imageditor.beautymaker.collage.grid.view.LongpicView.LongPicView;
import photo.imageditor.beautymaker.collage.grid.widget.adapter.CollageImageAdapter;

public class ImageGDDrawActivity
        extends
        FragmentBlurTemplateBaseActivity {

	/**
	 * Passed to ViewAnimationHelper for the panel show and hide animations.
	 */
	private Handler handler = new Handler();

	private ImageView topImage;
	private View shareButton;
	private View confirmButton;

	private FrameLayout adContainer;
	private RecyclerView thumbnailList;
	private ImageView frameIcon;
	private View framerLayout;
	private TextView framerText;
	private TextView picCountText;
	private View countLayout;
	private View bottomLayout;
	private View adView;
	private View centerLayout;
	private TextView selectText;


	private LongPicView longPicView;
	/**
	 * Static flag set from the rendered snapshot height in shareLongPic, for other screens to
	 * read.
	 */
	public static boolean isTallImage = false;
	/**
	 * The list returned by longPicView.getBitmaps; the thumbnail adapter and drag reordering both
	 * act on this list.
	 */
	private ArrayList<CollageContext> bitmapList;
	/**
	 * A shallow copy of the gallery's static list, so adds and removals here leave the gallery's
	 * list untouched.
	 */
	private ArrayList<Uri> selectedUris;
	private CollageImageAdapter thumbAdapter;
	private ItemTouchHelper itemTouchHelper;

	private boolean framerOn = false;
	private boolean isDragging = false;
	/**
	 * Read from the ad-purchase preference; when true, the ad view stays hidden in both modes.
	 */
	private boolean isPurchased = false;

	/**
	 * Request code matched in onActivityResult for the system image picker.
	 */
	private static int pickImageRequestCode = 1;//跳转图片库
	/**
	 * True until the first onStart loads the URIs, so returning from the picker or the share
	 * screen does not reload them.
	 */
	private boolean needsLoad = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_blurcollage_longpic);

		selectedUris = (ArrayList<Uri>) XZGalleryPicActivity.selectedUris.clone();
		// With nothing selected, the user is sent back to the gallery, which also finishes this
		// activity.
		if (selectedUris == null || selectedUris.size() == 0){
			Toast.makeText(ImageGDDrawActivity.this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
			backToGallery();
		}
		logImageCount(selectedUris);

		initViews();
		setupAds();
	}

	private void setupAds() {
		// When purchased, the ad view is removed from the layout; otherwise it is INVISIBLE,
		// keeping its space until showCountBar makes it visible.
		if (AdConfig.getBoolean2(this, AdConfig.AdConfigKey.ISBUY_AD, false)) {
			adView.setVisibility(View.GONE);
		}else {
			adView.setVisibility(View.INVISIBLE);
			try {
				setupAdView();
				if (Build.VERSION.SDK_INT == BeseCollageApplication.baseSize) {
					showAdPlaceholder();
				} else {
					hideAdPlaceholder();
				}
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	private void setupAdView() {
	}

	protected void showAdPlaceholder() {
	}

	protected void hideAdPlaceholder() {
	}

	private void initViews(){
		longPicView = (LongPicView) findViewById(R.id.longpic);

		picCountText = (TextView) findViewById(R.id.numtv);
		centerLayout = findViewById(R.id.centerll);
		adView = findViewById(R.id.collage_ad);
		framerText = (TextView) findViewById(R.id.framertv);
		framerLayout = findViewById(R.id.framerll);
		countLayout = findViewById(R.id.countsc);
		bottomLayout = findViewById(R.id.bottomrl);
		selectText = (TextView) findViewById(R.id.selecttv);
		frameIcon = (ImageView) findViewById(R.id.frameriv);
		thumbnailList = (RecyclerView) findViewById(R.id.myrec);
		topImage = (ImageView) findViewById(R.id.topiv);
		adContainer = (FrameLayout) findViewById(R.id.admob_ad);
		confirmButton = findViewById(R.id.img_confirm);
		shareButton = findViewById(R.id.btn_share);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareLongPic();
			}
		});
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backToGallery();
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCountBar();
			}
		});
		TouchEffects.setQuickBounceAnimation(confirmButton, this);
		centerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showThumbnailList();
			}
		});
		picCountText.setTypeface(BeseCollageApplication.appTypeface);
		framerText.setTypeface(BeseCollageApplication.appTypeface);
		selectText.setTypeface(BeseCollageApplication.appTypeface);
		framerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The view's column mode and the icon toggle together, so framerOn must stay in
				// step with the view.
				longPicView.toggleColumnMode();
				framerOn = !framerOn;
				if (framerOn) {
					frameIcon.setImageResource(R.drawable.longpic_framer_n);
				} else {
					frameIcon.setImageResource(R.drawable.longpic_framer);
				}
			}
		});

		isPurchased = AdConfig.getBoolean2(this, AdConfig.AdConfigKey.ISBUY_AD, false);
		if (isPurchased == true) {
			adView.setVisibility(View.GONE);
		}

		// The dialog shown by showDialogsSafely in onStart is dismissed once the view reports its
		// images are loaded.
		longPicView.setLoad(new LongPicView.LoadListener() {
			@Override
			public void onImagesLoaded() {
				dismissDialogAndFragment();
			}
		});
	}

	/**
	 * Snapshots the long picture into an RGB_565 bitmap, which uses 2 bytes per pixel, hands it to
	 * the share screen through BitmapHolder, and starts that screen.
	 */
	private void shareLongPic(){
		float shareWidth = longPicView.getWidth();
		float shareHeight = longPicView.getHeight();

		// 图片过大时按比例缩小，宽度不低于 800
		if (longPicView.getWidth()*longPicView.getHeight()*2 > (10*1024*1024*2)){
			double rate = (10*1024*1024*2) / ((double)(longPicView.getWidth()*longPicView.getHeight()) * 2);
			rate = Math.sqrt(rate);

			double minWidthRate = 800 /(double)longPicView.getWidth();

			rate = Math.max(rate, minWidthRate);

			shareWidth *= rate;
			shareHeight *= rate;
		}

		Bitmap bitmap = Bitmap.createBitmap((int) shareWidth, (int) shareHeight, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		// Offsets by the current scroll so the drawing starts at what is on screen.
		canvas.translate(-longPicView.getScrollX(), -longPicView.getScrollY());
		longPicView.draw(canvas);
		BitmapHolder.bitmap = bitmap;

		FreedCollageImageDrawActivity.isShareSingleBg = false;
		Intent intent = new Intent(ImageGDDrawActivity.this, ShareFXUtilsActivity.class);
		//判断图片的长宽
		if (BitmapHolder.bitmap.getHeight() > 4000) {
			isTallImage = true;
		} else {
			isTallImage = false;
		}


		startActivity(intent);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();

		if (needsLoad){
			// The dialog is shown before setUriList so it covers the loading that follows.
			showDialogsSafely();
			longPicView.setUriList(selectedUris);
			needsLoad = false;
		}

		framerText.setText(R.string.bottom_2border);
		// Labels are reset on every start so they pick up the locale applied by super.onStart.
		picCountText.setText(selectedUris.size() + " " + getString(R.string.longpic_pics));
		selectText.setText(getString(R.string.longpic_selpic));
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	private void backToGallery(){
		// Reopens the gallery picker with the long-picture flag set, then finishes this screen so
		// it does not stay on the stack.
		Intent intent = new Intent(this, XZGalleryPicActivity.class);
		intent.putExtra("start_activity_key", 102);
		intent.putExtra("max_select_pic_key",20);
		intent.putExtra(BeseCollageApplication.longPicKey, true);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				backToGallery();
				// Returns true, so the key is consumed here and never reaches the base class
				// handler.
				return true;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}

	private void showCountBar(){
		// The panel being gone means count-bar mode is already active, so repeated calls do
		// nothing.
		if (bottomLayout.getVisibility() == View.GONE){
			return;
		}

		if (!isPurchased) {
			adView.setVisibility(View.VISIBLE);
		}

		shareButton.setVisibility(View.VISIBLE);
		ViewAnimationHelper.hideDownDefault(bottomLayout, handler);
		// Recomputes the view height after reorders, removals or additions made in the grid; the
		// count shown is the bitmap list size.
		longPicView.updateHeight();
		picCountText.setText(longPicView.getBitmaps().size() + " " + getString(R.string.longpic_pics));
		topImage.setImageResource(R.drawable.longpic_top2);
	}

	private void showThumbnailList(){
		// Mirror of showCountBar's guard: does nothing when the grid panel is already visible.
		if (bottomLayout.getVisibility() == View.VISIBLE){
			return;
		}

		if (!isPurchased) {
			adView.setVisibility(View.GONE);
		}

		bitmapList = longPicView.getBitmaps();
		// The adapter and touch helper are created once and reused; later opens only show the
		// panel again.
		if (thumbAdapter == null) {
			thumbAdapter = new CollageImageAdapter(bitmapList, this);
			thumbAdapter.setOnCollageImageListener(new CollageImageAdapter.OnCollageImageListener() {
				@Override
				public void onItemClick(CollageContext item) {
					removeCollageItem(item);
				}

				@Override
				public void onAddClick() {
					pickMoreImage();
				}
			});

			thumbnailList.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
			thumbnailList.setAdapter(thumbAdapter);
		}

		if (itemTouchHelper == null) {
			itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
				@Override
				public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
					int dragFlags;
					// 最后一项（添加按钮）不可拖动
					if (viewHolder.getLayoutPosition() == thumbAdapter.getItemCount() - 1) {
						dragFlags = ItemTouchHelper.Callback.makeMovementFlags(0, 0);
					} else {
						// GridLayoutManager extends LinearLayoutManager, so it must be tested
						// first; with the four-column grid used here, items move in all four
						// directions.
						if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
							dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;// 上下左右
						} else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
							dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;// 上下
						} else {
							dragFlags = 0;
						}
						dragFlags = ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0);
					}
					return dragFlags;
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
				public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
					// Refusing moves onto or from the last slot keeps the add button at the end.
					if (target.getLayoutPosition() == thumbAdapter.getItemCount() - 1) {
						return false;
					}
					if (viewHolder.getLayoutPosition() == thumbAdapter.getItemCount() - 1) {
						return false;
					}
					int fromPosition = viewHolder.getAdapterPosition();
					int toPosition = target.getAdapterPosition();

					// Adjacent swaps shift the items in between by one instead of exchanging only
					// the two ends: moving 1 to 3 swaps (1,2) then (2,3), so the former items 2
					// and 3 end at positions 1 and 2.
					if (fromPosition < toPosition) {
						for (int i = fromPosition; i < toPosition; i++) {
							Collections.swap(bitmapList, i, i + 1);
						}
					} else {
						for (int i = fromPosition; i > toPosition; i--) {
							Collections.swap(bitmapList, i, i - 1);
						}
					}

					thumbAdapter.notifyItemMoved(fromPosition, toPosition);

					return true;
				}

				@Override
				public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
				}



				@Override
				public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
					if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
						// Highlights the item while it is dragged; clearView restores
						// transparency.
						viewHolder.itemView.setBackgroundColor(getResources().getColor(R.color.crop_4f));
					}
					super.onSelectedChanged(viewHolder, actionState);
				}

				@Override
				public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
					super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
				}

				@Override
				public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
					super.clearView(recyclerView, viewHolder);
					viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
					// Full refresh after the drag ends, so every cell rebinds to its new position.
					thumbAdapter.notifyDataSetChanged();
				}
			});

			itemTouchHelper.attachToRecyclerView(thumbnailList);
		}

		ViewAnimationHelper.showUp(bottomLayout, handler);
		shareButton.setVisibility(View.GONE);
		topImage.setImageResource(R.drawable.longpic_top1);
	}

	private void pickMoreImage(){
		// Adding stops at cornerSize images; the message's literal "15" is replaced by the actual
		// limit.
		if (selectedUris.size() >= (BeseCollageApplication.cornerSize)) {
			Toast.makeText(ImageGDDrawActivity.this, getString(R.string.cannotaddimg).replace("15", String.valueOf(BeseCollageApplication.cornerSize)), Toast.LENGTH_SHORT).show();
			return;
		}
		// Closes the grid before the picker opens; the chosen image arrives in onActivityResult.
		showCountBar();
		Intent addIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		addIntent.setType("image/*");
		startActivityForResult(addIntent, pickImageRequestCode);
	}

	private void removeCollageItem(CollageContext item){
		// The index is taken before removal because notifyItemRemoved needs the old position;
		// List.remove drops only the first matching URI, keeping the count in step.
		int position = bitmapList.indexOf(item);
		bitmapList.remove(item);
		thumbAdapter.notifyItemRemoved(position);
		selectedUris.remove(item.getUri());
	}

	@Override
	protected void onActivityResult(int request, int result, Intent data) {
		super.onActivityResult(request, result, data);

		// With no result data there is no URI to add.
		if (data == null){
			return;
		}

		if (result == RESULT_OK) {
			if (request == pickImageRequestCode) {
				// Only reachable through the grid's add button, so thumbAdapter exists here; the
				// view, the adapter and selectedUris all gain the new image so the count matches.
				longPicView.addImage(data.getData());
				thumbAdapter.notifyDataSetChanged();
				selectedUris.add(data.getData());
				picCountText.setText(selectedUris.size() + " " + getString(R.string.longpic_pics));
				logImageCount(selectedUris);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the bitmaps held by the long-picture view once the activity is destroyed.
		longPicView.recycleBitmaps();
	}

	private void logImageCount(ArrayList<Uri> array){
		try {
			if (array == null || array.size() == 0) {
				return;
			}

			Bundle param = new Bundle();
			param.putString("longpic", String.valueOf(array.size()));
		} catch (Exception e){
			e.printStackTrace();
		}
	}
}
