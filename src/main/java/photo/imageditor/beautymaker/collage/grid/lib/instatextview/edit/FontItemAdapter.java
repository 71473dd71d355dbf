/*
 * Supplies the rows of a font picker, one per entry in the shared typeface list from
 * InstaTextView. Row 0 shows the app's display name drawn in its own typeface, and every other row
 * shows a preview image loaded from assets. A null entry marks a font that is not yet available,
 * and its row shows a download control that hands the same list and position to DownloadHelper.
 * Clicking a loaded row, or a finished download, applies that typeface and its index to the
 * attached TextFixedView and marks the row selected. setTextFixedView must be called before any
 * click, because both click paths use that view.
 */
package photo.imageditor.beautymaker.collage.grid.lib.instatextview.edit;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.lib.GoogleDownloadServer.DownloadHelper;
import photo.imageditor.beautymaker.collage.grid.lib.GoogleDownloadServer.DownloadState;
import photo.imageditor.beautymaker.collage.grid.lib.GoogleDownloadServer.DownloadListener;
import photo.imageditor.beautymaker.collage.grid.lib.bitmap.BitmapUtils;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.fonts.FontProvider;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.textview.InstaTextView;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.textview.PackageAppNames;
import photo.imageditor.beautymaker.collage.grid.newsticker.util.TouchEffects;

public class FontItemAdapter extends BaseAdapter {
	/**
	 * Static, so it is shared by every adapter instance; setSelectedPosition copies each new
	 * selection here after the redraw is requested.
	 */
	public static int lastSelectedPosition;
	private Context context;
	private String appName;
	private List<Typeface> typefaces;
	private final FontProvider fontProvider;
	private int selectedPosition = 0;
	private TextFixedView textFixedView;
	/**
	 * Reset to false on each download click and set to true by onCancelled; while true, the
	 * success callback does nothing.
	 */
	private boolean downloading = false;

	public FontItemAdapter(Context context) {
		this.context = context;
		// The number of rows comes from this list's size, so entries that are null still get a
		// row.
		this.typefaces = InstaTextView.getTfList();
		this.appName = PackageAppNames.getAppDisplayName(context.getPackageName());
		// Only the display name "Collage Maker" builds the provider with the "collage" argument;
		// any other name uses the no-argument provider.
		if (appName.equals("Collage Maker")) {
			fontProvider = new FontProvider("collage");
		} else {
			fontProvider = new FontProvider();
		}
	}

