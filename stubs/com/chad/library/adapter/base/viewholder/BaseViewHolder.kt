// Part of the list-adapter stand-in.
package com.chad.library.adapter.base.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * No view cache and no explicit missing-id error, unlike the library's holder.
     */
    fun <V : View> getView(id: Int): V = itemView.findViewById(id)
}
