package photo.imageditor.beautymaker.collage.grid.newsticker.imagezoom.easing;

/**
 * An easing curve: t is the elapsed time, b the start value, c the total change and d the
 * duration. Each method returns the value at time t.
 */
public interface Easing {

    double easeOut(double t, double b, double c, double d);

    double easeIn(double t, double b, double c, double d);

    double easeInOut(double t, double b, double c, double d);
}
