package photo.imageditor.beautymaker.collage.grid.newsticker.imagezoom.easing;

/**
 * Cubic curve: starts or ends slowly with the third power of the time fraction.
 */
public class CubicEasing implements Easing {

    @Override
    public double easeOut(double t, double b, double c, double d) {
        t = t / d - 1;
        return c * (t * t * t + 1) + b;
    }

    @Override
    public double easeIn(double t, double b, double c, double d) {
        t = t / d;
        return c * t * t * t + b;
    }

    @Override
    public double easeInOut(double t, double b, double c, double d) {
        t = t / (d / 2);
        if (t < 1) {
            return c / 2 * t * t * t + b;
        }
        t -= 2;
        return c / 2 * (t * t * t + 2) + b;
    }
}
