/*
 * Shows playlists as checkable rows that can be dragged, and keeps the selection as a set of sheet
 * ids. toggleSelect and selectAll edit that set, then selectionChanged redraws all rows and
 * reports whether every sheet is selected.
 */
package com.obsadex.play.ui.mymusic.adapter

import android.widget.CheckedTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hnhmc.music.R
import com.obsadex.play.db.table.SheetEntity

class SheetManagerAdapter :
    BaseQuickAdapter<SheetEntity, BaseViewHolder>(R.layout.item_sheet_manager), DraggableModule {

    /**
     * Ids, not positions, so a ticked sheet stays ticked when a drag reorders data.
     */
    private val selectedIds = mutableSetOf<Long>()

    /** Called on every change of the selection, with whether every sheet is selected. */
    var onSelectAllChanged: (Boolean) -> Unit = {}

    override fun convert(holder: BaseViewHolder, item: SheetEntity) {
        holder.getView<CheckedTextView>(R.id.nameText).apply {
            text = item.name
            isChecked = item.id in selectedIds
        }
    }

    fun toggleSelect(item: SheetEntity) {
        // remove is false when the id was absent, so one call either unticks or ticks.
        if (!selectedIds.remove(item.id)) selectedIds.add(item.id)
        selectionChanged()
    }

    fun selectAll(select: Boolean) {
        selectedIds.clear()
        if (select) data.mapTo(selectedIds) { it.id }
        selectionChanged()
    }

    fun selectedItems() = data.filter { it.id in selectedIds }

    private fun selectionChanged() {
        notifyDataSetChanged()
        // An empty list reports false.
        onSelectAllChanged(data.isNotEmpty() && data.all { it.id in selectedIds })
    }
}
