/*
 * Supplies a fixed catalogue of eighteen text-fill textures from app assets, mixing JPG and PNG
 * files, through the BgSource count-and-index interface. It follows the same lazily created
 * single-instance pattern as the background texture provider. The first getInstance call runs the
 * constructor, which fills the list through createTexture, and getCount and getRes then serve
 * entries by position.
 */
package photo.imageditor.beautymaker.collage.grid.lib.instatextview.fonts;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes;
import photo.imageditor.beautymaker.collage.grid.lib.resource.manager.BgSource;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.textitems.TextureResource;

public class TextTextureProvider implements BgSource {

    /**
     * Built once; the Context passed on the first getInstance call is stored and handed to every
     * texture, so later calls with other contexts still get textures tied to the first one.
     */
    private static TextTextureProvider instance;
    private Context context;

    private List<TextureResource> textures = new ArrayList<TextureResource>();


    private TextTextureProvider(Context context){
        this.context = context;

        // The order of these calls defines the indices seen by getRes: tt_1 is index 0 and tt_18
        // is index 17.
        textures.add(createTexture("tt_1", "text/text_texture/01.jpg"));
        textures.add(createTexture("tt_2", "text/text_texture/02.jpg"));
        textures.add(createTexture("tt_3", "text/text_texture/03.png"));
        textures.add(createTexture("tt_4", "text/text_texture/04.png"));
        textures.add(createTexture("tt_5", "text/text_texture/05.png"));
        textures.add(createTexture("tt_6", "text/text_texture/06.jpg"));
        textures.add(createTexture("tt_7", "text/text_texture/07.png"));
        textures.add(createTexture("tt_8", "text/text_texture/08.png"));
        textures.add(createTexture("tt_9", "text/text_texture/09.jpg"));
        textures.add(createTexture("tt_10", "text/text_texture/10.png"));
        textures.add(createTexture("tt_11", "text/text_texture/11.png"));
        textures.add(createTexture("tt_12", "text/text_texture/12.png"));
        textures.add(createTexture("tt_13", "text/text_texture/13.png"));
        textures.add(createTexture("tt_14", "text/text_texture/14.png"));
        textures.add(createTexture("tt_15", "text/text_texture/15.png"));
        textures.add(createTexture("tt_16", "text/text_texture/16.jpg"));
        textures.add(createTexture("tt_17", "text/text_texture/17.jpg"));
        textures.add(createTexture("tt_18", "text/text_texture/18.png"));
    }

    public static TextTextureProvider getInstance(Context context){
        if (instance == null){
            instance = new TextTextureProvider(context);
        }
        return instance;
    }

    /**
     * Only the path is recorded on the resource; the asset tag means the image is loaded from the
     * assets folder rather than from a file or URL.
     */
    protected TextureResource createTexture(String name, String path){
        TextureResource texture = new TextureResource();
        texture.setContext(context);
        texture.setImageFileName(path);
        texture.setImageType(BackgroundRes.IconType.ASSERT);
        return texture;
    }


    @Override
    public int getCount() {
        return textures.size();
    }

    @Override
    public BackgroundRes getRes(int index) {
        return textures.get(index);
    }
}
