/*
 * Shows or hides a view with the platform's stock fade animations, or instantly when the duration
 * is 0. Hiding uses INVISIBLE, so the view keeps its space in the layout.
 */
package photo.imageditor.beautymaker.collage.grid.threecollage.e;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class ViewFader {
    public static void fadeIn(Context context, View view, int duration) {
        // An already visible view is left alone, so repeated calls don't restart the fade.
        if(view.getVisibility() == View.VISIBLE) {
            return;
        }

        if(duration != 0) {
            Animation anim = AnimationUtils.loadAnimation(
                    context,
                    android.R.anim.fade_in);
            anim.setDuration(duration);
            view.startAnimation(anim);
        }
        view.setVisibility(View.VISIBLE);
    }

    public static void fadeOut(Context context, View view, int duration) {
        if(duration != 0) {
            // Only a visible view is animated out; the visibility is set to INVISIBLE in every
            // case.
            if(view.getVisibility() == View.VISIBLE) {
                Animation anim = AnimationUtils.loadAnimation(
                        context,
                        android.R.anim.fade_out);
                anim.setDuration(duration);
                view.startAnimation(anim);
            }
        }
        view.setVisibility(View.INVISIBLE);
    }
}
