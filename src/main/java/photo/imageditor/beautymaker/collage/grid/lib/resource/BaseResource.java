/*
 * Stores a resource's name, its Context and a display label with a flag for whether to show that
 * label. Every member is a plain setter or getter. getResources is the only one that reads through
 * another object.
 */
package photo.imageditor.beautymaker.collage.grid.lib.resource;

import android.content.Context;
import android.content.res.Resources;

/**
 * Root of the resource model: a named item with the context it loads from and an optional label.
 */
public class BaseResource {
    protected Context context;
    protected String name;
    private String showText;
    private boolean isShowText;

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Reads through the stored context, so setContext must be called first; with no context set
     * this throws a NullPointerException.
     */
    public Resources getResources() {
        return context.getResources();
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public String getShowText() {
        return showText;
    }

    public void setIsShowText(boolean isShowText) {
        this.isShowText = isShowText;
    }

    public boolean getIsShowText() {
        return isShowText;
    }
}
