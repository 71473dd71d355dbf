/*
 * Plays a slide animation from the app's anim resources on a view, then uses the caller's Handler
 * to change the view's visibility 300 ms later. The hide methods end with the view gone or
 * invisible, and the show methods end with it visible. Each method returns at once, and the
 * visibility change runs on the Handler's thread. A null view makes every method do nothing. An
 * exception while loading or attaching the animation is printed or ignored, and the delayed
 * visibility change is still posted.
 */
package photo.imageditor.beautymaker.collage.grid.lib.anim;

import android.content.res.Resources;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.application.BeseCollageApplication;

public class ViewAnimationHelper
{
  /**
   * Same as hideDownWithFill with fillAfter false, so the view does not keep the animation's final
   * transform once it ends.
   */
  public static void hideDownDefault(View view, Handler handler)
  {
    hideDownWithFill(view, handler, false);
  }
  
  /**
   * With fillAfter true, the animation's last frame stays applied after it finishes, until the
   * view becomes GONE 300 ms after the call.
   */
  public static void hideDownWithFill(final View view, Handler handler, boolean fillAfter)
  {
    if (view != null)
    {
      try
      {
        Animation animation = AnimationUtils.loadAnimation(BeseCollageApplication.appContext, R.anim.down_show_anim);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setFillAfter(fillAfter);
        // Clearing first cancels any animation still attached from an earlier call, so the new one
        // replaces it.
        view.clearAnimation();
        view.setAnimation(animation);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      catch (Throwable ignored)
      {
        // ignored
      }
      // Posted outside the try, so the view is still hidden after 300 ms even when loading the
      // animation failed; the delay is in milliseconds.
      handler.postDelayed(new Runnable()
      {
        public void run()
        {
          if (view != null) {
            // Gone rather than invisible, so the view also stops taking layout space.
            view.setVisibility(View.GONE);
          }
        }
      }, 300L);
    }
  }
  
  /**
   * Slides the view with the up-hide animation and leaves it INVISIBLE after 300 ms, so it keeps
   * its place in the layout.
   */
  public static void hideUp(final View view, Handler handler)
  {
    if (view != null)
    {
      try
      {
        Animation animation = AnimationUtils.loadAnimation(BeseCollageApplication.appContext, R.anim.up_hide_anim);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        view.clearAnimation();
        view.setAnimation(animation);
        new Runnable()
        {
          public void run()
          {
            if (view != null) {
              view.setVisibility(View.INVISIBLE);
            }
          }
        };
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      catch (Throwable ignored)
      {
        // ignored
      }
      handler.postDelayed(new Runnable()
      {
        public void run()
        {
          if (view != null) {
            // Invisible rather than gone, so the view keeps its layout space.
            view.setVisibility(View.INVISIBLE);
          }
        }
      }, 300L);
    }
  }
  
  /**
   * The view becomes VISIBLE only when the delayed task runs, 300 ms after the call, not when the
   * animation is attached.
   */
  public static void showDown(final View view, Handler handler)
  {
    if (view != null)
    {
      try
      {
        Animation animation = AnimationUtils.loadAnimation(BeseCollageApplication.appContext, R.anim.down_show_anim2);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        view.clearAnimation();
        view.setAnimation(animation);
      }
      catch (Resources.NotFoundException e)
      {
        e.printStackTrace();
      }
      catch (Throwable ignored)
      {
        // ignored
      }
      handler.postDelayed(new Runnable()
      {
        public void run()
        {
          if (view != null) {
            view.setVisibility(View.VISIBLE);
          }
        }
      }, 300L);
    }
  }
  
  /**
   * Same as showUpWithFill with fillAfter false.
   */
  public static void showUp(View view, Handler handler)
  {
    showUpWithFill(view, handler, false);
  }
  
  public static void showUpWithFill(final View view, Handler handler, boolean fillAfter)
  {
    if (view != null)
    {
      try
      {
        Animation animation = AnimationUtils.loadAnimation(BeseCollageApplication.appContext, R.anim.up_show_anim);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setFillAfter(fillAfter);
        view.clearAnimation();
        view.setAnimation(animation);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      handler.postDelayed(new Runnable()
      {
        public void run()
        {
          if (view != null) {
            view.setVisibility(View.VISIBLE);
          }
        }
      }, 300L);
    }
  }
}
