package photo.imageditor.beautymaker.collage.grid.remote;

/**
 * Posted on the sticker bus; the home screen acts only when enabled.
 */
public class RemoteMessage {

    private String page;
    private String content;
    private boolean enabled;

    public String getPage() {
        return page;
    }

    public String getContent() {
        return content;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
