/*
 * Holds a target page, a content string and an enabled flag, all set once in the constructor; the
 * home screen reads them to decide whether to reload sticker packs.
 */
package photo.imageditor.beautymaker.collage.grid.remote;

public class RemoteMessage {

    private String page;
    private String content;
    private boolean enabled;

    public RemoteMessage(String page, String content, boolean enabled) {
        this.page = page;
        this.content = content;
        this.enabled = enabled;
    }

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
