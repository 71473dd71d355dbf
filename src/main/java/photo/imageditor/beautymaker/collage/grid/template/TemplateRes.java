/*
 * Stands for one template file in the assets and reads its text into memory only when it is first
 * asked for. After that the same string is returned on every call.
 */
package photo.imageditor.beautymaker.collage.grid.template;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * One collage template: its name and the XML text in the assets that PuzzleParser reads.
 */
public class TemplateRes {
    private final Context context;
    private final String name;
    private final String assetPath;
    /**
     * Null until the first successful read. A failed read leaves it null, so the next call tries
     * again.
     */
    private String templateData;

    public TemplateRes(Context context, String name, String assetPath) {
        this.context = context;
        this.name = name;
        this.assetPath = assetPath;
    }

    public String getName() {
        return name;
    }

    /**
     * The template text, read from the assets on first use.
     */
    public String getTemplateData() {
        if (templateData == null) {
            try (InputStream in = context.getAssets().open(assetPath)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Reads in 4096-byte chunks until read() returns -1, collecting every byte before
                // decoding. Decoding the whole buffer at once means no multi-byte character is
                // split across chunks.
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                templateData = new String(out.toByteArray(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                // A missing or unreadable asset is turned into an unchecked exception that carries
                // the asset path, so callers do not need to catch IOException.
                throw new IllegalStateException("Template missing: " + assetPath, e);
            }
        }
        return templateData;
    }
}
