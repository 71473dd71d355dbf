/*
 * Shows a horizontal strip of solid-color swatches from ColorItemProvider and reports picks and
 * the back button to a ColorChooseListener. The constructor inflates the layout, sizes the root
 * from the height argument, and wires a ColorAdapter to the list. A tap marks the swatch as
 * selected in the adapter, then passes the provider's resource at the same position to the
 * listener; because the adapter reads the same shared provider, the positions line up. The back
 * button releases the adapter before telling the listener.
 */
package photo.imageditor.beautymaker.collage.grid.widget.bg.color;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.lib.resource.ColorBackgroundRes;
import photo.imageditor.beautymaker.collage.grid.lib.util.DensityUtil;
import photo.imageditor.beautymaker.collage.grid.lib.ui.HorizontalListView;

public class CollageBackgroundView_ColorView
  extends FrameLayout
{
  private ColorAdapter adapter;
  private ColorChooseListener listener;
  private HorizontalListView colorList;
  private Context context;
  int  height = 0;
  
  public CollageBackgroundView_ColorView(Context context, AttributeSet attrs,int height)
  {
    super(context, attrs);
    this.context = context;
    // height must be set before init runs, because init reads it to size the panel.
    this.height = height;
    init(context);
  }
  
  public void setOnPPCollageBackgroundColorChooseListener(ColorChooseListener listener)
  {
    this.listener = listener;
  }
  
  private void init(Context context)
  {
    ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pp_background_color_pro, this, true);
    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)findViewById(R.id.ly_root).getLayoutParams();
    // The panel is never shorter than 70dp
    int minHeight = DensityUtil.dpToPx(this.context, 70f);
    // A height of 0 gives the 70dp minimum; only a height above 70dp is used as passed.
    if(height > minHeight){
      layoutParams.height  = height;
    } else {
      layoutParams.height = minHeight;
    }
    this.colorList = ((HorizontalListView)findViewById(R.id.hrzBackgroundColor));
    this.adapter = new ColorAdapter(context);
    this.colorList.setAdapter(this.adapter);
    this.colorList.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        // After release the adapter is null, so taps no longer update the selection but still
        // reach the listener.
        if (CollageBackgroundView_ColorView.this.adapter != null) {
          CollageBackgroundView_ColorView.this.adapter.setSelectedIndex(position);
        }
        if (CollageBackgroundView_ColorView.this.listener != null) {
          CollageBackgroundView_ColorView.this.listener.onColorSelected((ColorBackgroundRes)ColorItemProvider.getInstance(CollageBackgroundView_ColorView.this.context).getRes(position));
        }
      }
    });
    findViewById(R.id.ly_background_back).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        // Release runs before onBackClick, so the holders are already cleared when the listener
        // reacts.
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
    
    public abstract void onColorSelected(ColorBackgroundRes colorRes);
  }
}
