package photo.imageditor.beautymaker.collage.grid.newsticker.collagelib.puzzle;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

/**
 * Reads a template's XML text and feeds it to a handler, which builds the puzzle.
 */
public class PuzzleParser {

    public void parse(String data, DefaultHandler handler) {
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(data)), handler);
        } catch (Exception e) {
            throw new IllegalArgumentException("Template cannot be read: " + e.getMessage(), e);
        }
    }
}
