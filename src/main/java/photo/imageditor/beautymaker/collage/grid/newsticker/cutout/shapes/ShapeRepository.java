/*
 * Builds ten fixed shape resources once and serves them by index through BgSource. The shapes are
 * created on the first getInstance call and kept in a lazily created single instance. Each shape
 * is a StickerInfo that reads both its icon and its image from the same asset file.
 */
package photo.imageditor.beautymaker.collage.grid.newsticker.cutout.shapes;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import photo.imageditor.beautymaker.collage.grid.lib.resource.BackgroundRes;
import photo.imageditor.beautymaker.collage.grid.lib.resource.StickerInfo;
import photo.imageditor.beautymaker.collage.grid.lib.resource.manager.BgSource;

public class ShapeRepository implements BgSource {
	private static ShapeRepository instance;
	private List<BackgroundRes> shapes;

	/**
	 * The Context from the first call is stored in every shape; contexts passed on later calls are
	 * ignored.
	 */
	public static ShapeRepository getInstance(Context context) {
		if (instance == null) {
			instance = new ShapeRepository(context);
		}
		return instance;
	}

	/**
	 * List order sets each shape's index, so S1 is at position 0 and S10 is at position 9.
	 */
	private ShapeRepository(Context context) {
		shapes = new ArrayList<>();
		shapes.add(createShape(context, "S1","shape/icon/01.png", "shape/icon/01.png"));
		shapes.add(createShape(context, "S2","shape/icon/02.png", "shape/icon/02.png"));
		shapes.add(createShape(context, "S3","shape/icon/03.png", "shape/icon/03.png"));
		shapes.add(createShape(context, "S4","shape/icon/04.png", "shape/icon/04.png"));
		shapes.add(createShape(context, "S5","shape/icon/05.png", "shape/icon/05.png"));
		shapes.add(createShape(context, "S6","shape/icon/06.png", "shape/icon/06.png"));
		shapes.add(createShape(context, "S7","shape/icon/07.png", "shape/icon/07.png"));
		shapes.add(createShape(context, "S8","shape/icon/08.png", "shape/icon/08.png"));
		shapes.add(createShape(context, "S9","shape/icon/09.png", "shape/icon/09.png"));
		shapes.add(createShape(context, "S10","shape/icon/10.png", "shape/icon/10.png"));
	}

	/**
	 * Icon and image both use IconType.ASSERT, so they load the same way from one path.
	 */
	private StickerInfo createShape(Context context, String name,String iconFilePath, String shapeFilePath) {
		StickerInfo shapeRes = new StickerInfo();
		shapeRes.setContext(context);
		shapeRes.setIconType(BackgroundRes.IconType.ASSERT);
		shapeRes.setImageType(BackgroundRes.IconType.ASSERT);
		shapeRes.setName(name);
		shapeRes.setIconFileName(iconFilePath);
		shapeRes.setImageFileName(shapeFilePath);
		return shapeRes;
	}

	@Override
	public int getCount() {
		return shapes.size();
	}

	@Override
	public BackgroundRes getRes(int position) {
		// Valid positions are 0 to getCount()-1; any other index makes List.get throw
		// IndexOutOfBoundsException.
		return shapes.get(position);
	}
}
