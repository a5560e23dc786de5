/*
 * Fills a RecyclerView with one item per shape kind (rect, oval and speech bubble), each rendered
 * into its own bitmap. The color and size fields are read only when an item is bound, so a caller
 * sets them and then calls refresh to redraw every item. A tap builds a new shape of the item's
 * kind and passes it to the listener, so the drawn icon is never handed out.
 */
package com.mivevia.doodle.shapepicker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.mivevia.doodle.shape.DoodleShape;
import com.mivevia.doodle.shape.OvalShape;
import com.mivevia.doodle.shape.RectShape;
import com.mivevia.doodle.shape.SpeechBubbleShape;

import java.util.ArrayList;
import java.util.List;

/**
 * The doodle's shape panel: a grid of the shapes, each drawn in the current colour and size; a
 * tap hands a new shape of that kind to the listener.
 */
public final class ShapePicker {
    public int color;
    public float size;
    public final ShapeAdapter adapter;
    private final Activity activity;
    private final ShapeSelectionListener listener;

    public interface ShapeSelectionListener {
        void onShapeSelected(DoodleShape shape);
    }

    public ShapePicker(Activity activity, ShapePickerRecyclerView recyclerView, ShapeSelectionListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.adapter = new ShapeAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Any kind other than 0 or 1 gives a speech bubble.
     */
    static DoodleShape create(int kind) {
        switch (kind) {
            case 0:
                return new RectShape();
            case 1:
                return new OvalShape();
            default:
                return new SpeechBubbleShape();
        }
    }

    static final class Item {
        final int kind;
        /** 0 small, 1 large, 2 a whole row (ShapePickerRecyclerView's span sizes). */
        final int gridSize;

        Item(int kind, int gridSize) {
            this.kind = kind;
            this.gridSize = gridSize;
        }
    }

    public final class ShapeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final List<Item> items = new ArrayList<>();

        ShapeAdapter() {
            // One item per kind, 0 to 2, all with grid size 0.
            for (int kind = 0; kind < 3; kind++) {
                items.add(new Item(kind, 0));
            }
        }

        public final void refresh() {
            notifyDataSetChanged();
        }

        @Override
        public final int getItemCount() {
            return items.size();
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ShapeItemView view = new ShapeItemView(activity);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ShapeItemView view = (ShapeItemView) holder.itemView;
            view.position = position;
            // The side is at least 8 pixels, whatever the toolbar icon size.
            int side = (int) Math.max(8, DoodleShape.toolbarIconSize);
            DoodleShape icon = create(items.get(position).kind);
            // The shape is inset by a sixth on each side: a side of 48 gives bounds from 8 to 40.
            icon.setBounds(side / 6.0F, side / 6.0F, side * 5 / 6.0F, side * 5 / 6.0F);
            icon.setColor(color);
            icon.setStrokeWidth(size);
            // A new bitmap is made on every bind; none is reused.
            Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
            icon.draw(new Canvas(bitmap));
            view.setImageBitmap(bitmap);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read from the view at tap time, and the last bind set it, so
                    // a recycled view picks its current item.
                    listener.onShapeSelected(create(items.get(view.position).kind));
                }
            });
        }
    }
}
