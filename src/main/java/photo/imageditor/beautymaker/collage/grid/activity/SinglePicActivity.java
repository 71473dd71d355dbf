/*
 * Runs a photo picker screen with one pager tab per MediaStore image folder, plus a leading "all"
 * tab, where each page is a SinglePicFragment. Picks collect in the static selectedUris list,
 * which is shown as a horizontal thumbnail strip with a count. The launching intent's start type
 * and flags set maxSelect and decide where a pick goes. Single-pick modes return a result or open
 * an editor at once, while multi-pick modes collect picks until the next button opens the collage
 * screen with the URIs as strings. The camera (request code 6) and the system content picker
 * (request code 9) also feed picks through handlePickedUri. Storage and camera permission requests
 * share request code 10.
 */
package photo.imageditor.beautymaker.collage.grid.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.debug.log.DebugLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.application.BeseCollageApplication;
import photo.imageditor.beautymaker.collage.grid.cropview.CropImageView;
import photo.imageditor.beautymaker.collage.grid.cropview.util.FileUtils;
import photo.imageditor.beautymaker.collage.grid.loader.CollageLoader;
import photo.imageditor.beautymaker.collage.grid.lib.anim.EventTracker;
import photo.imageditor.beautymaker.collage.grid.mediapicker.MediaClearListener;
import photo.imageditor.beautymaker.collage.grid.mediapicker.MediaItem;
import photo.imageditor.beautymaker.collage.grid.mediapicker.MediaOptions;
import photo.imageditor.beautymaker.collage.grid.mediapicker.MediaPickerListener;
import photo.imageditor.beautymaker.collage.grid.newsticker.util.TouchEffects;
import photo.imageditor.beautymaker.collage.grid.widget.PagerSlidingTabStrip;
import photo.imageditor.beautymaker.collage.grid.widget.adapter.GallerySelectedAdapter;
import photo.imageditor.beautymaker.collage.grid.widget.newbgview.WrapContentLinearLayoutManager;

/**
 * Receives selection callbacks from the pages through MediaPickerListener and MediaClearListener;
 * the back stack callback is left empty.
 */
public class SinglePicActivity extends FragmentBlurTemplateBaseActivity implements FragmentManager.OnBackStackChangedListener, MediaPickerListener, MediaClearListener{

	/**
	 * Static, so the selection outlives an instance; thumbAdapter is built over this same list, so
	 * each add or remove is followed by an adapter notification.
	 */
	public static ArrayList<Uri> selectedUris=new ArrayList<Uri>();
	/**
	 * Only the starting value of maxSelect; onCreate replaces it with the intent extra, whose own
	 * default is 20.
	 */
	public final int defaultLimit = 10;
	public final int columnCount = 2;
	public final int pageSize=6;
	private PagerSlidingTabStrip tabStrip;
	private ViewPager pager;
	private View nextButton,galleryButton;
	private Uri cameraUri = null;
	private RecyclerView recyclerView;
	private LinearLayout coverLayout;
	private ImageView coverImage;
	private View bottomBar;
	PicPagerAdapter pagerAdapter;
	private GallerySelectedAdapter thumbAdapter;
	private TextView countText,selectedText;
	/**
	 * Static, so it keeps the last value set by any instance; each instance resets it on create,
	 * and again to false on resume for start type 102.
	 */
	private static boolean bottomBarHidden =false;
	public static boolean isBottomBarHidden() {
		return 	bottomBarHidden;
	}
	/**
	 * Extra key read into selectId, and only when the start type is 2.
	 */
	public final String selectIdKey = "select_id_key";
	private boolean enabled = true;
	private boolean hasFixedLimit;
	/**
	 * Set in onCreate: the "max_select_pic_key" extra (default 20), forced to 1 for start types 3,
	 * 11 and 12, and cornerSize when hasFixedLimit is true; a value of 1 turns the camera and
	 * gallery picks into single-pick flows.
	 */
	private int maxSelect = defaultLimit;
	/**
	 * Entry i feeds pager position i, for both the tab title and the fragment's album path; index
	 * 0 is the "all" entry added in initViews.
	 */
	private ArrayList<String> albumPaths;
	
