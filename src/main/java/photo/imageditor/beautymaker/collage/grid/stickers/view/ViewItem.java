package photo.imageditor.beautymaker.collage.grid.stickers.view;

/**
 * Base of an item placed on the sticker canvas: its untransformed size, whether it is drawn and
 * hit-tested, and its last set position.
 */
public class ViewItem implements Cloneable {
    public float width;
    public float height;
    public boolean visible = true;
    public boolean touchable = true;
    public int posX;
    public int posY;
}
