package photo.imageditor.beautymaker.collage.grid.lib.anim;

import android.content.res.Resources;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.application.BeseCollageApplication;

/**
 * Each method starts an animation and posts a visibility change 300 ms later. The handler must not
 * be null. The visibility change is posted even if loading the animation fails.
 */
public class ViewAnimationHelper
{
  public static void hideDownDefault(View paramView, Handler paramHandler)
  {
    hideDownWithFill(paramView, paramHandler, false);
  }
  
  public static void hideDownWithFill(final View view, Handler paramHandler, boolean paramBoolean)
  {
    if (view != null)
    {
      try
      {
        Animation localAnimation = AnimationUtils.loadAnimation(BeseCollageApplication.appContext, R.anim.down_show_anim);
        localAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        // With fill-after, the view keeps the animation's final frame once it ends.
        localAnimation.setFillAfter(paramBoolean);
        // Clears any running animation before the new one is attached.
        view.clearAnimation();
        view.setAnimation(localAnimation);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      catch (Throwable localThrowable)
      {
        // ignored
      }
      // The hide is delayed so the view stays visible while the animation plays.
      paramHandler.postDelayed(new Runnable()
      {
        public void run()
        {
          if (view != null) {
            // 8 is View.GONE, so the view also stops taking layout space.
            view.setVisibility(8);
          }
        }
      }, 300L);
    }
  }
  
  public static void hideUp(final View view, Handler paramHandler)
  {
    if (view != null)
    {
      try
      {
        Animation localAnimation = AnimationUtils.loadAnimation(BeseCollageApplication.appContext, R.anim.up_hide_anim);
        localAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        view.clearAnimation();
        view.setAnimation(localAnimation);
        new Runnable()
        {
          public void run()
          {
            if (view != null) {
              view.setVisibility(4);
            }
          }
        };
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      catch (Throwable localThrowable)
      {
        // ignored
      }
      paramHandler.postDelayed(new Runnable()
      {
        public void run()
        {
          if (view != null) {
            // 4 is View.INVISIBLE, so the view keeps its layout space.
            view.setVisibility(4);
          }
        }
      }, 300L);
    }
  }
  
  public static void showDown(final View view, Handler paramHandler)
  {
    if (view != null)
    {
      try
      {
        Animation localAnimation = AnimationUtils.loadAnimation(BeseCollageApplication.appContext, R.anim.down_show_anim2);
        localAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        view.clearAnimation();
        view.setAnimation(localAnimation);
      }
      catch (Resources.NotFoundException localNotFoundException)
      {
        localNotFoundException.printStackTrace();
      }
      catch (Throwable localThrowable)
      {
        // ignored
      }
      paramHandler.postDelayed(new Runnable()
      {
        public void run()
        {
          if (view != null) {
            // 0 is View.VISIBLE.
            view.setVisibility(0);
          }
        }
      }, 300L);
    }
  }
  
  public static void showUp(View paramView, Handler paramHandler)
  {
    showUpWithFill(paramView, paramHandler, false);
  }
  
  public static void showUpWithFill(final View view, Handler paramHandler, boolean paramBoolean)
  {
    if (view != null)
    {
      try
      {
        Animation localAnimation = AnimationUtils.loadAnimation(BeseCollageApplication.appContext, R.anim.up_show_anim);
        localAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        // Unlike the other methods, only Exception is caught here, so an Error reaches the caller.
        localAnimation.setFillAfter(paramBoolean);
        view.clearAnimation();
        view.setAnimation(localAnimation);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      paramHandler.postDelayed(new Runnable()
      {
        public void run()
        {
          if (view != null) {
            view.setVisibility(0);
          }
        }
      }, 300L);
    }
  }
}
