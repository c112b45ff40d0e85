/*
 * Opens music.db at version 1 and, when the file is first made, creates the sheet table of named
 * playlists with an ordering position.
 */
package com.obsadex.play.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class MusicDatabase(context: Context) : SQLiteOpenHelper(context, "music.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) = db.execSQL(
        "CREATE TABLE sheet (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, position INTEGER NOT NULL)"
    )

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    companion object {
        /**
         * Set in MusicApplication.onCreate; reading it earlier throws.
         */
        lateinit var instance: MusicDatabase
    }
}
