/*
 * Application subclass that publishes itself as App.instance as soon as a base context is
 * attached. In onCreate it adds a file logging tree to Logger2 and logs the app version.
 */
package de.priverex.upb

import logging.LogTree
import logging.Logger2
import android.app.Application
import android.content.Context
import android.os.SystemClock
import android.util.Log
import app.schedule.ui.FileLoggingTree

class App : Application() {

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        instance = this
    }

    override fun onCreate() {
        super.onCreate()
        // Plant the file logging tree
        val tree = FileLoggingTree(applicationContext)
        if (tree === Logger2.selfTree) {
            throw IllegalArgumentException("Cannot plant Timber into itself.")
        }
        val trees = Logger2.trees
        // The tree list and its array snapshot change under one lock, so treeArray always matches
        // the list after each add.
        synchronized(trees) {
            trees.add(tree)
            Logger2.treeArray = trees.toTypedArray<LogTree>()
        }

        Logger2.tagged("App-Version").log(Log.INFO, "1.4.4")
    }

    companion object {
        lateinit var instance: App
        @JvmField
        val startTimeMillis: Long = SystemClock.elapsedRealtime()
    }

}
