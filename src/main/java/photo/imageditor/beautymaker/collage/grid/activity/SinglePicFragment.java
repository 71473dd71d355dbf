/*
 * Shows device images in a grid from a MediaStore cursor loader, either all images or just the
 * files directly inside one folder, excluding GIFs and images with width or height of 300 pixels
 * or less, newest first. The host must be a SinglePicActivity implementing MediaPickerListener; it
 * supplies the selection limit and flags and receives each tapped item as a one-item list.
 * onResume starts the loader on first run and restarts it afterwards, and showCursor binds each
 * result to a single reused adapter. The savedState bundle holds scroll state, options, type and
 * selection across view and instance recreation.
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

public class SinglePicFragment extends Fragment implements
		AdapterView.OnItemClickListener,
		LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Shared by every instance of this class and incremented in each onCreate, so each fragment
	 * gets a fresh loader id.
	 */
	private static int instanceCount = 0;

	private int maxSelection = 20;
	private MediaPickerListener pickerCallback;
	/**
	 * Appended to on each tap while the activity-wide count is below maxSelection; comes from the
	 * saved bundle or the options.
	 */
	private List<MediaItem> selectedItems;
	private Listener listener;
	private GalleryCursorAdapter adapter;
	private GridView gridView;
	private ImageView checkImage;
	/**
	 * Thumbnail width from resources, used by the layout listener to derive the automatic column
	 * count.
	 */
	private int photoSize;
	private int horizontalSpacing;
	/**
	 * 1 selects image URIs for taps and long presses; other values select video URIs.
	 */
	private int mediaType;
	private MediaOptions mediaOptions;
	private String folderName;
	/**
	 * Becomes the adapter's display mode; 0 lets the layout listener choose the column count.
	 */
	private int columnLimit;
	/**
	 * Switches onResume from initLoader on the first call to restartLoader afterwards.
	 */
	private boolean firstResume = true;
	private Context context;
	private boolean hideCheckbox = false;

	private int loaderId = 0;

	/**
	 * On restore it is replaced by the incoming bundle so showCursor can reapply grid_state.
	 */
	private Bundle savedState = new Bundle();
	/**
	 * The listener and column count live in fields rather than the arguments bundle.
	 */
	public static SinglePicFragment newInstance(MediaOptions mediaOptions, String folderName, int column, Listener listener) {
		Bundle arguments = new Bundle();
		arguments.putParcelable("extra_media_options", mediaOptions);
		if(folderName != "all"){
			// A stored folder makes loadMedia run the folder query; with no key, folderName is
			// null and every image loads.
			arguments.putString("bundle_select_folder", folderName);
		}
		SinglePicFragment fragment = new SinglePicFragment();
		fragment.listener = listener;
		fragment.setArguments(arguments);
		fragment.columnLimit = column;
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException unless the host implements MediaPickerListener.
		pickerCallback = (MediaPickerListener) activity;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		instanceCount++;
		loaderId = instanceCount;

		// Restores options, type and selection and keeps the bundle as savedState for the scroll
		// position.
		if (savedInstanceState != null) {
			mediaOptions = savedInstanceState.getParcelable("extra_media_options");
			mediaType = savedInstanceState.getInt("media_type", 0);
			selectedItems = savedInstanceState.getParcelableArrayList("media_selected_list");
			this.savedState = savedInstanceState;
		} else {
			mediaOptions = getArguments().getParcelable("extra_media_options");

			// Images or video enabled gives type 1, otherwise 2; a non-empty preselection
			// overrides it with its first item's type.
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

		folderName = getArguments().getString("bundle_select_folder");
		photoSize = getResources().getDimensionPixelSize(R.dimen.picker_photo_size);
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
		// Casts the context to SinglePicActivity for the selection limit and the external-launch
		// flag that hides the badge.
		SinglePicActivity baseActivity = (SinglePicActivity) context;
		maxSelection = baseActivity.getMaxSelect();
		hideCheckbox = baseActivity.isFromExternal();
	}

	private void loadMedia(boolean restart) {
		// The LIKE pattern keeps paths under the folder and the NOT LIKE pattern removes paths
		// with a further slash, so only direct children remain.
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
	 * No where clause here, so only the GIF and size filters in onCreateLoader apply; this query
	 * uses loader id 0.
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
		// Writing into savedState before copying to outState keeps a grid_state stored by
		// onDestroyView when the grid is already gone.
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
		// Only the URI and where clause are read from the arguments; the projection is fixed, and
		// an empty where clause becomes just the GIF filter before the size filter is appended.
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
	 * The first result creates the adapter; later results swap the cursor into it. Selection and
	 * scroll position are reapplied on every non-empty load.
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
		// Null or empty results leave the grid unchanged.
		if ((cursor == null || cursor.getCount() == 0)) {
			return;
		}
		showCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Detaches the cursor being released from the adapter.
		if (adapter != null) {
			adapter.swapCursor(null);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		View selectedBadge = view.findViewById(R.id.layout_selected);
		Object parentItem = parent.getAdapter().getItem(position);
		if (parentItem instanceof Cursor) {
			Uri itemUri;
			if (mediaType == 1) {
				itemUri = MediaUriUtil.getImageUri((Cursor) parentItem);
			} else {
				com.debug.log.DebugLog.log("Video");
				itemUri = MediaUriUtil.getVideoUri((Cursor) parentItem);
			}
			MediaItem item = new MediaItem(mediaType, itemUri);

			// A URI already in the adapter's shared loadedUris shows a toast and returns before
			// the item is recorded or anyone is notified.
			if(GalleryCursorAdapter.loadedUris.contains(itemUri)){
				Toast.makeText(context,getString(R.string.imgload_faile),Toast.LENGTH_SHORT).show();
				selectedBadge.setVisibility(View.GONE);
				return;
			}

			// Added to the adapter even at the limit; the list and badge change only below it, so
			// with limit 1 and one item chosen the new item stays out of selectedItems.
			adapter.addItem(item);

			if (SinglePicActivity.selectedUris.size() < maxSelection) {
				selectedItems.add(item);
				selectedBadge.setVisibility(View.VISIBLE);
			}
			// A hidden bottom bar or the external flag hides the badge even for an added item.
			if (SinglePicActivity.isBottomBarHidden() || hideCheckbox) {
				selectedBadge.setVisibility(View.GONE);
			}

			if (listener != null) {
				listener.onSelectionChanged();
			}

			// The one-item list is cleared after the callback returns, so the callback should copy
			// rather than keep it.
			List<MediaItem> tmpItems = new ArrayList<MediaItem>();
			tmpItems.add(item);

			pickerCallback.onMediaSelected(tmpItems);

			tmpItems.clear();

			// Fires the listener a second time, after the host has handled the item.
			if (listener != null) {
				listener.onSelectionChanged();
			}

		}
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Saves scroll state for the rebuilt view and nulls the grid so onSaveInstanceState skips
		// it.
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
		// Returning true consumes the long press so no click follows; the host shows the row as a
		// cover.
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
					((SinglePicActivity)getActivity()).showCover(true,itemUri);
				}
				return true;
			}
		});

		// Hides the cover on ACTION_UP; returning false leaves scrolling and clicks to the grid.
		gridView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent motionEvent) {
				if(motionEvent.getAction() == MotionEvent.ACTION_UP){
					((SinglePicActivity)getActivity()).showCover(false,null);
				}
				return false;
			}
		});

		gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// display mode 0 means the column count is still chosen automatically
				if (adapter != null && adapter.getDisplayMode() == 0) {
					// A 720-pixel grid with 180-pixel photos gives 4 columns of 180 pixels;
					// setting a non-zero display mode stops later recomputation.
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
		// Later resumes restart the loader so the query runs again.
		loadMedia(!firstResume);

		firstResume = false;
		super.onResume();
	}

	@Override
	public void onPause() {
		// Releases adapter views on pause only while EventTracker is disabled.
		if (!EventTracker.getInstance().isEnabled()) {
			refreshGrid();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Destroys only the loader with this fragment's id.
		getLoaderManager().destroyLoader(loaderId);
		super.onDestroy();
	}

	public void refreshGrid() {
		if (adapter != null) {
			adapter.releaseViews();
		}
	}

	/**
	 * Redraws every cell, for callers that change the selection outside this fragment.
	 */
	public void notifyAdapterChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Notified twice per tap that reaches the picker callback: before and after the callback.
	 */
	public interface Listener {
		void onSelectionChanged();
	}
}
