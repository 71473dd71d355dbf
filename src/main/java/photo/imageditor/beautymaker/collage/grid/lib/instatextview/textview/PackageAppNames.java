package photo.imageditor.beautymaker.collage.grid.lib.instatextview.textview;

public class PackageAppNames
{
  /**
   * Exact, case-sensitive match of a package name to a display name; unknown names fall back to
   * "examplestudio". A null argument throws NullPointerException.
   */
  public static String getAppDisplayName(String paramString)
  {
    if (paramString.equals("photo.piceditor.beautymaker.collage.grid.collagequick")) {
      return "Quick Grid";
    }
    if (paramString.equals("club.magicphoto.squarequicknew")) {
      return "Square Quick";
    }
    if (paramString.equals("club.magicphoto.bananacam")) {
      return "Look Me";
    }
    if (paramString.equals("photo.piceditor.beautymaker.collage.grid.fotocollage")) {
      return "Photo";
    }
    if (paramString.equals("club.magicphoto.quicksquare")) {
      return "InSquare";
    }
    if (paramString.equals("photo.imageditor.beautymaker.collage.grid")) {
      return "Photo";
    }
    if (paramString.equals("photo.piceditor.beautymaker.collage.grid.bluevcr")) {
      return "CameraGo";
    }
    if (paramString.equals("photo.piceditor.beautymaker.collage.grid.mymovie")) {
      return "MyMovie";
    }
    if (paramString.equals("photo.piceditor.beautymaker.collage.grid.foodcamera")) {
      return "FoodCamera";
    }
    if (paramString.equals("photo.piceditor.beautymaker.collage.grid.quicksquarenew")) {
      return "InSquare";
    }
    if (paramString.equals("piccollage.collagemaker.photoeditor")) {
      return "Photo";
    }
    return "examplestudio";
  }
}
