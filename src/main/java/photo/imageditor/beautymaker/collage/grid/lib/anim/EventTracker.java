package photo.imageditor.beautymaker.collage.grid.lib.anim;

/**
 * Usage-event tracker of the gallery screens. This build sends no analytics, so the tracker is
 * disabled and has nothing queued to flush; callers then take their "not tracking" paths (the
 * gallery releases its thumbnail views on pause).
 */
public class EventTracker {

    private static EventTracker instance;

    private boolean enabled = false;

    private EventTracker() {
    }

    public static synchronized EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Sends queued events; none are ever queued in this build.
     */
    public void flush() {
    }
}
