/*
 * Shows the finished collage held in BitmapHolder.bitmap, saves it to the app directory as soon as
 * the screen opens, then lets the user view or share the saved file. onCreate sets up the window
 * and views, and initViews starts the first save. ImageSaver reports back through SaveCallback,
 * which stores savePath and posts the view changes to handler. The thumbnail tap and the share
 * button both do nothing until that callback has set savePath, and onDestroy clears the shared
 * bitmap reference while it is still usable.
 */
package photo.imageditor.beautymaker.collage.grid.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.UriUtils;
import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.File;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.application.BeseCollageApplication;
import photo.imageditor.beautymaker.collage.grid.cropview.CropImageView;
import photo.imageditor.beautymaker.collage.grid.dialog.ShareDialog;
import photo.imageditor.beautymaker.collage.grid.lib.bitmapstore.BitmapHolder;
import photo.imageditor.beautymaker.collage.grid.lib.io.bitmap.gallery.GalleryInserter;
import photo.imageditor.beautymaker.collage.grid.lib.io.bitmap.save.ImageSaver;
import photo.imageditor.beautymaker.collage.grid.lib.io.bitmap.save.SaveCallback;
import photo.imageditor.beautymaker.collage.grid.lib.io.bitmap.save.SaveDirectory;
import photo.imageditor.beautymaker.collage.grid.lib.util.DensityUtil;
import photo.imageditor.beautymaker.collage.grid.newsticker.util.TouchEffects;
import photo.imageditor.beautymaker.collage.grid.widget.adapter.ShareAdapter;

public class ShareFXUtilsActivity extends FragmentBlurTemplateBaseActivity{

	private ShareAdapter shareAdapter;

	private ShareDialog shareDialog;

	private View rootLayout;

