/*
 * A StickerInfo that also carries a group's display name, item count, a loader typed by T, an open
 * flag, a file name and whether an icon file exists.
 */
package photo.imageditor.beautymaker.collage.grid.stickers.model;

import photo.imageditor.beautymaker.collage.grid.lib.resource.StickerInfo;
import photo.imageditor.beautymaker.collage.grid.stickers.loader.GroupLoaderBase;

/**
 * T binds the StickerInfo subtype to the GroupLoaderBase stored in manager, so a subclass fixes
 * both at once.
 */
public class StickerItem<T extends StickerInfo> extends StickerInfo {
    private String itemName;
    private int count;
    private GroupLoaderBase<T> manager;
    /**
     * It starts false, so a group counts as closed until setOpen(true) is called.
     */
    private boolean isOpen=false;
    private String fileName;
    private boolean hasIconFile;

    public void setItemName(String name) {
        this.itemName = name;
    }

    public String getItemName() {
        return itemName;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setManager(GroupLoaderBase<T> manager) {
        this.manager = manager;
    }

    public GroupLoaderBase<T> getManager() {
        return manager;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public void setFileName(String name) {
        this.fileName = name;
    }

    public String getFileName() {
        return fileName;
    }

    public void setHasIconFile(boolean has) {
        this.hasIconFile = has;
    }

    public boolean isHasIconFile() {
        return hasIconFile;
    }

}
