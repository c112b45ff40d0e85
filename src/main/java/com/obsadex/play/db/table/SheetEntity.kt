package com.obsadex.play.db.table

/** A playlist ("sheet") and its saved position. */
data class SheetEntity(val id: Long, val name: String, var position: Int)
