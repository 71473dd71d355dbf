/*
 * Callback for reporting a named event with string key–value attributes to whoever implements it.
 */
package photo.imageditor.beautymaker.collage.grid.lib.instatextview.utils;

import java.util.Map;

public abstract interface AnalyticsListener
{
  public abstract void trackEvent(String eventName, Map<String, String> attributes);
}
