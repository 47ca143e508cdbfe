/*
 * A ContentProvider used only for its onCreate hook, which attaches SharedLib to the context when
 * Android creates the provider. Every data operation throws IllegalStateException through error.
 */
package net.grandcentrix.upbsdk.internal

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import net.grandcentrix.upbsdk.SharedLib

internal class InitializingProvider: ContentProvider() {
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        error("invalid operation")
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        error("invalid operation")
    }

    override fun onCreate(): Boolean {
        // The framework sets context before calling onCreate, so the !! only throws if onCreate is
        // called some other way.
        SharedLib.attach(context!!)
        // Returning true reports that the provider loaded.
        return true
    }

    override fun getType(uri: Uri): String? {
        error("invalid operation")
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        error("invalid operation")
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        error("invalid operation")
    }
}