	private ImageView saveImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// Adds the fullscreen flag with |= so any window flags already set are kept.
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs);
		setContentView(R.layout.activity_share_view_new);

		hideSystemUi2();

		// Without a usable bitmap there is nothing to save or preview; finish() only schedules
		// closing, so the rest of onCreate still runs, which is why the preview block below checks
		// the bitmap again.
		if (BitmapHolder.bitmap == null || BitmapHolder.bitmap.isRecycled()) {
			Toast.makeText(ShareFXUtilsActivity.this,
					ShareFXUtilsActivity.this.getText(R.string.warning_failed_save), Toast.LENGTH_LONG).show();
			finish();
		}

		initViews();


		if(BitmapHolder.bitmap != null && !BitmapHolder.bitmap.isRecycled()) {

			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// The thumbnail comes from an in-memory JPEG re-encode at quality 50, which Glide
				// decodes and scales to a 90dp square; the saved file is written separately by
				// ImageSaver.
				BitmapHolder.bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
				byte[] imgByteArray = baos.toByteArray();

				int dp90 = DensityUtil.dip2px(ShareFXUtilsActivity.this, 90);
				Glide.with(ShareFXUtilsActivity.this.getApplicationContext()).load(imgByteArray).override(dp90, dp90).into(saveImage);
			} catch (Exception e) {
				e.printStackTrace();
				// If compressing or the Glide load throws, show the full bitmap directly instead.
				try {
					saveImage.setImageBitmap(BitmapHolder.bitmap);
				} catch (Exception e2) {
					Toast.makeText(ShareFXUtilsActivity.this, "there are some error occured ",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Set to false once the automatic save in initViews starts, so the save button's listener does
	 * not start another save.
	 */
	private boolean canSave = true;

	private void initViews() {

		this.rootLayout = findViewById(R.id.root_layout);

		View saveLayout = findViewById(R.id.save_rl);
		saveLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (canSave) {
					startSave();
					canSave = false;
				}
			}
		});
		// the image is saved right away when the screen opens
		startSave();
		canSave = false;
		TouchEffects.setBounceAnimation(saveLayout, ShareFXUtilsActivity.this.getApplicationContext());
		((TextView)findViewById(R.id.save_tv)).setTypeface(BeseCollageApplication.appTypeface);
		((TextView)findViewById(R.id.save_tv_2)).setTypeface(BeseCollageApplication.appTypeface);
		((TextView)findViewById(R.id.share_to_tv)).setTypeface(BeseCollageApplication.appTypeface);

		findViewById(R.id.tv_share_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareImage();
			}
		});

		this.saveImage = (ImageView)findViewById(R.id.save_image);
		this.saveImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// savePath stays null until SaveCallback.onSaved runs, so a tap before the save
				// completes is ignored.
				if (savePath == null) {
					return;
				}

				// Tall images open in SharePicActivity and others in ShareImagePicActivity; both
				// receive the saved file path under the "shareUri" extra.
				if(ImageGDDrawActivity.isTallImage) {
					Intent intent = new Intent(ShareFXUtilsActivity.this, SharePicActivity.class);
					intent.putExtra("shareUri", savePath);
					startActivity(intent);
				} else {
					Intent intent = new Intent(ShareFXUtilsActivity.this, ShareImagePicActivity.class);
					intent.putExtra("shareUri", savePath);
					startActivity(intent);
				}
			}
		});

		this.shareDialog = new ShareDialog(ShareFXUtilsActivity.this,R.style.MyShareDialog);
		findViewById(R.id.save_back_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		findViewById(R.id.save_back_home).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clears the cached crop image and asks the application to finish the "One" and
				// "Two" activity groups before opening the home screen and closing this one.
				CropImageView.cachedImage = null;
				BeseCollageApplication.finishAllActivities("One");
				BeseCollageApplication.finishAllActivities("Two");
				startActivity(new Intent(ShareFXUtilsActivity.this, BlueCollageHomeActivity.class));
				finish();
			}
		});
		TouchEffects.setPressAlpha(findViewById(R.id.save_back_home));

		View awardAdView = LayoutInflater.from(ShareFXUtilsActivity.this).inflate(R.layout.activity_share_award_ad, null);
		((TextView) awardAdView.findViewById(R.id.award_name)).setTypeface(BeseCollageApplication.appTypeface);


		FrameLayout.LayoutParams adPgLP = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		adPgLP.leftMargin = DensityUtil.dip2px(BeseCollageApplication.appContext, 10);
		adPgLP.rightMargin = DensityUtil.dip2px(BeseCollageApplication.appContext, 10);

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}
	
	@Override
	protected void onPause() {

		super.onPause();
	}



	@Override
	public void onDestroy(){
		// Only the static reference is dropped; the bitmap itself is not recycled here.
		if(BitmapHolder.bitmap != null && !BitmapHolder.bitmap.isRecycled()) {
         	BitmapHolder.bitmap = null;
        }
		this.shareAdapter = null;
		super.onDestroy();
	}

	/**
	 * The single save entry point used by initViews and the save button; it always requests
	 * quality 100.
	 */
	public void startSave() {

		saveBitmapWithQuality(100);
	}

	private Handler handler = new Handler();
	private String savePath;


	/**
	 * Save photo to file
	 */
	public void saveBitmapWithQuality(int quality) {
		// Exceptions thrown while starting the save show a failure toast here; failures reported
		// later arrive through SaveCallback.onFailed instead.
		try {

			saveBitmapToFile();

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(ShareFXUtilsActivity.this,
					ShareFXUtilsActivity.this.getText(R.string.warning_failed_save), Toast.LENGTH_LONG).show();
		}
	}


	public void saveBitmapToFile() {

		// The home button is shown as soon as a save starts, before its outcome is known.
		findViewById(R.id.save_back_home).setVisibility(View.VISIBLE);

		Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

		// Uses PNG when FreedCollageImageDrawActivity.isShareSingleBg is set, otherwise JPEG.
		if (FreedCollageImageDrawActivity.isShareSingleBg) {

			format = Bitmap.CompressFormat.PNG;
		}

		//save image.
		ImageSaver.saveBitmap(this, BitmapHolder.bitmap, SaveDirectory.APPDIR ,format, new SaveCallback() {
			@Override
			public void onSaved(String path, Uri uri) {
				// savePath is written in the callback itself, so it is already set when the posted
				// runnable checks it.
				savePath = path;
				new StringBuilder().append("Save process - Save Path : ").append(savePath);
				// handler was created when the activity was constructed, so posting to it runs the
				// view updates on that thread's looper.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if(savePath != null) {

							// Puts the mask over the thumbnail, swaps save_rl for save_rl_2 and
							// relabels the save text as saved.
							findViewById(R.id.save_image_mask).setVisibility(View.VISIBLE);
							findViewById(R.id.save_rl).setVisibility(View.INVISIBLE);
							findViewById(R.id.save_rl_2).setVisibility(View.VISIBLE);

							TextView tv = (TextView)findViewById(R.id.save_tv);
							tv.setTypeface(BeseCollageApplication.appTypeface);
							tv.setText(getString(R.string.saved));

							Toast.makeText(ShareFXUtilsActivity.this, getString(R.string.save) + ":" + savePath, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}

			@Override
			public void onFailed(final Exception e) {
				e.printStackTrace();
				// The failure toast is posted through handler, just like the success path.
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(ShareFXUtilsActivity.this, ShareFXUtilsActivity.this.getText(R.string.warning_failed_save), Toast.LENGTH_LONG).show();
					}
				});
			}
		});
	}

	public void insertIntoGallery() {

		GalleryInserter.insertBitmap(this, BitmapHolder.bitmap, true);
	}

	public void shareImage() {
		if (savePath != null) {
			// Turns the saved file path into the Uri sent as EXTRA_STREAM; nothing happens if the
			// save has not finished.
			Uri uriFromFile = UriUtils.file2Uri(new File(savePath));
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			shareIntent.putExtra(Intent.EXTRA_STREAM, uriFromFile);
			startActivity(Intent.createChooser(shareIntent, "share to"));
		}
	}

	/**
	 * Between Honeycomb and KitKat, both exclusive, this hides the navigation and status bars;
	 * from KitKat on it adds immersive sticky mode so a swipe shows the bars only briefly. At
	 * Honeycomb and below no flags are set.
	 */
	protected void hideSystemUi2() {
		if((Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			//for new api versions.
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}
}
