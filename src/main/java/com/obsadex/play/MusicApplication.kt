/*
 * Creates the shared database helper at app start, before any screen or store reads it.
 */
package com.obsadex.play

import android.app.Application
import com.obsadex.play.db.MusicDatabase

class MusicApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        MusicDatabase.instance = MusicDatabase(this)
    }
}
