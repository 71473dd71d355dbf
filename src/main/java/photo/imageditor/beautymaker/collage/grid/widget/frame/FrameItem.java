package photo.imageditor.beautymaker.collage.grid.widget.frame;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.lib.GoogleDownloadServer.DownloadHelper;
import photo.imageditor.beautymaker.collage.grid.newsticker.data.PurchaseManager;

/**
 * One collage frame, and (through getInstance) the catalogue of all frames: the free list and the
 * locked list that the two frame pages show. A frame's icon is the asset framer/logo/FILE and its
 * picture the asset framer/FILE; a frame to download comes as the pack FILE from DownloadHelper,
 * unpacked into DownloadHelper.getLocalFilePath(FILE).
 * Locked frames belong to a pack: an ad pack is unlocked on the unlock screen (its key is then
 * stored false in the prefs prefsName), a paid pack only by the purchase of its product id.
 */
public class FrameItem {
    public static String prefsName = "frame_unlock";

    private static FrameItem instance;
    private static List<FrameItem> freeFrames;
    private static List<FrameItem> lockedFrames;

    private String fileName;
    private String key;
    private String productId;
    private String name;
    private int count;
    private String typeName;
    private String lockInfo;
    private String lockColor;
    private boolean needsDownload;
    private boolean adLocked;
    private boolean paidLocked;

    public static FrameItem getInstance() {
        if (instance == null) {
            instance = new FrameItem();
            freeFrames = new ArrayList<>();
            lockedFrames = new ArrayList<>();
            for (int i = 1; i <= 8; i++) {
                freeFrames.add(create("other_" + i + ".png", "frame_other", "Classic", 8));
            }
            for (int i = 1; i <= 3; i++) {
                FrameItem item = create("gala_" + i + ".png", "frame_gala", "Gala", 3);
                item.adLocked = true;
                item.lockInfo = "ad";
                item.lockColor = "#ff9800";
                lockedFrames.add(item);
            }
            for (int i = 1; i <= 3; i++) {
                FrameItem item = create("birthday_" + i + ".png", "frame_birthday", "Birthday", 3);
                item.paidLocked = true;
                item.productId = PurchaseManager.birthdayFrame;
                item.typeName = "$ 0.99";
                item.lockInfo = "paid";
                item.lockColor = "#e91e63";
                lockedFrames.add(item);
            }
            for (int i = 1; i <= 2; i++) {
                FrameItem item = create("party_" + i + ".png", "frame_party", "Party", 2);
                item.needsDownload = !new File(DownloadHelper.getLocalFilePath(item.fileName)).exists();
                lockedFrames.add(item);
            }
        }
        return instance;
    }

    private static FrameItem create(String fileName, String key, String name, int count) {
        FrameItem item = new FrameItem();
        item.fileName = fileName;
        item.key = key;
        item.name = name;
        item.count = count;
        item.lockColor = "#00000000";
        return item;
    }

    public static List<FrameItem> getFreeFrames() {
        getInstance();
        return freeFrames;
    }

    public static List<FrameItem> getLockedFrames() {
        getInstance();
        return lockedFrames;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * The pack's key: the unlock screen gets it, and the unlock is stored under it.
     */
    public String getKey() {
        return key;
    }

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    /**
     * Number of frames in the pack.
     */
    public int getCount() {
        return count;
    }

    /**
     * The label of the buy button of a paid pack.
     */
    public String getTypeName() {
        return typeName;
    }

    public String getLockInfo() {
        return lockInfo;
    }

    public String getLockColor() {
        return lockColor;
    }

    public boolean needsDownload() {
        return needsDownload;
    }

    public void setNeedsDownload(boolean needsDownload) {
        this.needsDownload = needsDownload;
    }

    public boolean isAdLocked() {
        return adLocked;
    }

    public void setAdLocked(boolean adLocked) {
        this.adLocked = adLocked;
    }

    public boolean isPaidLocked() {
        return paidLocked;
    }

    public void setPaidLocked(boolean paidLocked) {
        this.paidLocked = paidLocked;
    }

    /**
     * false once the unlock screen has been passed for this frame.
     */
    public void setShowAd(boolean showAd) {
        this.adLocked = showAd;
    }

    /**
     * Still locked in some way (ad or purchase).
     */
    public boolean isPaid() {
        return isLocked();
    }

    /**
     * Locked behind a purchase rather than the unlock screen.
     */
    public boolean isPurchase() {
        return paidLocked;
    }

    public boolean isLocked() {
        return adLocked || paidLocked;
    }
}
