package photo.imageditor.beautymaker.collage.grid.shadow;

/**
 * How high a cell seems to float: blur and offset in dp of the soft upper shadow and of the
 * sharper lower one.
 */
public enum ShadowDepth {
    Depth1(1.5f, 1f, 1f, 1f),
    Depth2(3f, 3f, 2f, 2f),
    Depth3(10f, 6f, 5f, 3f),
    Depth4(14f, 10f, 6f, 5f),
    Depth5(19f, 15f, 8f, 8f);

    final float topBlur;
    final float topOffset;
    final float bottomBlur;
    final float bottomOffset;

    ShadowDepth(float topBlur, float topOffset, float bottomBlur, float bottomOffset) {
        this.topBlur = topBlur;
        this.topOffset = topOffset;
        this.bottomBlur = bottomBlur;
        this.bottomOffset = bottomOffset;
    }
}
