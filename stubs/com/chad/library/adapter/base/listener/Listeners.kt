// Part of the list-adapter stand-in.
package com.chad.library.adapter.base.listener

import android.view.View
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.chad.library.adapter.base.BaseQuickAdapter

fun interface OnItemClickListener {
    fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
}

interface OnItemDragListener {
    fun onItemDragStart(viewHolder: ViewHolder?, pos: Int)

    fun onItemDragMoving(source: ViewHolder?, from: Int, target: ViewHolder?, to: Int)

    fun onItemDragEnd(viewHolder: ViewHolder?, pos: Int)
}