	/**
	 * The launch runs 200 ms after the tap; launched makes a second tap posted within that window
	 * return early instead of opening a second screen.
	 */
	private View.OnClickListener nextClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
					if (launched)
						return;
					// The URIs are turned into strings because the next screen receives them as a
					// string list extra.
					ArrayList<String> results = new ArrayList<String>();
					for (Uri uri : selectedUris) {
						results.add(uri.toString());
					}
					// A fixed limit opens ImageGDDrawActivity with no extras; otherwise only start
					// types 1 and 102 launch anything, and other types leave the tap without
					// effect.
					if(hasFixedLimit){
						startActivity(new Intent(SinglePicActivity.this,ImageGDDrawActivity.class));
						launched = true;
						finish();
					}else if(startType == 1||startType == 102){
						Intent intent = new Intent(SinglePicActivity.this,
								FreedCollageImageDrawActivity.class);
						intent.putStringArrayListExtra("uris", results);
						intent.putExtra("image_Number", results.size());
						// The diyKey flag is passed on unchanged, and the sticker group name only
						// when the launching intent carries one.
						boolean isFromExternal = getIntent().getBooleanExtra(BeseCollageApplication.diyKey, false);
						intent.putExtra(BeseCollageApplication.diyKey, isFromExternal);
						String categoryName = getIntent().getStringExtra("sticker_group_name");
						if (categoryName != null) {
							intent.putExtra("sticker_group_name", categoryName);
						}
						startActivity(intent);
						launched = true;
						finish();
					}
                }
            }, 200);
		}
	};
	/**
	 * One slot per pager position, filled by getItem; onDestroy calls refreshGrid on each non-null
	 * entry.
	 */
	private ArrayList<SinglePicFragment> fragments = new ArrayList<SinglePicFragment>();
	/**
	 * Posts the limit toasts and the initViews rerun after a permission grant; onDestroy removes
	 * its pending posts and then sets it to null.
	 */
	private Handler handler = new Handler();

	/**
	 * Read from the diyKey extra in initViews; it selects the unchanged gallery_selected2 label
	 * and the selectmorethan12 toast.
	 */
	private boolean isTwelveLimit = false;
	private boolean fromExternal = false;
	public int getMaxSelect()
	{
		return maxSelect;
	}


	public boolean isFromExternal() {
		return fromExternal;
	}

	/**
	 * Creates a fragment per album path and remembers the visible one, so refreshCurrentPage can
	 * reach it.
	 */
	class PicPagerAdapter extends FragmentPagerAdapter {

		SinglePicFragment currentFragment;

		public PicPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Each page allows several photos and no videos, starts with an empty preselection,
			// and takes its position's album path and the maxSelect value current at the time the
			// page is created.
			SinglePicFragment fragment = SinglePicFragment.newInstance(new MediaOptions.Builder()
					.setMultiplePhotos(true)
					.setMultipleVideos(false)
					.selectPhoto()
					.setSelectedMedia(new ArrayList()).build(),
					albumPaths.get(position), maxSelect, null);
			// set needs a slot at this position; getCount appends nulls to fragments before the
			// pager asks for items.
			fragments.set(position, fragment);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String path = albumPaths.get(position);
			// Gives the last path segment, e.g. "/storage/emulated/0/DCIM/Camera" gives "Camera";
			// "all" has no slash, so lastIndexOf gives -1 and substring(0) returns "all".
			return path.substring(path.lastIndexOf("/") + 1, path.length());
		}

		@Override
		public int getCount() {
			for (int i = 0; i < albumPaths.size(); i++) {
				fragments.add(null);
			}
			return albumPaths.size();
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			// ViewPager calls this with the page being shown, so currentFragment follows the
			// visible tab.
			currentFragment = (SinglePicFragment) object;
			super.setPrimaryItem(container, position, object);
		}

		public SinglePicFragment getCurrentFragment() {
			return currentFragment;
		}
	}

	private  int selectId = 0;
	/**
	 * Set right after a launch that finishes this screen; the next-button runnable checks it.
	 */
	private boolean launched = false;
	private int startType = 1;
	/**
	 * A scratch list, cleared and refilled on each multi-pick callback before its URIs are
	 * appended.
	 */
	private ArrayList<MediaItem> pendingItems = new ArrayList<MediaItem>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blurcollage_singlepic);

		final Intent data = getIntent();
		if(null != data) {
			startType = getIntent().getIntExtra(
					"start_activity_key", 1);
			maxSelect = data.getIntExtra("max_select_pic_key", 20);// 20张图
			
			if (startType == 2) {
				selectId = data.getIntExtra(selectIdKey, 0);
			} else if (startType == 3
					|| startType == 11
					|| startType == 12) {
				maxSelect = 1;
			}
		}
		fromExternal = getIntent().getBooleanExtra(
				BeseCollageApplication.onePicKey,
				false);
		hasFixedLimit = getIntent().getBooleanExtra(
				BeseCollageApplication.longPicKey,
				false);
		// This overrides every value set above, including the 1 forced for start types 3, 11 and
		// 12.
		if (hasFixedLimit) {
			maxSelect = BeseCollageApplication.cornerSize;
		}

		initViews();
		bottomBarHidden = false;
		// Single-pick and onePicKey launches hide the bottom bar and zero the pager's bottom
		// margin so the grid fills the space; this casts the pager's params to
		// RelativeLayout.LayoutParams.
		if(maxSelect == 1||getIntent().getBooleanExtra(
				BeseCollageApplication.onePicKey,
				false)){
			bottomBar.setVisibility(View.GONE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)pager.getLayoutParams();
			params.bottomMargin = 0;
			pager.setLayoutParams(params);
			bottomBarHidden = true;
		}
		Thread mThead = new Thread() {
			CollageLoader loader = CollageLoader.getInstance(getApplication());
		};
		mThead.start();

		// Resets a static flag of ImageGDDrawActivity each time this screen is created.
		ImageGDDrawActivity.isTallImage = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(startType == 102){
			nextButton.setOnClickListener(nextClickListener);
			nextButton.setVisibility(View.VISIBLE);
			String count = "0";
			if(SinglePicActivity.selectedUris!=null)
				count = String.valueOf(SinglePicActivity.selectedUris.size());
			countText.setText("(" + count + ")");
			bottomBarHidden = false;
		}
		
		if(SinglePicActivity.selectedUris!=null){
			if(startType == 102&&!getIntent().getBooleanExtra(
					BeseCollageApplication.onePicKey,
					false)){
				nextButton.setOnClickListener(nextClickListener);
				nextButton.setVisibility(View.VISIBLE);
				String count = "0";
				if(SinglePicActivity.selectedUris!=null)
					count = String.valueOf(SinglePicActivity.selectedUris.size());
				countText.setText("(" + count + ")");
			}
			
			if(getIntent().getBooleanExtra(
					BeseCollageApplication.onePicKey,
					false)){
				SinglePicActivity.selectedUris.clear();
			}
		}

	}
	@Override
	 protected void onRestart() {
		 super.onRestart();
		 if(SinglePicActivity.selectedUris.size()>0){
			 thumbAdapter.notifyDataSetChanged();
		 }
	 }
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Flushes the shared event tracker each time the screen leaves view.
		EventTracker.getInstance().flush();
	}
	@Override
	protected void onDestroy() {
		for (SinglePicFragment fragment : fragments) {
			if (fragment != null)
				fragment.refreshGrid();
		}
		fragments.clear();
		Glide.get(getApplicationContext()).clearMemory();
		Glide.get((Context) this).clearMemory();
		if(handler != null)
			handler.removeCallbacksAndMessages(null);
		handler = null;
		thumbAdapter.recycleBitmaps();
        System.gc();
		System.runFinalization();
		super.onDestroy();
	}
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
	/**
	 * Looks up the views and wires their listeners. onRequestPermissionsResult runs it again after
	 * a storage grant, which reloads albumPaths and sets a new pager adapter.
	 */
	private void initViews() {
		isTwelveLimit = getIntent().getBooleanExtra(
				BeseCollageApplication.diyKey,
				false);
		View back = findViewById(R.id.gallery_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		TouchEffects.setPressAlphaWithTarget(back, findViewById(R.id.btn_collage_back));
		nextButton = findViewById(R.id.gallery_next);
		TouchEffects.setBounceAnimation(nextButton,SinglePicActivity.this);
		bottomBar = findViewById(R.id.gallery_bottom_bar);
		
		coverLayout = (LinearLayout) findViewById(R.id.cover_ll);
		coverImage = (ImageView) findViewById(R.id.cover_img);
		// The overlay closes on finger up; returning true takes every touch, so the grid below
		// gets none while the overlay is shown.
		coverImage.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(arg1.getAction()==MotionEvent.ACTION_UP){
					coverLayout.setVisibility(View.GONE);
				}
				return true;
			}
		});
		
		ImageView next = (ImageView)findViewById(R.id.iv_next);
		next.setImageResource(R.drawable.gallery_next);
		
		View btnGet = findViewById(R.id.btn_gallery_camera);
		btnGet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A limit of one bypasses the selection limit; handlePickedUri then finishes instead
				// of adding to the selection.
				if(selectedUris.size() >= maxSelect && maxSelect != 1){
					// The toast is posted through handler rather than shown inside the click.
					handler.post(new Runnable() {
						public void run() {
							showLimitReached();
						}
					});
					return;
				}
				// Returns false while a permission request is in flight; the camera opens once it
				// is granted.
				if (!checkStoragePermission(Manifest.permission.CAMERA))
					return;

				openCamera();
			}

		});
		// Applies the same limit check as the camera button, then opens the system picker for
		// images under request code 9; a failure to start it, for example no matching app, is only
		// printed.
		galleryButton = findViewById(R.id.btn_gallery);
		TouchEffects.setPressAlphaWithTarget(galleryButton, findViewById(R.id.btn_gallery_native));
		galleryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(selectedUris.size() >= maxSelect && maxSelect != 1){
					showLimitReached();
					return;
				}
				try {
				    Intent intent = new Intent(Intent.ACTION_GET_CONTENT, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				    intent.setType("image/*");
                    startActivityForResult(intent, 9);
				} catch (Exception e) {
				    e.printStackTrace();
                }
			    
			}

		});
		countText = (TextView) findViewById(R.id.gallery_num);
		selectedText = (TextView) findViewById(R.id.tv_selected);
		// With diyKey the label is used as is; with a fixed limit, every occurrence of the text of
		// defaultGap - 1 is replaced. For example, with defaultGap 5 and maxSelect 8, each "4"
		// becomes "8".
		if (isTwelveLimit) {
			selectedText.setText(getResources()
					.getText(R.string.gallery_selected2).toString());
		} else if(hasFixedLimit){
			selectedText.setText(getResources()
					.getText(R.string.gallery_selected2).toString().replace(String.valueOf(BeseCollageApplication.defaultGap - 1), String.valueOf(maxSelect)));
		}
		countText.setTypeface(BeseCollageApplication.appTypeface);
		selectedText.setTypeface(BeseCollageApplication.appTypeface);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.indicator);
		pager = (ViewPager) findViewById(R.id.pager);

		// "all" is placed first so the first tab and its fragment get that entry instead of a
		// folder path.
		albumPaths = loadAlbumPaths();
		albumPaths.add(0, "all");
		pagerAdapter = new PicPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
		tabStrip.setViewPager(pager);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		View deleteBtn = findViewById(R.id.gallery_delete);
		// Acts only on a non-empty selection: it clears the list, resets the count, hides the next
		// button through onSelectionEmpty, and redraws the visible page against the empty list.
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(selectedUris.size()>0){
					selectedUris.clear();
					countText.setText("(0)");
					thumbAdapter.notifyDataSetChanged();
					onSelectionEmpty();
				
					refreshCurrentPage();
				}
			}
		});
		recyclerView = (RecyclerView)findViewById(R.id.gallery_recycler_view);
		recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
			@Override
			public void onRequestDisallowInterceptTouchEvent(boolean b) {

			}

			// A second finger going down is intercepted, which takes multi-touch gestures away
			// from the thumbnails; every other action returns false and passes through.
			@Override
			public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
				final int action = e.getAction();
				switch (action & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:

						break;
					case MotionEvent.ACTION_POINTER_DOWN: {
						return true;
					}
					case MotionEvent.ACTION_MOVE: {

					}
					break;
					case MotionEvent.ACTION_UP:
						break;
					case MotionEvent.ACTION_POINTER_UP:

						break;
				}
				return false;
			}

			@Override
			public void onTouchEvent(RecyclerView rv, MotionEvent e) {

			}
		});

		// Orientation 0 is LinearLayoutManager's horizontal, with no reversed layout.
		recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, 0, false));
        thumbAdapter=new GallerySelectedAdapter(this,selectedUris);
        thumbAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A tap removes a thumbnail only while the strip is not scrolling and the index is
                // inside the list; the count is then read from the adapter.
                if(recyclerView!=null&&recyclerView.getScrollState()==RecyclerView.SCROLL_STATE_IDLE&&selectedUris.size()>i){
                    selectedUris.remove(i);
                    thumbAdapter.removeItemAt(i);
                    recyclerView.scrollToPosition(i-1);
                    countText.setText("(" + thumbAdapter.getItemCount() + ")");
                    refreshCurrentPage();
                }
            }
        });
		recyclerView.setAdapter(thumbAdapter);
		
	}
	
	/**
	 * Returns the parent folders of images larger than 100000 bytes, queried newest first. Folders
	 * are deduplicated in first-seen order, so each folder's place follows its newest large image.
	 */
	private ArrayList<String> loadAlbumPaths() {
		ArrayList<String> paths = new ArrayList<String>();
		try{
		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] {MediaStore.Images.Media._ID,
						MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.DATE_ADDED },
						MediaStore.Images.Media.SIZE + ">?",
						new String[] {"100000"},
						MediaStore.Images.Media.DATE_ADDED + " desc");
		if(cursor != null){
		while(cursor.moveToNext()){
			// Column 1 is DATA, by its position in the projection above.
			String path = cursor.getString(1);
			// For "/a/b/c.jpg" the folder is "/a/b"; a path whose only slash is at index 0, such
			// as "/c.jpg", is skipped because its folder would be empty.
			if(path!=null&&path.lastIndexOf("/")>=1){
				path = path.substring(0, path.lastIndexOf("/"));
				if (!paths.contains(path))
					paths.add(path);
			}
		}
		cursor.close();
		}
		}catch(Throwable t){
			t.printStackTrace();
		}
		for (String string : paths) {
			if(string.contains("DCIM")){
				paths.indexOf(string);
				break;
			}
		}
		return paths;
	}
	

	@Override
	public void onSelectionEmpty() {
		if(selectedUris.size()==0){
			nextButton.setOnClickListener(null);
			nextButton.setVisibility(View.GONE);
			tabStrip.setDotsPosition(-1);
			tabStrip.invalidate();
		}
	}

	@Override
	public void onMediaItemChanged(MediaItem item) {
		
	}
	@Override
	public void onMediaSelected(List<MediaItem> items) {
		if(getIntent().getBooleanExtra(
				BeseCollageApplication.onePicKey,
				false)){
			// This reads the flag just tested as true, so true is what gets passed on.
			boolean isFreeCollage = getIntent().getBooleanExtra(
					BeseCollageApplication.onePicKey,
					false);
			MediaItem item = items.get(0);
			if (item != null && item.getUri() != null)
			{
				Intent intent = new Intent(SinglePicActivity.this,
						FreedCollageImageDrawActivity.class);
				intent.putExtra(BeseCollageApplication.onePicKey, isFreeCollage);
				intent.setData(item.getUri());
				startActivity(intent);
				finish();
			}
			return;
		}
		// Finishes even when the item or its URI is null, in which case no result is set.
		if (startType == 3) {
			MediaItem item = items.get(0);
			if (item != null && item.getUri() != null) {
				Intent intent = new Intent();
				intent.putExtra("select_single_result_key", item.getUri().toString());
				setResult(Activity.RESULT_OK, intent);
			}
			finish();
		} else if (startType == 11) {
			MediaItem item = items.get(0);
			if (item != null && item.getUri() != null) {
				Intent intent = new Intent(SinglePicActivity.this,
						ImageJXActivity.class);
				intent.putExtra("select_single_result_key", item.getUri().toString());
				startActivity(intent);
			}
			finish();
		} else if (startType == 12) {
			// The selection is replaced by this one picture before the editor opens, with backType
			// 12 passed along.
			selectedUris.clear();
			MediaItem item = items.get(0);
			selectedUris.add(item.getUri());
			ArrayList<String> results = new ArrayList<>();
			results.add(item.getUri().toString());
			Intent intent = new Intent(SinglePicActivity.this,
					FreedCollageImageDrawActivity.class);
			intent.putStringArrayListExtra("uris", results);
			intent.putExtra("image_Number", results.size());
			intent.putExtra(BeseCollageApplication.diyKey, false);
			intent.putExtra("backType", 12);
			startActivity(intent);
			launched = true;
			finish();
		} else if (selectedUris.size() < maxSelect) {
			pendingItems.clear();

			for (MediaItem item:items) {
				pendingItems.add(item);
			}
			if (pendingItems.size() > 0) {
				nextButton.setOnClickListener(nextClickListener);
				nextButton.setVisibility(View.VISIBLE);
			if (thumbAdapter != null) {
				for (MediaItem item:pendingItems) {
					selectedUris.add(item.getUri());
				}
				// Only the last index is reported as inserted, and the strip scrolls to the end.
				thumbAdapter.onItemInserted(selectedUris.size() - 1);
				recyclerView.scrollToPosition(selectedUris.size() - 1);
				countText.setText("(" + thumbAdapter.getItemCount() + ")");
			}
			}

			// Marks the tab of the page the pick came from.
			tabStrip.setDotsPosition(pager.getCurrentItem());
			tabStrip.invalidate();
		} else {
			handler.post(new Runnable() {
				public void run() {
					showLimitReached();
				}
			});
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 6:
				if (thumbAdapter != null) {
					// A null cameraUri means openCamera created no MediaStore row, so there is
					// nothing to add.
					if (cameraUri == null)
						return;
					handlePickedUri(cameraUri);
				}
				break;
			case 9:
				try {
					Uri selectedImage;
					// Content URIs are resolved through FileUtils to a file URI; a missing data
					// URI throws inside the try and ends in the noimg toast.
					if(intent.getData().toString().contains("content")){
						selectedImage=Uri.fromFile(FileUtils.getFile(this, intent.getData()));
					}else{
						selectedImage=intent.getData();
					}
					// A null URI passes isReadableUri, because the resulting throwable counts as
					// readable, and then reaches the noimg branch.
					if (!isReadableUri(selectedImage)) {
						Toast.makeText(SinglePicActivity.this, R.string.picerrortoast, Toast.LENGTH_SHORT).show();
					} else if (selectedImage != null) {
						handlePickedUri(selectedImage);
					} else {
						Toast.makeText(BeseCollageApplication.appContext, R.string.noimg, Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(SinglePicActivity.this,R.string.noimg,Toast.LENGTH_SHORT).show();
				}
				break;
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			DebugLog.log("RESULT_CANCELED");
			if (requestCode == 6)
				deleteCameraUri();
		}
	}

	/**
	 * Any maxSelect of 1 ends the screen, unless start type 11 or 12 hands off to onMediaSelected.
	 * Otherwise the URI is appended like a grid pick; the limit was already checked when the
	 * camera or gallery button was tapped.
	 */
	private void handlePickedUri(Uri pickUri) {
		if (maxSelect == 1) {
			// onePicKey sends the picture to the free collage editor as the intent data; the last
			// branch returns it as a result string, as start type 3 does.
			boolean isFreeCollage = getIntent().getBooleanExtra(
					BeseCollageApplication.onePicKey,
					false);
			DebugLog.logBoolean(isFreeCollage);
			if (isFreeCollage) {
				Intent intent = new Intent(SinglePicActivity.this,
						FreedCollageImageDrawActivity.class);
				intent.putExtra(BeseCollageApplication.onePicKey, isFreeCollage);
				intent.setData(pickUri);
				startActivity(intent);
			} else if (startType == 11 || startType == 12) {
				// the mirror and edit modes open their editor, as a tap in the grid does
				ArrayList<MediaItem> items = new ArrayList<MediaItem>();
				items.add(new MediaItem(1, pickUri));
				onMediaSelected(items);
				return;
			} else {
				Intent intent = new Intent();
				intent.putExtra("select_single_result_key", pickUri.toString());
				setResult(Activity.RESULT_OK, intent);
			}
			finish();
			return;
		}
		nextButton.setVisibility(View.VISIBLE);
		nextButton.setOnClickListener(nextClickListener);
		selectedUris.add(pickUri);
		thumbAdapter.onItemInserted(selectedUris.size() - 1);
		recyclerView.scrollToPosition(selectedUris.size() - 1);
		countText.setText("(" + String.valueOf(thumbAdapter.getItemCount()) + ")");
	}
	
	/**
	 * Opens and closes a stream to test access. Only FileNotFoundException counts as unreadable;
	 * any other throwable, such as a SecurityException or a null URI, returns true.
	 */
	public static boolean isReadableUri(Uri uri) {
		try {
			InputStream stream = BeseCollageApplication.appContext.getContentResolver().openInputStream(uri);
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (Throwable t) {
			return true;
		}
	}

	@Override
	public void onBackStackChanged() {
		
	}

	/**
	 * The permission passed in is checked and, when missing, requested under code 10.
	 */
	public boolean checkStoragePermission(String permission) {
		// The same code 10 is used when the caller passes CAMERA, so onRequestPermissionsResult
		// tells the two apart by the permission name.
		final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 10;
		if (ContextCompat.checkSelfPermission(this,
				permission)
				== PackageManager.PERMISSION_GRANTED) {

			return true;
		} else {

			if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
				ActivityCompat.requestPermissions(this,
						new String[]{permission},
						MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
			} else {
				ActivityCompat.requestPermissions(this,
						new String[]{permission},
						MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
			}
		}

		return false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 10;
		switch (requestCode) {
			// Code 10 is shared by the storage and camera requests; a camera grant opens the
			// camera, a storage grant reruns initViews, a storage denial finishes the activity.
			case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
				// A denied camera request only returns; a granted storage request reruns initViews
				// through handler.
				boolean isCamera = permissions.length > 0
						&& Manifest.permission.CAMERA.equals(permissions[0]);
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if (isCamera) {
						openCamera();
						return;
					}
					handler.post(new Runnable() {
						public void run() {
							initViews();
						}
					});

				} else if (!isCamera) {
					finish();
				}
				return;
			}

		}
	}
	/**
	 * With a null URI the overlay is shown but keeps whatever image it last held.
	 */
	public void showCover(Boolean show,Uri uri){
		if(show){
			coverLayout.setVisibility(View.VISIBLE);
			if(uri!=null)
				Glide.with(getApplicationContext()).load(uri).into(coverImage);
		}else{
			coverLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * currentFragment is null until the pager has called setPrimaryItem.
	 */
	public void refreshCurrentPage() {
		pagerAdapter.getCurrentFragment().notifyAdapterChanged();
	}

	/**
	 * When a rationale should be shown, the permission is requested again instead of opening the
	 * camera. Otherwise a MediaStore row is created first, so the camera writes into it through
	 * EXTRA_OUTPUT and the result handler can add cameraUri.
	 */
	private void openCamera(){
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    10);
        } else {
            ContentValues values = new ContentValues(1);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            try {
                // If the insert throws, the outer catch sets cameraUri back to null and shows the
                // error toast.
                cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                Intent i = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if (cameraUri != null) {
                    i.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, cameraUri);
                    i.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                }
                try {
                    startActivityForResult(i, 6);
                } catch (Exception e) {
                    e.printStackTrace();
                    // With no camera app, the placeholder row is deleted so no empty image entry
                    // remains.
                    deleteCameraUri();
                    Toast.makeText(SinglePicActivity.this, R.string.nocamera, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                cameraUri = null;
                Toast.makeText(SinglePicActivity.this, getString(R.string.errortoast),Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void deleteCameraUri() {
        if (cameraUri != null) {
            getContentResolver().delete(cameraUri, null, null);
        }
    }
	/**
	 * Only the "PicCollageMaker" app tag sets an action and starts it in a new, cleared task. The
	 * cached crop image is dropped before finishing.
	 */
	private void goBack() {
		Intent mainIntent = new Intent();
		if (BeseCollageApplication.getAppTag().equals("PicCollageMaker")) {
			mainIntent.setAction("PicCollageMaker_index");
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		}
		SinglePicActivity.this.startActivity(mainIntent);
		CropImageView.cachedImage = null;
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		return false;
	}

	/**
	 * A limit of 20 and the diyKey mode show a toast, while a fixed limit rewrites the label the
	 * same way initViews does; any other limit shows nothing.
	 */
	public void showLimitReached() {
		if (maxSelect == 20) {
			Toast.makeText(SinglePicActivity.this,
					R.string.selectmorethan20, Toast.LENGTH_SHORT).show();
		} else if (isTwelveLimit) {
		Toast.makeText(SinglePicActivity.this,
				R.string.selectmorethan12, Toast.LENGTH_SHORT).show();
		} else if(hasFixedLimit){
			selectedText.setText(getResources()
					.getText(R.string.gallery_selected2).toString().replace(String.valueOf(BeseCollageApplication.defaultGap - 1), String.valueOf(maxSelect)));
		}
	}
}
