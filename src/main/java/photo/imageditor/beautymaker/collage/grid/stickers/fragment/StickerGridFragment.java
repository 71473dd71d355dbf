/*
 * Shows the stickers of one StickerType in a grid and reports each tap, together with that type,
 * to an optional listener. The type travels in the fragment arguments under "sticker_type", and
 * onCreateView reads it from there whichever constructor made the fragment. Each new view gets a
 * fresh adapter loaded for that type. onDestroy releases the adapter before the fragment itself is
 * torn down.
 */
package photo.imageditor.beautymaker.collage.grid.stickers.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.lib.resource.StickerInfo;
import photo.imageditor.beautymaker.collage.grid.stickers.manager.StickerFactory.StickerType;
import photo.imageditor.beautymaker.collage.grid.stickers.adapter2.StickerGridAdapter;

@SuppressLint("ValidFragment")
public class StickerGridFragment extends Fragment {
    private StickerType stickerType;
    private GridView gridView;
    private StickerGridAdapter adapter;
    private OnStickerClickListener onStickerListItemClickListener;

    /**
     * Used by the fragment manager when it recreates the page; the type comes back from the
     * arguments.
     */
    public StickerGridFragment() {
    }

    /**
     * The sticker type is kept in a field and in the arguments.
     */
    @SuppressLint("ValidFragment")
    public StickerGridFragment(StickerType stickerType) {
        super();
        this.stickerType = stickerType;
        Bundle arguments = new Bundle();
        arguments.putSerializable("sticker_type", stickerType);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.pcp_sticker_grid_fragment, viewGroup, false);
        gridView = (GridView) view.findViewById(R.id.sticker_gridView);
        adapter = new StickerGridAdapter();
        adapter.setContext(this.getActivity());
        stickerType = (StickerType) getArguments().getSerializable("sticker_type");
        adapter.loadCategory(stickerType);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored when no listener has been set; the sticker is looked up by grid
                // position in the adapter.
                StickerInfo stickerInfo = (StickerInfo) adapter.getItem(position);
                if (onStickerListItemClickListener != null) {
                    onStickerListItemClickListener.onStickerClick(stickerInfo, stickerType);
                }
            }
        });
        gridView.setAdapter(adapter);
        return view;
    }

    public void setOnStickerIconItemClickListener(OnStickerClickListener onStickerListItemClickListener) {
        this.onStickerListItemClickListener = onStickerListItemClickListener;
    }

    public interface OnStickerClickListener {
        void onStickerClick(StickerInfo stickerInfo, StickerType stickerType);
    }

    @Override
    public void onDestroy() {
        // Releasing first lets the adapter free what it loaded while the fragment is still
        // attached.
        releaseAdapter();
        super.onDestroy();
    }

    /**
     * Does nothing if onCreateView never ran, since that is where the adapter is created.
     */
    public void releaseAdapter() {
        if (adapter != null)
            adapter.release();
    }
}
