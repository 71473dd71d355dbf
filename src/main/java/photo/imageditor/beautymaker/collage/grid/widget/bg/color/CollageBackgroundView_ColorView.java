package photo.imageditor.beautymaker.collage.grid.widget.bg.color;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.lib.resource.ColorBackgroundRes;
import photo.imageditor.beautymaker.collage.grid.lib.util.DensityUtil;
import photo.imageditor.beautymaker.collage.grid.lib.ui.HorizontalListView;

/**
 * Color picker panel: a horizontal list of ColorItemProvider colors plus a back button, reporting
 * through ColorChooseListener.
 */
public class CollageBackgroundView_ColorView
  extends FrameLayout
{
  private ColorAdapter adapter;
  private ColorChooseListener listener;
  private HorizontalListView colorList;
  private Context context;
  int  height = 0;
  
  public CollageBackgroundView_ColorView(Context paramContext, AttributeSet paramAttributeSet,int height)
  {
    super(paramContext, paramAttributeSet);
    this.context = paramContext;
    // Must be set before init, which reads it to size the panel.
    this.height = height;
    init(paramContext);
  }
  
  public void setOnPPCollageBackgroundColorChooseListener(ColorChooseListener paramColorChooseListener)
  {
    this.listener = paramColorChooseListener;
  }
  
  private void init(Context paramContext)
  {
    ((LayoutInflater)getContext().getSystemService("layout_inflater")).inflate(R.layout.pp_background_color_pro, this, true);
    FrameLayout.LayoutParams localLayoutParams = (FrameLayout.LayoutParams)((RelativeLayout)findViewById(R.id.ly_root)).getLayoutParams();
    // The panel is never shorter than 70dp
    int minHeight = DensityUtil.dpToPx(context, 70f);
    // An unset height (the field default 0) falls back to 70dp, about 210 px at density 3.
    if(height > minHeight){
      localLayoutParams.height  = height;
    } else {
      localLayoutParams.height = minHeight;
    }
    this.colorList = ((HorizontalListView)findViewById(R.id.hrzBackgroundColor));
    this.adapter = new ColorAdapter(paramContext);
    this.colorList.setAdapter(this.adapter);
    this.colorList.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> paramAnonymousAdapterView, View paramAnonymousView, int paramAnonymousInt, long paramAnonymousLong)
      {
        // The highlight moves before the listener hears of the choice.
        if (CollageBackgroundView_ColorView.this.adapter != null) {
          CollageBackgroundView_ColorView.this.adapter.setSelectedIndex(paramAnonymousInt);
        }
        if (CollageBackgroundView_ColorView.this.listener != null) {
          // Reads the same ColorItemProvider singleton the adapter lists, so positions match; a
          // position outside its range passes null.
          CollageBackgroundView_ColorView.this.listener.onColorSelected((ColorBackgroundRes)ColorItemProvider.getInstance(CollageBackgroundView_ColorView.this.context).getRes(paramAnonymousInt));
        }
      }
    });
    findViewById(R.id.ly_background_back).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View paramAnonymousView)
      {
        // Holders are cleared and the adapter dropped before onBackClick runs.
        CollageBackgroundView_ColorView.this.release();
        if (CollageBackgroundView_ColorView.this.listener != null) {
          CollageBackgroundView_ColorView.this.listener.onBackClick();
        }
      }
    });
  }
  
  public void release()
  {
    if (this.adapter != null)
    {
      this.adapter.clearHolders();
      this.adapter = null;
    }
  }
  
  public static abstract interface ColorChooseListener
  {
    public abstract void onBackClick();
    
    public abstract void onColorSelected(ColorBackgroundRes paramColorBackgroundRes);
  }
}
