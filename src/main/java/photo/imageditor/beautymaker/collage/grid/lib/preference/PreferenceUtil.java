package photo.imageditor.beautymaker.collage.grid.lib.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Small SharedPreferences helpers: string values in a named file, and Serializable objects
 * stored as Base64 text in a file named after their key.
 */
public class PreferenceUtil {

    /**
     * Returns null when the key has not been saved.
     */
    public static String getValue(Context context, String fileName, String key) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return preferences.getString(key, null);
    }

    public static void putValue(Context context, String fileName, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        preferences.edit().putString(key, value).commit();
    }

    /**
     * Returns null when nothing is stored under the key or the stored text cannot be read back.
     */
    public static Object getObject(Context context, String key) {
        String text = context.getSharedPreferences(key, Context.MODE_PRIVATE).getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
            Object object = in.readObject();
            in.close();
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The object must be Serializable (with all it holds).
     */
    public static void putObject(Context context, String key, Object object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            String text = Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
            context.getSharedPreferences(key, Context.MODE_PRIVATE).edit().putString(key, text).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
