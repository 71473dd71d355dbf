package standin;

import photo.imageditor.beautymaker.collage.grid.remote.RemoteMessage;
import photo.imageditor.beautymaker.collage.grid.stickers.MessageBus;

/**
 * Stand-in for the push-message service that delivers the app's remote messages (the service
 * itself is not part of this build): hands a message on to the "StickerStoreServer" bus, where the
 * home and store screens listen for it.
 * Run from the start command: a message for page "Home", enabled, fills the home sticker grid.
 */
public class RemoteMessageService {

    public static void send(String page, String content, boolean enabled) {
        MessageBus.getBus("StickerStoreServer").post(new RemoteMessage(page, content, enabled));
    }
}
