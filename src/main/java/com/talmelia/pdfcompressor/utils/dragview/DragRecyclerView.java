/*
 * At construction, attaches an ItemTouchHelper that allows only up and down drags and no swipe
 * directions. Each move sends the two binding adapter positions to the current adapter, but only
 * when it implements OnItemMoveListener. The single constructor takes an AttributeSet, as layout
 * inflation uses.
 */
package com.talmelia.pdfcompressor.utils.dragview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView whose rows are reordered by long-press and drag; each move is handed to the
 * adapter when it is an OnItemMoveListener.
 */
public class DragRecyclerView extends RecyclerView {

    public interface OnItemMoveListener {
        void onItemMove(int fromPosition, int toPosition);
    }

    public DragRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attachDrag();
    }

    private void attachDrag() {
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(RecyclerView recyclerView, ViewHolder from, ViewHolder to) {
                // The adapter is looked up on every move, so one set after construction is still
                // used. Other adapters get no move calls.
                if (getAdapter() instanceof OnItemMoveListener) {
                    ((OnItemMoveListener) getAdapter()).onItemMove(from.getBindingAdapterPosition(),
                            to.getBindingAdapterPosition());
                }
                // Returns true even when no listener took the move.
                return true;
            }

            @Override
            public void onSwiped(ViewHolder holder, int direction) {
            }
        }).attachToRecyclerView(this);
    }
}
