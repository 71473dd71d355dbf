/*
 * Finds the collage templates for a given photo count by listing that count's asset folder, and
 * caches the result per count. Each template found becomes a TemplateRes that reads its own text
 * later, so listing a folder opens no files.
 */
package photo.imageditor.beautymaker.collage.grid.template;

import android.app.Application;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The collage templates shipped in the assets, one folder per photo count:
 * template/&lt;count&gt;/&lt;name&gt;.xml, listed in file-name order.
 */
public class TemplateManager {
    public static final String TEMPLATE_DIR = "template";

    /**
     * One shared instance: the Application passed on the first call is the one kept, and later
     * arguments are ignored.
     */
    private static TemplateManager instance;

    private final Application application;
    /**
     * Cache keyed by photo count. An entry is stored even when it is empty, so each folder is
     * listed at most once.
     */
    private final Map<Integer, List<TemplateRes>> templates = new HashMap<>();

    private TemplateManager(Application application) {
        this.application = application;
    }

    public static TemplateManager getInstance(Application application) {
        if (instance == null) {
            instance = new TemplateManager(application);
        }
        return instance;
    }

    /**
     * The templates for imageCount photos; empty when there are none for that count.
     */
    public List<TemplateRes> getTemplates(int imageCount) {
        List<TemplateRes> list = templates.get(imageCount);
        if (list == null) {
            list = new ArrayList<>();
            String dir = TEMPLATE_DIR + "/" + imageCount;
            try {
                String[] files = application.getAssets().list(dir);
                if (files != null) {
                    // Sorting by file name gives the list a fixed order, whatever order the asset
                    // listing returns.
                    Arrays.sort(files);
                    for (String file : files) {
                        if (file.endsWith(".xml")) {
                            // The template name is the file name without its four-character ".xml"
                            // ending, e.g. "grid_01.xml" gives "grid_01".
                            list.add(new TemplateRes(application, file.substring(0, file.length() - 4), dir + "/" + file));
                        }
                    }
                }
            } catch (IOException e) {
                // If listing fails, the list is cached as it stands, usually empty, and the folder
                // is not listed again.
                e.printStackTrace();
            }
            templates.put(imageCount, list);
        }
        return list;
    }
}
