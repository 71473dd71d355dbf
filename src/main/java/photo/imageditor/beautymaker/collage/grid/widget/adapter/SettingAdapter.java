/*
 * Lists settings rows built from SettingItem entries, each with an icon, a name and either a
 * version label or a right arrow. The row at position 4 is drawn as a two-line label and path text
 * with no arrow. The item whose id is 7 shows the app version and ignores taps. Taps on any other
 * row go straight to a SettingClickListener with the item's id.
 */
package photo.imageditor.beautymaker.collage.grid.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.application.BeseCollageApplication;
import photo.imageditor.beautymaker.collage.grid.listener.SettingClickListener;
import photo.imageditor.beautymaker.collage.grid.remote.SettingItem;

public class SettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity = null;
    private Context context = null;
    private List<SettingItem> settings;
    /**
     * Public and called with no null check, so it must be set before the user taps any row other
     * than id 7.
     */
    public SettingClickListener listener;

    /**
     * activity is cast to both Context and Activity, so it must be an Activity or the constructor
     * throws ClassCastException.
     */
    public SettingAdapter(Object activity, List<SettingItem> settingEntities) {
        // Both casts use the same object, so it must be an Activity; context and activity then
        // hold the same instance.
        this.context = (Context) activity;
        this.activity = (Activity) activity;
        this.settings = settingEntities;
    }

    public SettingAdapter.SettingViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching keeps the row's XML layout parameters.
        return new SettingAdapter.SettingViewHolder(LayoutInflater.from(this.context).inflate(R.layout.activity_item_setting, parent, false));
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        SettingAdapter.SettingViewHolder holder = (SettingAdapter.SettingViewHolder) viewHolder;
        final SettingItem item = this.settings.get(position);
        if (position == 4) { //设置界面，保存路径显示区别开
            // The label comes from a string resource and the path from the item's show text; the
            // special layout is tied to position 4, not to an item id, so reordering the list
            // moves it.
            SpannableString spannableString1 = new SpannableString(this.context.getResources().getString(R.string.settingsavepath));
            // The true argument makes the size density-independent pixels; each span covers its
            // whole string, 16dip for the label and 10dip in #959595 for the path.
            spannableString1.setSpan(new AbsoluteSizeSpan(16, true), 0, spannableString1.length(), 33);
            SpannableString spannableString2 = new SpannableString(item.getShowText());
            spannableString2.setSpan(new AbsoluteSizeSpan(10, true), 0, spannableString2.length(), 33);
            spannableString2.setSpan(new ForegroundColorSpan(Color.parseColor("#959595")), 0, spannableString2.length(), 33);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(spannableString1);
            builder.append("\n");
            builder.append(spannableString2);
            holder.nameText.setText(builder);
        } else {
            holder.nameText.setText(item.getItemName());
        }
        holder.nameText.setTypeface(BeseCollageApplication.appTypeface);
        holder.icon.setImageResource(item.getImageResource());
        // Status rows show the version label in place of the arrow.
        if (item.isStatus()) {
            holder.versionText.setVisibility(View.VISIBLE);
            holder.arrow.setVisibility(View.GONE);
        } else {
            holder.versionText.setVisibility(View.GONE);
            //保存路径时右侧箭头不显示
            if(position == 4){
                holder.arrow.setVisibility(View.GONE);
            }else {
                holder.arrow.setVisibility(View.VISIBLE);
            }
        }
        // Only id 7 has its version text set here; other rows keep the text from their layout or
        // from an earlier bind, which stays hidden unless isStatus is true.
        if (item.getId() == 7) {
            holder.versionText.setText("V " + BeseCollageApplication.versionName);
        }
        holder.container.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Id 7 is display only; its row does nothing when tapped.
                        if (item.getId() != 7) {
                            SettingAdapter.this.listener.onSettingClick(v, item.getId());
                        }
                    }
                }
        );


    }


    public void setOnSettingClickListener(SettingClickListener listener) {
        this.listener = listener;
    }

    public int getItemCount() {
        return this.settings.size();
    }

    public long getItemId(int position) {
        // Ids mirror positions, so an item's id changes when it moves in the list.
        return position;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }

    class SettingViewHolder extends RecyclerView.ViewHolder {
        private ImageView arrow;
        private ImageView icon;
        private TextView nameText;
        private LinearLayout container;
        private TextView versionText;

        public SettingViewHolder(View view) {
            super(view);
            this.icon = (ImageView) view.findViewById(R.id.iv_icon);
            this.nameText = (TextView) view.findViewById(R.id.tv_name);
            this.container = (LinearLayout) view.findViewById(R.id.ll_item);
            this.arrow = (ImageView) view.findViewById(R.id.iv_go);
            this.versionText = (TextView) view.findViewById(R.id.tv_version);
        }
    }
}
