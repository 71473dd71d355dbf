/*
 * Supplies a fixed catalogue of eleven background textures read from app assets, exposed through
 * the BgSource count-and-index interface. One shared instance is built lazily on the first
 * getInstance call. Its constructor fills the list once through createTexture, and getCount and
 * getRes then read that list by position.
 */
package photo.imageditor.beautymaker.collage.grid.lib.instatextview.fonts;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes;
import photo.imageditor.beautymaker.collage.grid.lib.resource.manager.BgSource;
import photo.imageditor.beautymaker.collage.grid.lib.instatextview.textitems.TextureResource;

public class BackgroundTextureProvider implements BgSource {

    /**
     * Created on the first getInstance call; the Context from that first call is the one every
     * texture keeps, and contexts passed on later calls are ignored.
     */
    private static BackgroundTextureProvider instance;
    private Context context;

    private List<TextureResource> textures = new ArrayList<TextureResource>();


    private BackgroundTextureProvider(Context context){
        this.context = context;

        textures.add(createTexture("bt_1", "text/bg_texture/01.png"));
        textures.add(createTexture("bt_2", "text/bg_texture/02.png"));
        textures.add(createTexture("bt_3", "text/bg_texture/03.jpg"));
        textures.add(createTexture("bt_4", "text/bg_texture/04.jpg"));
        textures.add(createTexture("bt_5", "text/bg_texture/05.png"));
        textures.add(createTexture("bt_6", "text/bg_texture/06.png"));
        textures.add(createTexture("bt_7", "text/bg_texture/07.png"));
        textures.add(createTexture("bt_8", "text/bg_texture/08.png"));
        textures.add(createTexture("bt_9", "text/bg_texture/09.png"));
        textures.add(createTexture("bt_10", "text/bg_texture/10.png"));
        textures.add(createTexture("bt_11", "text/bg_texture/11.png"));
    }

    public static BackgroundTextureProvider getInstance(Context context){
        if (instance == null){
            instance = new BackgroundTextureProvider(context);
        }
        return  instance;
    }

    /**
     * Tags the texture as asset-backed, so its image is read by path relative to the assets root
     * rather than from a file or URL.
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
