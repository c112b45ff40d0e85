/*
 * Reads, reorders and deletes rows of the sheet table through the shared database helper. Loading
 * and deleting suspend on the IO dispatcher; saveOrder runs on the caller's thread, with all its
 * updates in one transaction.
 */
package unnamed

import androidx.core.database.sqlite.transaction
import com.obsadex.play.db.MusicDatabase
import com.obsadex.play.db.table.SheetEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object SheetOrderStore {

    /** Every sheet, by saved position. */
    suspend fun loadSheets() = withContext(Dispatchers.IO) {
        // List(count) moves the cursor once per element, so element i holds row i in position
        // order.
        MusicDatabase.instance.readableDatabase.rawQuery("SELECT id, name, position FROM sheet ORDER BY position", null)
            .use { cursor -> List(cursor.count) { cursor.moveToNext(); SheetEntity(cursor.getLong(0), cursor.getString(1), cursor.getInt(2)) } }
    }

    /** Stores each sheet's index in [list] as its position. */
    fun saveOrder(list: List<SheetEntity>) = MusicDatabase.instance.writableDatabase.transaction {
        // Each entity's position is also set, so the list matches what is saved.
        list.forEachIndexed { index, sheet ->
            sheet.position = index
            execSQL("UPDATE sheet SET position = ? WHERE id = ?", arrayOf<Any>(index, sheet.id))
        }
    }
}

object SheetDeleter {

    suspend fun deleteSheet(sheet: SheetEntity) = withContext(Dispatchers.IO) {
        MusicDatabase.instance.writableDatabase.delete("sheet", "id = ?", arrayOf(sheet.id.toString()))
    }
}
