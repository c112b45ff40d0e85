// Part of the list-adapter stand-in: the drag is RecyclerView's ItemTouchHelper.
package com.chad.library.adapter.base.module

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemDragListener

/** Marks an adapter whose rows its draggableModule may drag. */
interface DraggableModule

class BaseDraggableModule<T>(private val adapter: BaseQuickAdapter<T, *>) {

    var isDragEnabled = false

    private var onItemDragListener: OnItemDragListener? = null

    fun setOnItemDragListener(listener: OnItemDragListener) {
        onItemDragListener = listener
    }

    /**
     * Swipe flags are 0, so rows never swipe here; the library's module can also swipe rows when
     * its isSwipeEnabled is set.
     */
    private val callback = object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
        override fun isLongPressDragEnabled() = isDragEnabled

        override fun onMove(recyclerView: RecyclerView, source: ViewHolder, target: ViewHolder): Boolean {
            val from = source.bindingAdapterPosition
            val to = target.bindingAdapterPosition
            adapter.data.add(to, adapter.data.removeAt(from))
            adapter.notifyItemMoved(from, to)
            onItemDragListener?.onItemDragMoving(source, from, target, to)
            return true
        }

        override fun onSwiped(viewHolder: ViewHolder, direction: Int) {
        }

        override fun onSelectedChanged(viewHolder: ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
            if (viewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                onItemDragListener?.onItemDragStart(viewHolder, viewHolder.bindingAdapterPosition)
            }
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            onItemDragListener?.onItemDragEnd(viewHolder, viewHolder.bindingAdapterPosition)
        }
    }

    internal fun attachToRecyclerView(recyclerView: RecyclerView) = ItemTouchHelper(callback).attachToRecyclerView(recyclerView)
}
