/*
 * Holds two mutable static collections shared across the process: a map from string keys to
 * StickerBitmapLoader objects and a list of string identifiers.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import photo.imageditor.beautymaker.collage.grid.newsticker.bitmaploader.StickerBitmapLoader;

public class StickerRegistry {

    public static Map<String, StickerBitmapLoader> stickerMap = new HashMap<>();// 保存单个StickerBitmapLoader

    public static List<String> stickerIdList = new ArrayList<>();
}
