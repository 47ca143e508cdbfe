package app.eventstore

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Base64
import com.google.android.datatransport.Encoding
import com.google.android.datatransport.runtime.EncodedPayload
import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent
import com.google.android.datatransport.runtime.util.PriorityMapping

/**
 * Datatransport's SQLite event store, as far as the event-store kinds of
 * app.sdk.bridge.SdkCallbackAdapter reach into it (the library keeps these members package-private).
 */
interface EventStore {
    val config: Config

    fun getDatabase(): SQLiteDatabase

    /** The store's limits; [batchSize] events at most are loaded at once. */
    interface Config {
        val batchSize: Int
    }

    companion object {
        /** The row id of the transport context (backend, priority, extras), or null when it has none. */
        fun getContextId(db: SQLiteDatabase, context: TransportContext): Long? {
            val args = arrayListOf(context.backendName, PriorityMapping.toInt(context.priority).toString())
            val selection = StringBuilder("backend_name = ? and priority = ?")
            if (context.extras != null) {
                selection.append(" and extras = ?")
                args.add(Base64.encodeToString(context.extras, Base64.DEFAULT))
            } else {
                selection.append(" and extras is null")
            }
            db.query("transport_contexts", arrayOf("_id"), selection.toString(), args.toTypedArray(), null, null, null)
                .use { return if (it.moveToNext()) it.getLong(0) else null }
        }

        /** "(1,2,3)" for the ids 1, 2, 3. */
        fun toInClause(ids: Iterable<Long>): String = ids.joinToString(",", "(", ")")
    }
}

/** One metadata row of an event; a name/value pair counts once per event. */
data class EventMetadata(val name: String, val value: String)

/** The store's function over a cursor (or a database), run inside its transaction. */
interface CursorReader {
    fun queryEvents(input: Any?): Any
}

/**
 * The store's cursor readers; kind 5 reads the events of [context] into [events], their payload
 * inline or from event_payloads.
 */
class MultiCallback(val store: EventStore, val events: MutableList<PersistedEvent>, val context: TransportContext, val kind: Int) : CursorReader {
    override fun queryEvents(input: Any?): Any {
        val cursor = input as Cursor
        while (cursor.moveToNext()) {
            val id = cursor.getLong(0)
            val encoding = cursor.getString(4)?.let { Encoding.of(it) } ?: Encoding.of("proto")
            val bytes = if (cursor.getInt(7) != 0) cursor.getBlob(5) else readPayload(id)
            val event = EventInternal.builder()
                .setTransportName(cursor.getString(1))
                .setEventMillis(cursor.getLong(2))
                .setUptimeMillis(cursor.getLong(3))
                .setEncodedPayload(EncodedPayload(encoding, bytes))
            if (!cursor.isNull(6)) event.setCode(cursor.getInt(6))
            events.add(PersistedEvent.create(id, context, event.build()))
        }
        return events
    }

    private fun readPayload(eventId: Long): ByteArray {
        val parts = ArrayList<ByteArray>()
        store.getDatabase().query("event_payloads", arrayOf("bytes"), "event_id = ?", arrayOf(eventId.toString()),
            null, null, "sequence_num").use { while (it.moveToNext()) parts.add(it.getBlob(0)) }
        val out = java.io.ByteArrayOutputStream()
        parts.forEach { out.write(it) }
        return out.toByteArray()
    }
}
