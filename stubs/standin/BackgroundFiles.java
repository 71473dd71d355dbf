package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in part of the download server for the background packs and the frames to download
 * (widget/newbgview, widget/frame; their DownloadHelper fetches SERVER/NAME). It draws placeholder
 * pictures on request: /NAME.zip of an online background pack holds 1.jpg..N.jpg (N as in BgType),
 * /FRAME.png.zip of a frame to download holds FRAME.png, a coloured border round a clear middle.
 * PackFiles hands it the names it does not know.
 */
public class BackgroundFiles {

    /** Online background packs of BgType: name, picture count. */
    private static final Object[][] PACKS = {
            {"emoji", 16}, {"ripple", 12}, {"lovegreen", 15}, {"colorful", 18}, {"line", 14}, {"toy", 20},
            {"yellow2", 10}, {"autumn2", 10}, {"triangle", 15}, {"autumn", 10}, {"yellow", 16},
            {"makeups", 16}, {"kimo", 15}, {"dessert", 21}, {"halloween", 20}, {"xmas", 22},
    };

    /** Frames of FrameItem that come from the server. */
    private static final String[] FRAMES = {"party_1.png", "party_2.png"};

    /** The file for path (without the leading "/"), or null when it is not one of these. */
    public static byte[] body(String path) throws IOException {
        for (int p = 0; p < PACKS.length; p++) {
            if (path.equals(PACKS[p][0] + ".zip")) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                    int count = (Integer) PACKS[p][1];
                    for (int i = 1; i <= count; i++) {
                        zip.putNextEntry(new ZipEntry(i + ".jpg"));
                        Color color = Color.getHSBColor(p / (float) PACKS.length, 0.3f + 0.6f * i / count, 0.9f);
                        zip.write(picture(64, color, 0, "jpg"));
                        zip.closeEntry();
                    }
                }
                return bytes.toByteArray();
            }
        }
        for (int f = 0; f < FRAMES.length; f++) {
            if (path.equals(FRAMES[f] + ".zip")) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                    zip.putNextEntry(new ZipEntry(FRAMES[f]));
                    zip.write(picture(64, Color.getHSBColor(0.75f + f / 40f, 0.8f, 0.9f), 6, "png"));
                    zip.closeEntry();
                }
                return bytes.toByteArray();
            }
        }
        return null;
    }

    /** A square of side size: filled, or with border > 0 only a frame of that width. */
    private static byte[] picture(int size, Color color, int border, String format) throws IOException {
        BufferedImage image = new BufferedImage(size, size,
                border > 0 ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        if (border == 0) {
            g.fillRect(0, 0, size, size);
        } else {
            g.fillRect(0, 0, size, border);
            g.fillRect(0, size - border, size, border);
            g.fillRect(0, 0, border, size);
            g.fillRect(size - border, 0, border, size);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }
}
