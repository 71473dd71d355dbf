/*
 * Shows device images in a grid fed by a MediaStore cursor loader, either all images or only the
 * direct children of one folder, without GIFs and without images 300 pixels or less in width or
 * height, newest first. onCreate settles options, media type and selection; onActivityCreated
 * reads limits from the host XZGalleryPicActivity; onResume starts the loader, whose cursor
 * reaches the grid through showCursor. A tap turns the cursor row into a MediaItem, records it and
 * hands it to the host's MediaPickerListener; a long press shows a cover image until the finger
 * lifts. The savedState bundle keeps scroll state and selection across recreation.
 */
package photo.imageditor.beautymaker.collage.grid.activity;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.lib.anim.EventTracker;
import photo.imageditor.beautymaker.collage.grid.lib.util.MediaCursorLoader;
import photo.imageditor.beautymaker.collage.grid.mediapicker.MediaItem;
import photo.imageditor.beautymaker.collage.grid.mediapicker.MediaOptions;
import photo.imageditor.beautymaker.collage.grid.mediapicker.MediaPickerListener;
import photo.imageditor.beautymaker.collage.grid.mediapicker.util.MediaUriUtil;
import photo.imageditor.beautymaker.collage.grid.widget.adapter.GalleryCursorAdapter;

public class GalleryPicFragment extends Fragment implements
		AdapterView.OnItemClickListener,
		LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Static, so it is shared by every instance of this class; each onCreate increments it, giving
	 * successive fragments loader ids 1, 2, 3 and so on.
	 */
	private static int instanceCount = 0;

	/**
	 * Default only; onActivityCreated replaces it with the host activity's limit.
	 */
	private int maxSelection = 20;
	private MediaPickerListener pickerCallback;
	/**
	 * Restored from the saved bundle or taken from the media options; taps append to it while the
	 * activity-wide selection is under maxSelection.
	 */
	private List<MediaItem> selectedItems;
	private Listener listener;
	private GalleryCursorAdapter adapter;
	private GridView gridView;
	private ImageView checkImage;
	/**
	 * Target thumbnail width in pixels from resources; the layout listener divides the grid width
	 * by it to get an automatic column count.
	 */
	private int photoSize;
	private int horizontalSpacing;
	/**
	 * 1 makes taps and long presses build image URIs; any other value builds video URIs.
	 */
	private int mediaType;
	private MediaOptions mediaOptions;
	private String folderName;
	/**
	 * Handed to adapter.setDisplayMode when the adapter is first made; 0 leaves the column count
	 * to the global layout listener.
	 */
	private int columnLimit;
	/**
	 * True until the first onResume, so the first load uses initLoader and every later one uses
	 * restartLoader.
	 */
	private boolean firstResume = true;
	private Context context;
	private boolean hideCheckbox = false;

	/**
	 * Loader id for the folder query, set from instanceCount in onCreate; onDestroy destroys this
	 * id.
	 */
	private int loaderId = 0;

	/**
	 * Collects grid_state and the saved fields; on restore it is replaced by the incoming bundle
	 * so showCursor can find the earlier grid_state.
	 */
	private Bundle savedState = new Bundle();
	/**
	 * The listener and column count are kept in plain fields, not in the arguments bundle, so only
	 * the options and folder travel in the arguments.
	 */
	public static GalleryPicFragment newInstance(MediaOptions mediaOptions, String folderName, int column, Listener listener) {
		Bundle arguments = new Bundle();
		arguments.putParcelable("extra_media_options", mediaOptions);
		if(folderName != "all"){
			// With this key present, folderName is non-null in onCreate and loadMedia restricts
			// the query to this folder; without it all images load.
			arguments.putString("bundle_select_folder", folderName);
		}
		GalleryPicFragment fragment = new GalleryPicFragment();
		fragment.listener = listener;
		fragment.setArguments(arguments);
		fragment.columnLimit = column;
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement MediaPickerListener, or this cast throws
		// ClassCastException.
		pickerCallback = (MediaPickerListener) activity;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		instanceCount++;
		loaderId = instanceCount;

		// On recreation the options, type and selection come from the saved bundle, and the bundle
		// itself becomes savedState so the scroll position can be restored.
		if (savedInstanceState != null) {
			mediaOptions = savedInstanceState.getParcelable("extra_media_options");
			mediaType = savedInstanceState.getInt("media_type", 0);
			selectedItems = savedInstanceState.getParcelableArrayList("media_selected_list");
			this.savedState = savedInstanceState;
		} else {
			mediaOptions = getArguments().getParcelable("extra_media_options");

			// Type is 1 when images or video are enabled, else 2; a non-empty preselection then
			// overrides it with the first item's type, e.g. images enabled plus a first selected
			// item of type 2 gives 2.
			if (mediaOptions.isImageEnabled() || mediaOptions.isVideoEnabled()) {
				mediaType = 1;
			} else {
				mediaType = 2;
			}

			selectedItems = mediaOptions.getSelectedItems();

			if (selectedItems != null && selectedItems.size() > 0) {
				mediaType = selectedItems.get(0).getType();
			}
		}

		// Read from the arguments on both paths; null when newInstance stored no folder.
		folderName = getArguments().getString("bundle_select_folder");
		photoSize = getResources().getDimensionPixelSize(R.dimen.picker_photo_size);
		// Zero spacing means an automatic column width equals the grid width divided by the column
		// count.
		horizontalSpacing = 0;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.activity_fragment_gallery, container, false);
		initViews(root);


		return root;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getContext();
		// The host must be an XZGalleryPicActivity, or this cast throws ClassCastException.
		XZGalleryPicActivity baseActivity = (XZGalleryPicActivity) context;
		maxSelection = baseActivity.getMaxSelectCount();
		hideCheckbox = baseActivity.isRetakeEnabled();
	}

	private void loadMedia(boolean restart) {
		// LIKE 'folder/%' matches files at any depth under the folder and NOT LIKE 'folder/%/%'
		// drops those in subfolders; for folder /sdcard/DCIM, /sdcard/DCIM/a.jpg stays and
		// /sdcard/DCIM/x/b.jpg goes.
		if (folderName != null) {
			String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
			// quotes are doubled so the folder path can't break out of the SQL literal
			String folder = folderName.replace("'", "''");
			String oneLink = folderName.replace("'", "''");
			loadMediaByUriWhere(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					projection, MediaStore.Images.Media.DATA + " LIKE '" + folder + "/%' AND " +
							MediaStore.Images.Media.DATA + " NOT LIKE '" + oneLink + "/%/%'", restart);
		} else {
			String[] projection = {MediaStore.Images.Media._ID};
			loadMediaByUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, restart);
		}
	}

	/**
	 * Passes no where clause, so onCreateLoader applies only the GIF and size filters; restart
	 * discards any existing loader with this id and queries again, while init reuses it.
	 */
	private void loadMediaByUri(Uri uri, String[] projection, boolean restart) {
		Bundle arguments = new Bundle();
		arguments.putStringArray("loader_extra_project", projection);
		arguments.putString("loader_extra_uri", uri.toString());
		if (restart) {
			getLoaderManager().restartLoader(0, arguments, this);
		} else {
			getLoaderManager().initLoader(0, arguments, this);
		}
	}

	private void loadMediaByUriWhere(Uri uri, String[] projection, String where, boolean restart) {
		Bundle arguments = new Bundle();
		arguments.putStringArray("loader_extra_project", projection);
		arguments.putString("loader_extra_uri", uri.toString());
		arguments.putString("loader_extra_loader_where", where);
		if (restart) {
			getLoaderManager().restartLoader(loaderId, arguments, this);
		} else {
			getLoaderManager().initLoader(loaderId, arguments, this);
		}
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Fields go into savedState first and are then copied into outState, so a grid_state saved
		// earlier by onDestroyView survives even after the view is gone; selectedItems must be an
		// ArrayList or null for the cast.
		super.onSaveInstanceState(outState);

		if (gridView != null) {
			savedState.putParcelable("grid_state", gridView.onSaveInstanceState());
		}

		savedState.putParcelable("extra_media_options", mediaOptions);
		savedState.putInt("media_type", mediaType);
		savedState.putParcelableArrayList("media_selected_list", (ArrayList<? extends Parcelable>) selectedItems);
		outState.putAll(savedState);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle arguments) {
		// The projection and sort order are fixed here; only the URI and the where clause come
		// from the arguments. A folder clause W becomes "W AND _data NOT LIKE '%.gif' AND width >
		// 300 AND height > 300", sorted by DATE_ADDED descending.
		Uri uri = Uri.parse(arguments.getString("loader_extra_uri"));
		String[] projection = new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, "_size", "width", "height"};
		String where = arguments.getString("loader_extra_loader_where");
		if (TextUtils.isEmpty(where)) {
			where = " " + MediaStore.MediaColumns.DATA + " NOT LIKE '%.gif' ";
		} else {
			where += " AND " + MediaStore.MediaColumns.DATA + " NOT LIKE '%.gif' ";
		}
		// 过滤掉太小的图片
		where += "AND width > 300 AND height > 300";
		return new MediaCursorLoader(context, uri, projection, where, null,
				MediaStore.MediaColumns.DATE_ADDED + " DESC");
	}

	/**
	 * Builds the adapter once with columnLimit as display mode; later loads reuse it, reapply the
	 * pick type and swap in the new cursor, then push the selection and restore the scroll
	 * position after the adapter is attached.
	 */
	private void showCursor(Cursor cursor) {
		if (cursor != null && cursor.getCount() > 0) {
			showGrid();

			if (adapter == null) {
				adapter = new GalleryCursorAdapter(context, cursor, 0, mediaType, mediaOptions);
				adapter.setDisplayMode(columnLimit);
			} else {
				adapter.setPickType(mediaType);
				adapter.swapCursor(cursor);
			}

			if (gridView.getAdapter() == null) {
				gridView.setAdapter(adapter);
			}

			if (selectedItems != null) {
				adapter.setItems(selectedItems);
			}

			Parcelable state = savedState.getParcelable("grid_state");
			if (state != null) {
				gridView.onRestoreInstanceState(state);
			}

		} else {
			hideGrid();
		}
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// A null or empty result returns at once, leaving the grid as the previous load left it.
		if ((cursor == null || cursor.getCount() == 0)) {
			return;
		}
		showCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's reference to the cursor the loader is releasing.
		if (adapter != null) {
			adapter.swapCursor(null);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		View selectedBadge = view.findViewById(R.id.layout_selected);
		Object parentItem = parent.getAdapter().getItem(position);
		// Proceeds only when the adapter hands back a Cursor for the position; the row's URI
		// becomes the MediaItem.
		if (parentItem instanceof Cursor) {
			Uri itemUri;
			if (mediaType == 1) {
				itemUri = MediaUriUtil.getImageUri((Cursor) parentItem);
			} else {
				com.debug.log.DebugLog.log("Video");
				itemUri = MediaUriUtil.getVideoUri((Cursor) parentItem);
			}
			MediaItem item = new MediaItem(mediaType, itemUri);

			// A URI in the adapter's shared loadedUris shows a toast and returns before the item
			// is added anywhere or the listener is notified.
			if(GalleryCursorAdapter.loadedUris.contains(itemUri)){
				Toast.makeText(context,getString(R.string.imgload_faile),Toast.LENGTH_SHORT).show();
				selectedBadge.setVisibility(View.GONE);
				return;
			}

			// The item reaches the adapter even at the limit; the list and badge change only while
			// the activity-wide count is below maxSelection, e.g. with a limit of 20 and 20
			// already chosen the badge stays as it is.
			adapter.addItem(item);

			if (XZGalleryPicActivity.selectedUris.size() < maxSelection) {
				selectedItems.add(item);
				selectedBadge.setVisibility(View.VISIBLE);
			}
			// Single-select mode or the retake flag hides the badge even for an item just added.
			if (XZGalleryPicActivity.isSingleSelectMode() || hideCheckbox) {
				selectedBadge.setVisibility(View.GONE);
			}

			if (listener != null) {
				listener.onSelectionChanged();
			}

			// The callback gets a one-item list that is cleared right after the call, so a
			// reference kept by the callback would see it empty.
			List<MediaItem> tmpItems = new ArrayList<MediaItem>();
			tmpItems.add(item);

			pickerCallback.onMediaSelected(tmpItems);

			tmpItems.clear();

			if (listener != null) {
				listener.onSelectionChanged();
			}
			adapter.notifyDataSetChanged();

		}
	}


	/**
	 * Stores the scroll state for when the view is rebuilt and clears gridView so
	 * onSaveInstanceState skips the detached grid.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (gridView != null) {
			savedState.putParcelable("grid_state", gridView.onSaveInstanceState());
			gridView = null;
		}
	}

	private void showGrid() {
		gridView.setVisibility(View.VISIBLE);
	}

	private void hideGrid() {
		gridView.setVisibility(View.GONE);
	}

	private void initViews(View root) {
		gridView = (GridView) root.findViewById(R.id.grid);
		checkImage = (ImageView) root.findViewById(R.id.checkImg);
		gridView.setOnItemClickListener(this);
		// Consuming the long press by returning true means onItemClick does not also fire; the
		// host shows the row as a cover image.
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				Object parentItem = parent.getAdapter().getItem(position);
				if (parentItem instanceof Cursor) {
					Uri itemUri;
					if (mediaType == 1) {
						itemUri = MediaUriUtil.getImageUri((Cursor) parentItem);
					} else {
						com.debug.log.DebugLog.log("Video");
						itemUri = MediaUriUtil.getVideoUri((Cursor) parentItem);
					}
					((XZGalleryPicActivity)getActivity()).setCoverImage(true,itemUri);
				}
				return true;
			}
		});

		// ACTION_UP hides the cover; returning false lets the grid still scroll and handle clicks.
		gridView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent motionEvent) {
				if(motionEvent.getAction() == MotionEvent.ACTION_UP){
					((XZGalleryPicActivity)getActivity()).setCoverImage(false,null);
				}
				return false;
			}
		});

		gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// display mode 0 means the column count is still chosen automatically
				if (adapter != null && adapter.getDisplayMode() == 0) {
					// Integer division: a 1080-pixel grid with 240-pixel photos gives 4 columns of
					// 270 pixels; the non-zero display mode then stops this listener from
					// recomputing on later layouts.
					int numColumns = (int) Math.floor(gridView.getWidth() / (photoSize + horizontalSpacing));
					if (numColumns > 0) {
						int columnWidth = (gridView.getWidth() / numColumns) - horizontalSpacing;
						adapter.setDisplayMode(numColumns);
						adapter.setThumbnailSize(columnWidth);
					}
				}
			}
		});
	}

	@Override
	public void onResume() {
		// The first resume initialises the loader; each later resume restarts it so the query runs
		// again.
		loadMedia(!firstResume);

		firstResume = false;
		super.onResume();
	}

	@Override
	public void onPause() {
		// Adapter views are released on pause only while EventTracker is disabled.
		if (!EventTracker.getInstance().isEnabled()) {
			refreshGrid();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		getLoaderManager().destroyLoader(loaderId);
		super.onDestroy();
	}

	public void refreshGrid() {
		if (adapter != null) {
			adapter.releaseViews();
		}
	}

	/**
	 * Lets outside callers redraw every cell after the selection changes elsewhere.
	 */
	public void notifyAdapterChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Called after each handled tap. It fires twice when the item reaches the callback: once
	 * before the callback and once after.
	 */
	public interface Listener {
		void onSelectionChanged();
	}
}
