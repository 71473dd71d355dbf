/*
 * Loads the device's JPEG and PNG images through ImageCursorLoader, groups them into albums by
 * bucket, then hands the list to a listener. load registers callbacks with the activity's
 * LoaderManager; when the cursor arrives, onLoadFinished walks it once, building one Album per
 * bucket plus a leading album with every photo.
 */
package photo.imageditor.beautymaker.collage.grid.threecollage.e;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.threecollage.d.Album;

public class AlbumLoader {
    public static void load(FragmentActivity context, AlbumLoadListener listener) {
        LoaderManager loaderManager = context.getSupportLoaderManager();
        // Loader id 0 is fixed; if a loader with that id already exists for this activity,
        // LoaderManager reuses it rather than calling onCreateLoader again.
        loaderManager.initLoader(0, null, new AlbumLoaderCallbacks(context, listener));
    }

    static class AlbumLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
        Context context;
        AlbumLoadListener listener;

        public AlbumLoaderCallbacks(Context context, AlbumLoadListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            return new ImageCursorLoader(context);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            // With no cursor the listener is never called.
            if (cursor == null) {
                return;
            }

            List<Album> albums = new ArrayList<>();
            Album all = new Album();
            all.setBucketName("csss");
            all.setBucketId("ALL");
            // Rewinds before the loop, since a cursor delivered again may already sit past its
            // last row.
            cursor.moveToPosition(-1);
            while(cursor.moveToNext()) {
                final int photoId = cursor.getInt(cursor.getColumnIndexOrThrow(
                        MediaStore.Images.ImageColumns._ID));
                final String bucketId = cursor.getString(cursor.getColumnIndexOrThrow(
                        MediaStore.Images.ImageColumns.BUCKET_ID));
                final String name = cursor.getString(cursor.getColumnIndexOrThrow(
                        MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                final String path = cursor.getString(cursor.getColumnIndexOrThrow(
                        MediaStore.Images.ImageColumns.DATA));

                // Compare with album in the list
                Album album = new Album();
                album.setBucketId(bucketId);
                album.setBucketName(name);
                // contains and indexOf match on bucket id and name only, so this probe finds an
                // album made from an earlier row. Rows arrive newest first, so the first row of a
                // bucket sets its cover and date.
                if(!albums.contains(album)) {
                    album.setCoverPath(path);
                    album.addPhoto(photoId, path);
                    album.setDateAdded(cursor.getLong(
                            cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_ADDED)));
                    albums.add(album);
                } else {
                    Album existed = albums.get(albums.indexOf(album));
                    existed.addPhoto(photoId, path);
                }
                all.addPhoto(photoId, path);
            }

            if(all.getPhotoPaths().size() > 0) {
                all.setCoverPath(all.getPhotoPaths().get(0));
            }
            // The aggregate album goes first even when the cursor had no rows. Example: rows A
            // (bucket 1), B (bucket 2), C (bucket 1) give [all: A, B, C; bucket 1: A, C; bucket 2:
            // B].
            albums.add(0, all);

            if(listener != null) {
                listener.onAlbumsLoaded(albums);
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    }

    public interface AlbumLoadListener {
        void onAlbumsLoaded(List<Album> albums);
    }
}
