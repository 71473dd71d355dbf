package photo.imageditor.beautymaker.collage.grid.lib.resource.manager;

import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes;

/**
 * An indexed list of resources that the bars and adapters show.
 */
public interface BgSource {
    int getCount();

    BackgroundRes getRes(int index);
}
