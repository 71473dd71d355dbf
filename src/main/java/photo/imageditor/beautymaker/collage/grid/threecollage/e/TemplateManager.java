/*
 * Reads collage layout templates from the templates.xml asset once and keeps them grouped by photo
 * count. getInstance creates the single instance on first call, whose constructor parses the asset
 * into a static map; getTemplates then looks lists up in that map. parseTemplates streams the XML
 * with a pull parser, builds one LayoutTemplate per layout element, and sorts them into four lists
 * keyed by slot count.
 */
package photo.imageditor.beautymaker.collage.grid.threecollage.e;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import photo.imageditor.beautymaker.collage.grid.threecollage.d.LayoutTemplate;
import photo.imageditor.beautymaker.collage.grid.threecollage.d.PhotoCount;

public class TemplateManager {

    private static TemplateManager instance;

    /**
     * Static, so it outlives any one instance; it stays null when loading or parsing fails.
     */
    private static HashMap<PhotoCount, List<LayoutTemplate>> templatesByType;

    private TemplateManager(Context context) {
        loadTemplates(context);
    }

    public static TemplateManager getInstance(Context context) {
        // Only the first call parses the asset; later calls ignore their context and return the
        // same instance.
        if(instance == null) {
            instance = new TemplateManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Public and static, so calling it again re-reads the asset and replaces the whole map. An
     * IOException is printed and leaves the previous map, or null, in place.
     */
    public static void loadTemplates(Context context) {
        // Parse xml
        try (InputStream inputStream = context.getAssets().open("templates.xml")) {
            templatesByType = parseTemplates(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public List<LayoutTemplate> getTemplates(PhotoCount photoCount) {
        // Null means the asset could not be loaded; after a good parse every PhotoCount has a
        // list, which may be empty.
        if(templatesByType == null) {
            return null;
        }
        return templatesByType.get(photoCount);
    }

    private static HashMap<PhotoCount, List<LayoutTemplate>> parseTemplates(
            InputStream inputStream) {
        List<LayoutTemplate> templates = new ArrayList<>();
        try {
            XmlPullParserFactory factory =
                    XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(inputStream, "utf-8");
            int eventType = xpp.getEventType();
            LayoutTemplate current = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch(eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name = xpp.getName();
                        // A layout tag starts a new template; its slot count comes from the
                        // numOfSlots attribute.
                        if(name != null && name.equals("layout")) {
                            current = new LayoutTemplate();
                            current.setSlotCount(Integer.parseInt(
                                    xpp.getAttributeValue(null, "numOfSlots")));
                        }
                        // Child tags are only read once a layout has begun; nextText reads the
                        // element's text and leaves the parser on its end tag.
                        if(name != null && name.equals("id") && current != null) {
                            current.setId(Integer.parseInt(xpp.nextText()));
                        }
                        if(name != null && name.equals("points") && current != null) {
                            current.setPoints(xpp.nextText());
                        }
                        if(name != null && name.equals("polygons") && current != null) {
                            current.setPolygons(xpp.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // The finished template is added on its closing tag, so templates keep
                        // file order.
                        if(xpp.getName().equals("layout")) {
                            templates.add(current);
                        }
                        break;
                }
                eventType = xpp.next();
            }
        } catch(XmlPullParserException | IOException e) {
            e.printStackTrace();
            // On a parse or read error nothing is returned, not even templates read before the
            // error.
            return null;
        }

        // Group templates by type
        HashMap<PhotoCount, List<LayoutTemplate>> group = new HashMap<>();
        List<LayoutTemplate> onePhotoTemplates = new ArrayList<>();
        List<LayoutTemplate> twoPhotoTemplates = new ArrayList<>();
        List<LayoutTemplate> threePhotoTemplates = new ArrayList<>();
        List<LayoutTemplate> fourPhotoTemplates = new ArrayList<>();
        // A template with numOfSlots 3 lands in the THREE_PHOTO list; counts outside 1 to 4 are
        // dropped.
        for(LayoutTemplate t: templates) {
            switch (t.getSlotCount()) {
                case 1:
                    onePhotoTemplates.add(t);
                    break;
                case 2:
                    twoPhotoTemplates.add(t);
                    break;
                case 3:
                    threePhotoTemplates.add(t);
                    break;
                case 4:
                    fourPhotoTemplates.add(t);
                    break;
            }
        }

        // All four keys are put even when their lists are empty.
        group.put(PhotoCount.ONE_PHOTO, onePhotoTemplates);
        group.put(PhotoCount.TWO_PHOTO, twoPhotoTemplates);
        group.put(PhotoCount.THREE_PHOTO, threePhotoTemplates);
        group.put(PhotoCount.FOUR_PHOTO, fourPhotoTemplates);

        return group;
    }
}
