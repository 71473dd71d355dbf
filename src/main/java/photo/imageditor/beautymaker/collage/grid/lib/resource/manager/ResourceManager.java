/*
 * Lets callers read a count of resources and fetch each resource by its position.
 */
package photo.imageditor.beautymaker.collage.grid.lib.resource.manager;

import photo.imageditor.beautymaker.collage.grid.lib.resource.BaseResource;

/**
 * An indexed list of resources.
 */
public interface ResourceManager {
    int getCount();

    BaseResource getResource(int position);
}
