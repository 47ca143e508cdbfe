/*
 * Adapts one object to many callback interfaces by keeping two untyped slots, owner and payload,
 * which each method casts to the types its role expects. The slots must therefore be filled to
 * match the method the caller will invoke, since a mismatch only shows up as a ClassCastException
 * when that method runs. Where a method serves several roles, kind picks the branch, and kinds not
 * listed fall to the else branch. The event-store methods work on a database handed in by the
 * caller and close each cursor they open in a finally block, while the SDK-facing methods pass all
 * work to static helpers on UpbSdkImpl.
 */
package app.sdk.bridge

import com.google.firebase.components.ComponentFactory
import com.google.firebase.components.ComponentContainer as ServiceLocator
import app.configure.device.DeviceConfigPresenter
import app.configure.device.ParameterClickAction
import io.reactivex.functions.Consumer as ErrorCallback
import io.reactivex.CompletableEmitter as ErrorSink
import com.google.android.datatransport.runtime.TransportContext as EventFilter
import com.google.firebase.inject.Provider as EventMessage
import com.google.firebase.inject.Deferred.DeferredHandler as EventSink
import app.eventstore.CursorReader
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent as EventEntry
import app.eventstore.EventMetadata
import app.eventstore.EventStore
import app.functional.BinaryFunction
import app.parameters.adapter.ParameterAction
import io.reactivex.CompletableEmitter as ResultCallback
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection as EventQueryHandler
import io.reactivex.CompletableOnSubscribe as CallbackTask
import com.google.firebase.platforminfo.LibraryVersionComponent.VersionExtractor as ComponentDispatcher
import app.upload.StoreHolder
import net.grandcentrix.libupb.ConfigurableDevice
import net.grandcentrix.libupb.ConflictResolution
import net.grandcentrix.libupb.ExportImportConfiguration
import net.grandcentrix.libupb.Parameter
import app.eventstore.MultiCallback
import net.grandcentrix.upbsdk.internal.UpbSdkImpl
import net.grandcentrix.upbsdk.internal.util.GenericError
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet

