/*
 * The user's own tab of the sticker store. It lists the user's packs from the repository, lets
 * rows be reordered by dragging a handle, and offers deletion through a confirmation dialog. Drags
 * reorder the packs list in place and set orderChanged. saveOrder later writes each pack's index
 * as its order through the repository and invalidates the shared pack list cache. loadPacks needs
 * recyclerView to be set, because it attaches a fresh ItemTouchHelper to it.
 */
package com.mivevia.stickers;

import android.content.res.Resources;
import android.support.design.widget.AppBarLayout$1;
import android.support.design.widget.CoordinatorLayout$1;
import android.support.design.widget.FloatingActionButton$1;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.lanvedor.util.ViewClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StickerStoreMyTabFragment extends StickerStoreTabFragment {

    public android.support.v7.widget.helper.ItemTouchHelper itemTouchHelper;
    /**
     * Set by any drag move and cleared by loadPacks; saveOrder persists the order only when it is
     * true.
     */
    public boolean orderChanged;

    private final PackListCache packListCache = PackListCache.instance;

    public final class PackItemTouchCallback extends android.support.v7.widget.helper.ItemTouchHelper.Callback {

        @Override
        public boolean isLongPressDragEnabled() {
            // A long press does not start a drag; only touching the handle does, through startDrag
            // in MyPackAdapter.
            return false;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return 208947;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {

            // Example: moving from 1 to 3 swaps (1,2) and then (2,3), so the item ends at 3 and
            // the two items between shift up one place, matching what notifyItemMoved animates.
            final int fromPosition = source.getAdapterPosition();
            final int toPosition = target.getAdapterPosition();

            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(packs, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(packs, i, i - 1);
                }
            }

            orderChanged = true;

            adapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }
    }

    public final class MyPackAdapter extends PackAdapter {

        public MyPackAdapter(List<StickerPack> packs) {
            super(packs);
        }

        @Override
        public void onBindViewHolder(final PackViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);

            final StickerPack pack = packs.get(position);

            // Every row here gets the delete action and a visible drag handle, whatever the pack's
            // status.
            holder.actionView.setImageResource(CoordinatorLayout$1.gK);
            holder.dragHandle.setImageResource(CoordinatorLayout$1.gN);
            holder.actionView.setVisibility(View.VISIBLE);
            holder.dragHandle.setVisibility(View.VISIBLE);
            holder.actionView.setContentDescription(StickerStoreMyTabFragment.this.getResources().getString(FloatingActionButton$1.Ee));
            holder.actionView.setOnClickListener(new ViewClickListener() {

                @Override
                public void onViewClick(View view) {
                    // Deletion happens only if the user confirms in the dialog, whose arguments
                    // carry the pack id and name.
                    ConfirmPackDeleteDialogFragment.newInstance(pack).show(StickerStoreMyTabFragment.this.getFragmentManager(), "confirm_delete");
                }
            });

            holder.dragHandle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        // start dragging the pack from its handle
                        StickerStoreMyTabFragment.this.itemTouchHelper.startDrag(holder);
                    }
                    // Returning false leaves the event unconsumed, so touches on the handle still
                    // reach the row's normal handling.
                    return false;
                }
            });
        }
    }

    @Override
    protected final void loadPacks() {
        // A fresh load starts with no unsaved reordering.
        orderChanged = false;

        // When packs arrive they replace the list and a new adapter is built, so later drags and
        // notifications refer to that list.
        repository.addPackListListener(new PackListListener() {

            @Override
            public void onPacksLoaded(List<StickerPack> packs) {
                StickerStoreMyTabFragment.this.packs = packs;
                setPackAdapter(new MyPackAdapter(packs));
            }
        });

        itemTouchHelper = new android.support.v7.widget.helper.ItemTouchHelper(new PackItemTouchCallback());
        // attach the touch helper to the pack list, detaching it from a previous list first
        itemTouchHelper.attachToRecyclerView(this.recyclerView);
    }

    @Override
    public final void refresh() {
        // Same handling as loadPacks, but it keeps orderChanged and the existing touch helper.
        repository.addPackListListener(new PackListListener() {

            @Override
            public void onPacksLoaded(List<StickerPack> packs) {
                StickerStoreMyTabFragment.this.packs = packs;
                setPackAdapter(new MyPackAdapter(packs));
            }
        });
    }

    @Override
    public final void saveOrder() {
        super.saveOrder();
        if (packs != null && orderChanged) {
            // Example: packs [A, B, C] after a drag get orders 0, 1 and 2 in list order; the order
            // field is changed on the shared objects before the update is issued.
            StickerPack[] orderedPacks = new StickerPack[packs.size()];
            for (int i = 0; i < packs.size(); i++) {
                orderedPacks[i] = packs.get(i);
                orderedPacks[i].order = i;
            }
            StickerRepository.updateOrder(new StickerRepository.OrderUpdateTask(repository.context, repository), orderedPacks);
            // Invalidated so that later reads rebuild the pack list instead of using the one from
            // before the reorder.
            packListCache.invalidate();
        }
    }

    @Override
    public final void addPack(StickerPack pack) {
        if (packs != null) {
            packs.add(pack);
            if (adapter != null) {
                int position = packs.indexOf(pack);
                adapter.notifyItemInserted(position);
            }
        }
    }

    @Override
    public final void removePack(String packId) {
        if (packs != null) {
            for (int i = 0; i < packs.size(); i++) {
                StickerPack pack = packs.get(i);
                if (pack.id.equals(packId)) {
                    // Removes by object, then notifies with the index where the pack was found,
                    // and stops at the first match.
                    packs.remove(pack);
                    if (adapter != null) {
                        adapter.notifyItemRemoved(i);
                    }
                    break;
                }
            }
        }
    }
}