	@Override
	public int getCount() {
		return typefaces.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed, rather than the typeface at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static class ViewHolder {
		public RelativeLayout imageContainer;
		public ImageView fontNameImage;
		public TextView fontNameView;
		public FrameLayout downloadView, doneView;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView;
		ImageView fontNameImage;
		FrameLayout doneView;
		TextView fontNameView;
		FrameLayout downloadView;
		RelativeLayout imageContainer;
		// On first inflation the child views are found once and kept in a ViewHolder stored as the
		// row's tag. A recycled row reuses them, so every branch below must reset the visibility
		// of the views it shows.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.activity_text_fontitem_view, null);
			fontNameImage = (ImageView) rowView.findViewById(R.id.font_name1);
			imageContainer = (RelativeLayout) rowView.findViewById(R.id.relative_img);
			fontNameView = (TextView) rowView.findViewById(R.id.font_name2);
			downloadView = (FrameLayout) rowView.findViewById(R.id.down_font);
			doneView = (FrameLayout) rowView.findViewById(R.id.done);
			ViewHolder holder = new ViewHolder();
			holder.fontNameImage = fontNameImage;
			holder.downloadView = downloadView;
			holder.fontNameView = fontNameView;
			holder.doneView = doneView;
			holder.imageContainer = imageContainer;
			rowView.setTag(holder);
		} else {
			rowView = convertView;
			ViewHolder holder = (ViewHolder) rowView.getTag();
			fontNameImage = holder.fontNameImage;
			fontNameView = holder.fontNameView;
			downloadView = holder.downloadView;
			doneView = holder.doneView;
			imageContainer = holder.imageContainer;
		}

		TouchEffects.setBounceAnimation(imageContainer, context);

		// Row 0 is a text row whose click listener sits on fontNameView; the other rows attach
		// their listener to imageContainer.
		if (position == 0) {
			fontNameImage.setVisibility(View.GONE);
			downloadView.setVisibility(View.GONE);
			fontNameView.setVisibility(View.VISIBLE);
			fontNameView.setText(PackageAppNames.getAppDisplayName(context.getPackageName()));
			fontNameView.setTypeface(typefaces.get(position));
			fontNameView.setOnClickListener(new FontClickListener());
			fontNameView.setTag(position);
		} else {
			if (typefaces.size() > position) {
				fontNameImage.setVisibility(View.VISIBLE);
				fontNameView.setVisibility(View.GONE);
				// The preview is loaded for rows whose typeface is null as well, so rows waiting
				// for a download still show their font.
				fontNameImage.setImageBitmap(BitmapUtils.loadAssetBitmap(context.getResources(), fontProvider.getFont(position).getPreviewPath()));
				doneView.setVisibility(View.GONE);
				if (typefaces.get(position) == null) {
					downloadView.setVisibility(View.VISIBLE);
					fontNameImage.setTag(position);
					imageContainer.setTag(position);
				} else {
					downloadView.setVisibility(View.GONE);
					fontNameImage.setTag(position);
					imageContainer.setTag(position);
				}
				doneView.setTag(position);

				downloadView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// When neither network flag is set, the network state is refreshed and a
						// toast is shown, and no download starts.
						if (!DownloadState.wifiConnected && !DownloadState.mobileConnected) {
							DownloadHelper.refreshNetworkState();
							Toast.makeText(context, context.getText(R.string.check_net), Toast.LENGTH_SHORT).show();

						} else {
							downloading = false;
							DownloadHelper.getInstance(context).setListener(new DownloadListener() {
								@Override
								public void onSuccess() {
									if (!downloading) {
										downloadView.setVisibility(View.GONE);

										// The font is applied only if the list entry is no longer
										// null; otherwise the success callback just hides the
										// download control.
										if (InstaTextView.getTfList().get(position) != null) {
											textFixedView.setTextTypeface(InstaTextView.getTfList().get(position));
											textFixedView.getTextDrawer().setTypefaceIndex(position);
											setSelectedPosition(position);

											// setSelectedPosition has just stored this position,
											// so this check passes and the done marker is shown.
											if (selectedPosition == position)
												doneView.setVisibility(View.VISIBLE);
											else
												doneView.setVisibility(View.GONE);
										}
									}
								}

								@Override
								public void onFailure() {
									Toast.makeText(context, context.getText(R.string.check_net), Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onCancelled() {
									// a later success callback of this download is ignored
									downloading = true;
								}

								@Override
								public void onProgress(int current, int total) {
								}
							}).download(fontProvider.getFont(position).getUrl(), fontProvider.getFont(position).getFilePath(), typefaces, position);
						}
					}
				});
				imageContainer.setOnClickListener(new FontClickListener());
			}
		}

		// Runs for every row last, so the done marker always reflects the current selection
		// whatever the branches above set.
		if (selectedPosition == position) {
			doneView.setVisibility(View.VISIBLE);
		} else {
			doneView.setVisibility(View.GONE);
		}
		return rowView;
	}

	private class FontClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int pos = (int) v.getTag();
			// A null typeface blocks the click for any row except row 0, which is applied even
			// when its entry is null.
			if (pos != 0 && InstaTextView.getTfList().get(pos) == null) {
				return;
			}
			textFixedView.setTextTypeface(InstaTextView.getTfList().get(pos));
			textFixedView.getTextDrawer().setTypefaceIndex(pos);
			setSelectedPosition(pos);
		}
	}

	/**
	 * notifyDataSetChanged redraws the visible rows, so the done marker moves to the newly
	 * selected row.
	 */
	public void setSelectedPosition(int pos) {
		selectedPosition = pos;
		notifyDataSetChanged();
		lastSelectedPosition = selectedPosition;
	}

	public void setTextFixedView(TextFixedView textFixedView) {
		this.textFixedView = textFixedView;
	}
}
