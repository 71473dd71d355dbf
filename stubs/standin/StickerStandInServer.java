/*
 * Draws placeholder packs into the folder when it starts, then serves their pack list and files
 * from a local JDK HTTP server. Every listed pack is free: is_paid and price are fixed to "0", and
 * goods_id is empty.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's sticker server (plain JDK HTTP server; the real one is out of reach).
 * On start it builds its packs from placeholder pictures it draws itself into a folder: per pack
 * icon.png, banner.png, image.png, thumbs/1..N.png and data.zip holding 1.data..N.data. It answers
 * /V1/PicCollageMaker/getGroupStickers with the pack list the app's StickerGroupLoader reads (links
 * on the address the client used) and serves the files under /packs/NAME/. The sticker and brush
 * packs of newsticker/ are served from "/" by PackFiles.
 * Run: java standin.StickerStandInServer [port] [folder]; the app takes its address from the
 * system property sticker.server (README).
 */
public class StickerStandInServer {
    /** name, sticker count, sort_num, is_h_cell, list group, colour. Listed out of sort order. */
    private static final Object[][] PACKS = {
            {"Stars", 6, 2, "1", "hot", new Color(255, 193, 7)},
            {"Bubbles", 5, 3, "0", "new", new Color(3, 169, 244)},
            {"Hearts", 8, 1, "1", "hot", new Color(233, 30, 99)},
    };

    private final File folder;
    private HttpServer server;

    public StickerStandInServer(File folder) {
        this.folder = folder;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File folder = new File(args.length > 1 ? args[1] : "target/sticker-server");
        System.out.println("Sticker stand-in server on " + new StickerStandInServer(folder).start(port));
    }

    /** Builds the packs and starts serving; port 0 takes a free one. Returns the base address. */
    public String start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        for (Object[] pack : PACKS) {
            buildPack((String) pack[0], (Integer) pack[1], (Color) pack[5]);
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/V1/PicCollageMaker/getGroupStickers", this::list);
        server.createContext("/packs/", this::file);
        server.createContext("/", new PackFiles());
        server.start();
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void buildPack(String name, int count, Color color) throws IOException {
        File dir = new File(folder, name);
        new File(dir, "thumbs").mkdirs();
        write(new File(dir, "icon.png"), picture(64, 64, color, 0));
        write(new File(dir, "banner.png"), picture(600, 300, color, -1));
        write(new File(dir, "image.png"), picture(600, 200, color.darker(), -1));
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "data.zip")))) {
            for (int i = 1; i <= count; i++) {
                byte[] sticker = picture(160, 160, color, i);
                write(new File(dir, "thumbs/" + i + ".png"), sticker);
                zip.putNextEntry(new ZipEntry(i + ".data"));
                zip.write(sticker);
                zip.closeEntry();
            }
        }
    }

    /** A PNG: a filled box for sides -1, a disc for 0, otherwise a polygon with sides+2 corners. */
    private static byte[] picture(int w, int h, Color color, int sides) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(color);
        if (sides < 0) {
            g.fillRect(0, 0, w, h);
        } else if (sides == 0) {
            g.fillOval(0, 0, w, h);
        } else {
            Polygon p = new Polygon();
            for (int k = 0; k < sides + 2; k++) {
                double a = 2 * Math.PI * k / (sides + 2) - Math.PI / 2;
                p.addPoint((int) (w / 2 + w * 0.45 * Math.cos(a)), (int) (h / 2 + h * 0.45 * Math.sin(a)));
            }
            g.fillPolygon(p);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void write(File file, byte[] bytes) throws IOException {
        Files.write(file.toPath(), bytes);
    }

    private void list(HttpExchange exchange) throws IOException {
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/packs/";
        Map<String, JSONArray> groups = new LinkedHashMap<>();
        for (Object[] pack : PACKS) {
            String name = (String) pack[0];
            JSONObject material = new JSONObject(true);
            material.put("name", name);
            material.put("image", base + name + "/image.png");
            material.put("icon", base + name + "/icon.png");
            material.put("banner", base + name + "/banner.png");
            material.put("thumbs", base + name + "/thumbs/");
            material.put("data_zip", base + name + "/data.zip");
            material.put("data_size", new File(folder, name + "/data.zip").length());
            material.put("data_number", pack[1]);
            JSONObject conf = new JSONObject(true);
            conf.put("sort_num", String.valueOf(pack[2]));
            conf.put("is_paid", "0");
            conf.put("price", "0");
            conf.put("goods_id", "");
            conf.put("is_h_banner", "0");
            conf.put("is_h_cell", pack[3]);
            conf.put("material", material);
            groups.computeIfAbsent((String) pack[4], k -> new JSONArray()).add(conf);
        }
        JSONArray data = new JSONArray();
        for (Map.Entry<String, JSONArray> group : groups.entrySet()) {
            JSONObject entry = new JSONObject(true);
            entry.put("group", group.getKey());
            entry.put("conf", group.getValue());
            data.add(entry);
        }
        JSONObject root = new JSONObject(true);
        root.put("status", 1);
        root.put("data", data);
        send(exchange, 200, "application/json", root.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange exchange) throws IOException {
        File file = new File(folder, exchange.getRequestURI().getPath().substring("/packs/".length()));
        if (!file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator) || !file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, file.getName().endsWith(".png") ? "image/png" : "application/zip", Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
