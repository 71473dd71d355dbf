/*
 * Turns a package name into a short display name by exact string comparison, with a fixed fallback
 * name for any package not listed.
 */
package photo.imageditor.beautymaker.collage.grid.lib.instatextview.textview;

public class PackageAppNames
{
  /**
   * Checks run in order and the first match wins, and several packages share one display name. The
   * comparison is case-sensitive, and a null argument throws NullPointerException from equals.
   */
  public static String getAppDisplayName(String packageName)
  {
    if (packageName.equals("photo.piceditor.beautymaker.collage.grid.collagequick")) {
      return "Quick Grid";
    }
    if (packageName.equals("club.magicphoto.squarequicknew")) {
      return "Square Quick";
    }
    if (packageName.equals("club.magicphoto.bananacam")) {
      return "Look Me";
    }
    if (packageName.equals("photo.piceditor.beautymaker.collage.grid.fotocollage")) {
      return "Photo";
    }
    if (packageName.equals("club.magicphoto.quicksquare")) {
      return "InSquare";
    }
    if (packageName.equals("photo.imageditor.beautymaker.collage.grid")) {
      return "Photo";
    }
    if (packageName.equals("photo.piceditor.beautymaker.collage.grid.bluevcr")) {
      return "CameraGo";
    }
    if (packageName.equals("photo.piceditor.beautymaker.collage.grid.mymovie")) {
      return "MyMovie";
    }
    if (packageName.equals("photo.piceditor.beautymaker.collage.grid.foodcamera")) {
      return "FoodCamera";
    }
    if (packageName.equals("photo.piceditor.beautymaker.collage.grid.quicksquarenew")) {
      return "InSquare";
    }
    if (packageName.equals("piccollage.collagemaker.photoeditor")) {
      return "Photo";
    }
    // Any unmatched package name, including an empty one, gets this fallback.
    return "examplestudio";
  }
}