/** Shared callback object; [kind] selects what the implemented callbacks do. */
class SdkCallbackAdapter(
    val owner: Any?,
    val kind: Int,
    val payload: Any?) :
    ComponentFactory<Any>,
    BinaryFunction,
    EventSink<Any?>,
    ErrorCallback<Any?>,
    CallbackTask,
    EventQueryHandler<Any?>,
    CursorReader {

  /**
   * The device uid goes into owner and the presenter into payload, which is the layout combine
   * reads.
   */
  constructor(presenter: DeviceConfigPresenter, deviceUid: String) : this(deviceUid, 1, presenter)

  /**
   * Runs when the Completable is subscribed: kinds 3, 4 and 7 pick the conflict, device-update and
   * parameter-write tasks, and every other kind runs the import task, so payload must have the
   * type of the chosen branch.
   */
  override fun subscribe(callback: ResultCallback) {
    when (kind) {
      3 ->
          UpbSdkImpl.setConflictResultTask(
              owner as UpbSdkImpl, payload as ConflictResolution, callback)
      4 ->
          UpbSdkImpl.updateDeviceTask(owner as UpbSdkImpl, payload as ConfigurableDevice, callback)
      7 -> UpbSdkImpl.writeParameterTask(owner as UpbSdkImpl, payload as Parameter, callback)
      else ->
          UpbSdkImpl.importObjectsTask(
              owner as UpbSdkImpl, payload as ExportImportConfiguration, callback)
    }
  }

  /**
   * Delivers the same message to owner first and then to payload, and both must be EventSink
   * instances.
   */
  override fun handle(message: EventMessage<Any?>) {
    (owner as EventSink<Any?>).handle(message)
    (payload as EventSink<Any?>).handle(message)
  }

  /**
   * Looks up the Context in the locator, lets the payload extractor derive a value from it, and
   * pairs that value with owner, which must be a String.
   */
  override fun create(locator: ServiceLocator): Any {
    val ctx = locator.get(Context::class.java) as Context
    val info = (payload as ComponentDispatcher<Context>).extract(ctx)
    return DeviceAddress(owner as String, info)
  }

  /**
   * Kind 5 reports a failed parameter write and any other kind a failed device update; error must
   * be a GenericError, and owner is the emitter handed to the helper.
   */
  override fun accept(error: Any?) {
    val err = error as GenericError
    when (kind) {
      5 -> UpbSdkImpl.writeParameterFailure(owner as ErrorSink, payload as Parameter, err)
      else -> UpbSdkImpl.updateDeviceFailure(owner as ErrorSink, payload as ConfigurableDevice, err)
    }
  }

  /**
   * Loads at most batchSize events for the filter's context from the caller's database, then
   * attaches each event's stored metadata and returns the list.
   */
  override fun queryEvents(input: Any?): Any {
    val db = input as SQLiteDatabase
    val store = owner as EventStore
    val outerList = ArrayList<EventEntry>()
    val queryFilter = payload as EventFilter
    val ctxId = EventStore.getContextId(db, queryFilter)
    // If the filter has no context id, no events are read and the list stays empty.
    if (ctxId != null) {
      val cursor =
          db.query(
              "events",
              arrayOf(
                  "_id",
                  "transport_name",
                  "timestamp_ms",
                  "uptime_ms",
                  "payload_encoding",
                  "payload",
                  "code",
                  "inline"),
              "context_id = ?",
              arrayOf(ctxId.toString()),
              null,
              null,
              null,
              store.config.batchSize.toString())
      // MultiCallback walks the cursor and fills outerList, and the finally block closes the
      // cursor even when reading throws.
      val reader: CursorReader = MultiCallback(store, outerList, queryFilter, 5)
      try {
        reader.queryEvents(cursor)
      } finally {
        cursor.close()
      }
    }
    // Builds the id list for the metadata query; for example, ids 4, 9 and 12 give event_id IN
    // (4,9,12), because the comma is skipped after the last id.
    val metaMap = HashMap<Long, MutableSet<EventMetadata>>()
    val sb = StringBuilder("event_id IN (")
    var idx = 0
    while (idx < outerList.size) {
      sb.append(outerList[idx].id)
      if (idx < outerList.size - 1) sb.append(',')
      idx++
    }
    sb.append(')')
    val metaCursor =
        db.query(
            "event_metadata", arrayOf("event_id", "name", "value"), sb.toString(), null, null, null, null)
    try {
      while (metaCursor.moveToNext()) {
        val evtId = metaCursor.getLong(0)
        // Groups metadata rows by event id, creating an id's set when its first row is read.
        val set = metaMap.getOrPut(evtId) { HashSet() }
        set.add(EventMetadata(metaCursor.getString(1), metaCursor.getString(2)))
      }
    } finally {
      metaCursor.close()
    }
    // pos follows the index of original so that a rebuilt entry replaces it in place, while events
    // without metadata keep their original entry.
    var pos = 0
    for (original in outerList) {
      val id = original.id
      if (metaMap.containsKey(id)) {
        // Adds every metadata pair to a copy of the event via its builder, then wraps the result
        // in a new entry with the same id and transport context.
        val builder = original.event.toBuilder()
        val evtId = original.id
        val metas = metaMap[evtId]
        for (m in metas!!) {
          builder.addMetadata(m.name, m.value)
        }
        val updated = builder.build()
        outerList.set(pos, EventEntry.create(evtId, original.transportContext, updated))
      }
      pos++
    }
    return outerList
  }

  /**
   * Deletes the events whose _id is in payload from owner's store. An empty id list skips the
   * statement, so no empty IN clause is compiled. The result is always null.
   */
  override fun execute(): Any? {
    val store = (owner as StoreHolder).store as EventStore
    val idList = payload as Iterable<Long>
    if (idList.iterator().hasNext()) {
      val clause = EventStore.toInClause(idList)
      val stmt = store.getDatabase().compileStatement("DELETE FROM events WHERE _id in $clause")
      stmt.execute()
    }
    return null
  }

  /**
   * Turns a clicked parameter and its action into a ParameterClickAction for the presenter, with
   * owner as the address string, and returns Unit.
   */
  override fun combine(first: Any?, second: Any?): Any {
    val param = first as Parameter
    val act = second as ParameterAction
    val presenter = payload as DeviceConfigPresenter
    val address = owner as String
    presenter.sendToView(ParameterClickAction(param, act, address, 0))
    return Unit
  }
}
