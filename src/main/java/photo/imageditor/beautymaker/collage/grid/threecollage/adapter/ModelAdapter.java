/*
 * Puts ready-made layout views, one per model, into RecyclerView rows by moving each view into a
 * row container instead of drawing a copy of it. The list must be supplied through setModels
 * before the adapter is attached or refreshed, because setModels sends no notification. While no
 * list is set, the count is 0. A tap on a row container reports that row's position to the
 * registered listener.
 */
package photo.imageditor.beautymaker.collage.grid.threecollage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import photo.imageditor.beautymaker.collage.grid.R;
import photo.imageditor.beautymaker.collage.grid.threecollage.listener.OnModelClickListener;
import photo.imageditor.beautymaker.collage.grid.threecollage.widget.JigsawFrameLayout;
import photo.imageditor.beautymaker.collage.grid.threecollage.widget.JigsawModelLayout;

public class ModelAdapter extends RecyclerView.Adapter<ModelAdapter.ModelViewHolder> {
    private List<JigsawModelLayout> models;
    private LayoutInflater inflater;
    private OnModelClickListener modelClickListener;

    public ModelAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ModelAdapter.ModelViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createView(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(final ModelViewHolder viewHolder, final int i) {
        bindView(viewHolder, i);
    }

    public static class ModelViewHolder extends RecyclerView.ViewHolder {
        private JigsawFrameLayout container;

        public ModelViewHolder(View itemView) {
            super(itemView);
            container = (JigsawFrameLayout) itemView.findViewById(R.id.item_model_layout);
        }
    }

    public ModelViewHolder createView(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_model, parent, false);
        ModelViewHolder viewHolder = new ModelViewHolder(view);
        return viewHolder;
    }

    public void bindView(ModelViewHolder holder, final int position) {
        // Empties a recycled container of whatever model it showed before.
        holder.container.removeAllViews();
        JigsawModelLayout model = models.get(position);
        // A view can have only one parent, and addView throws if the child already has one. So the
        // model is first detached from the row that held it. For example, if the model at position
        // 2 sat in row A and is now bound to row B, row A is left without it until it is rebound.
        if (model.getParent() instanceof ViewGroup) {
            ((ViewGroup) model.getParent()).removeView(model);
        }
        holder.container.addView(model);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (modelClickListener != null) {
                    modelClickListener.onModelClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return models == null ? 0 : models.size();
    }

    public void setModels(List<JigsawModelLayout> models) {
        // Keeps the caller's list and sends no change notification.
        this.models = models;
    }

    public void setOnModelItemClickListener(OnModelClickListener onModelClickListener) {
        this.modelClickListener = onModelClickListener;
    }
}
