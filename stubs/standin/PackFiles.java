package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in part of the download server for the sticker and brush packs of newsticker/ (their
 * DownloadHelper fetches SERVER/NAME). It draws placeholder pictures on request:
 * /NAME.zip holds the pack's stickers under the file names the app checks (01.png.. or 1.webp..),
 * /NAME.webp is the pack's preview, /shop/FILE.png a banner of the shop list
 * (json/shop/shop_sticker.json). All pictures are PNG data, also under .webp names (the decoders
 * tell the format from the data). Names of the background packs and frames go to BackgroundFiles.
 * Mounted at "/" by StickerStandInServer.
 */
public class PackFiles implements HttpHandler {

    /** name, sticker count, extension, numbers padded to two digits. */
    private static final Object[][] PACKS = {
            {"love2", 32, ".png", true}, {"holiday", 24, ".png", true}, {"sticky", 28, ".webp", true},
            {"roundsticker", 28, ".webp", true}, {"snap", 34, ".png", true}, {"queen", 25, ".webp", true},
            {"prettynumber", 30, ".webp", true}, {"cartoon", 23, ".png", false}, {"giddy", 36, ".png", true},
            {"mothersday", 24, ".png", true}, {"easteregg", 12, ".png", true}, {"thug", 24, ".png", true},
            {"headwear", 30, ".png", true}, {"warmautumn", 28, ".webp", true}, {"xmaspic", 24, ".webp", true},
            {"thanksgiving", 24, ".webp", true}, {"newyear", 32, ".png", true}, {"girl", 39, ".webp", true},
            {"doodles", 32, ".png", true}, {"golden", 32, ".webp", true}, {"girlboss", 24, ".webp", true},
            {"fantasyneon", 28, ".png", true}, {"life", 20, ".png", true}, {"easter", 24, ".png", true},
            {"flowers", 32, ".png", true}, {"love", 32, ".png", true}, {"halloween", 28, ".webp", true},
            {"funnyface", 28, ".png", true}, {"yummy", 24, ".png", false}, {"love3", 24, ".png", true},
            {"strange", 20, ".webp", true}, {"xmasfont", 22, ".webp", true},
            {"brush_animalface", 24, ".webp", false}, {"brush_accessories", 27, ".webp", false},
            {"brush_tatoo", 28, ".webp", false},
    };

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body = null;
        if (path.startsWith("shop/") && path.endsWith(".png")) {
            body = picture(300, 120, colour(path));
        } else {
            for (Object[] pack : PACKS) {
                if (path.equals(pack[0] + ".zip")) {
                    body = zip(pack);
                } else if (path.equals(pack[0] + ".webp")) {
                    body = picture(240, 240, colour(path));
                }
            }
        }
        if (body == null) {
            body = BackgroundFiles.body(path);
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] zip(Object[] pack) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            int count = (Integer) pack[1];
            for (int i = 1; i <= count; i++) {
                String number = (Boolean) pack[3] && i < 10 ? "0" + i : String.valueOf(i);
                zip.putNextEntry(new ZipEntry(number + pack[2]));
                zip.write(picture(120, 120, Color.getHSBColor(i / (float) count, 0.6f, 0.9f)));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static Color colour(String name) {
        return Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
    }

    private static byte[] picture(int w, int h, Color color) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
