/*
 * Implements several callback interfaces in one class, and the id given at construction picks the
 * branch run by extractVersion, onError, createComponent and readFromJson; isRecentScan,
 * queryTransportContexts and handleEvent ignore it. It describes the app and device from a
 * Context, passes SDK errors on, builds components from a ServiceLocator, judges the age of scan
 * results, loads transport contexts from SQLite and parses report objects from JSON. Instances
 * feed each other: the thread report parser creates one with id 17 to read each stack frame.
 */
package app.transport

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Build
import android.util.Base64
import android.util.JsonReader

import com.google.firebase.FirebaseCommonRegistrar
import com.google.firebase.installations.FirebaseInstallationsRegistrar

import java.io.IOException
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import components.CursorConsumer
import components.LazyProvider
import components.ServiceLocator

import events.EventMessage
import events.EventSink

import filters.EventFilter

import functions.ErrorHandler
import functions.TimerViewMessage
import functions.ValueTransformer

import json.JsonParsing

import parsers.CursorReader

import priorities.PriorityMapping

import app.sdk.bridge.DeviceAddress
import registry.DeviceBridge
import app.sdk.bridge.ShadowHolder

import reports.BinaryImage
import reports.CustomAttribute
import reports.FileEntry
import reports.ReportCharsets
import reports.ReportList
import reports.ThreadReport

import strings.Texts

import net.grandcentrix.upbsdk.helper.DFUScanResult
import net.grandcentrix.upbsdk.internal.UpbSdkImpl
import net.grandcentrix.upbsdk.internal.util.GenericError

class ComponentDispatcher(val id: Int) : CursorConsumer, ErrorHandler, TimerViewMessage, EventSink, ValueTransformer, CursorReader {

    /**
     * Returns an empty string, never null, when a value is unavailable. Id 6 gives the target SDK
     * level as text, id 7 the minimum SDK level, id 8 a device form factor, and every other id the
     * installer package name passed to FirebaseCommonRegistrar.a.
     */
    fun extractVersion(context: Context): String {
        when (id) {
            6 -> {
                val applicationInfo = context.applicationInfo
                return if (applicationInfo != null) applicationInfo.targetSdkVersion.toString() else ""
            }
            7 -> {
                val applicationInfo = context.applicationInfo
                // ApplicationInfo.minSdkVersion exists only from API 24, so older devices get an
                // empty string.
                return if (applicationInfo != null && Build.VERSION.SDK_INT >= 24)
                    applicationInfo.minSdkVersion.toString() else ""
            }
            8 -> {
                val sdkInt = Build.VERSION.SDK_INT
                // Checks run in order and the first match wins, so a device reporting both
                // television and watch yields tv. The automotive and embedded checks only run from
                // API 23 and API 26.
                return if (context.packageManager.hasSystemFeature("android.hardware.type.television")) "tv"
                else if (context.packageManager.hasSystemFeature("android.hardware.type.watch")) "watch"
                else if (sdkInt >= 23
                    && context.packageManager.hasSystemFeature("android.hardware.type.automotive")) "auto"
                else if (sdkInt >= 26 && context.packageManager.hasSystemFeature("android.hardware.type.embedded"))
                    "embedded"
                else ""
            }
            else -> {
                // A null installer name yields an empty string.
                val installerPackageName = context.packageManager
                    .getInstallerPackageName(context.packageName)
                return if (installerPackageName != null) FirebaseCommonRegistrar.a(installerPackageName) else ""
            }
        }
    }

    /**
     * Every event is ignored.
     */
    override fun handleEvent(event: EventMessage) {

    }

    /**
     * The cast lets null through but throws ClassCastException for any non-null value that is not
     * a GenericError. Id 11 forwards to UpbSdkImpl.b0, every other id to UpbSdkImpl.p.
     */
    override fun onError(error: Any?) {
        val genericError = error as GenericError?
        when (id) {
            11 -> UpbSdkImpl.b0(genericError)
            else -> UpbSdkImpl.p(genericError)
        }
    }

    /**
     * Id 0 builds a TransportFactory whose context provider is a LazyProvider around the located
     * Context. Id 1 delegates to FirebaseInstallationsRegistrar.a. Any other id builds a
     * DeviceBridge over the located DeviceAddress and the ShadowHolder singleton.
     */
    override fun createComponent(locator: ServiceLocator): Any? {
        when (id) {
            0 -> {
                val context = locator.get(Context::class.java) as Context
                locator.require(TransportListener::class.java)
                val contextHolder = ContextHolder(0, context)
                val lazyProvider = LazyProvider(contextHolder)
                val rejectedHandler = TransportFactory.rejectedHandler
                ThreadPoolExecutor(
                    0,
                    1,
                    30L,
                    TimeUnit.SECONDS,
                    LinkedBlockingQueue<Runnable>(),
                    rejectedHandler
                )
                val transportFactory = TransportFactory()
                transportFactory.contextProvider = lazyProvider
                return transportFactory
            }
            1 -> return FirebaseInstallationsRegistrar.a(locator)
            else -> {
                val bridgeInterface = locator.require(DeviceAddress::class.java)
                // Double-checked initialization: the unlocked read skips the lock once an instance
                // exists. The second read inside the lock stops two threads that both saw null
                // from each creating their own ShadowHolder.
                var shadowSettings = ShadowHolder.instance
                if (shadowSettings == null) {
                    synchronized(ShadowHolder::class.java) {
                        shadowSettings = ShadowHolder.instance
                        if (shadowSettings == null) {
                            shadowSettings = ShadowHolder(0)
                            ShadowHolder.instance = shadowSettings
                        }
                    }
                }
                return DeviceBridge(bridgeInterface, shadowSettings)
            }
        }
    }

    /**
     * Only first is read, and it must be a DFUScanResult or the cast throws. A result stamped 3999
     * ms ago is recent, one stamped exactly 4000 ms ago is not, and a future timestamp gives a
     * negative difference that also counts as recent.
     */
    override fun isRecentScan(first: Any?, second: Any?): Boolean {
        // a scan result counts as recent for four seconds
        return System.currentTimeMillis() - (first as DFUScanResult).getTimeStamp() < 4000L
    }

    /**
     * Loads every transport context that at least one event points to; DISTINCT collapses a
     * context shared by several events into one row. Each row becomes an EventFilter built from
     * the backend name, the mapped priority and the extras.
     */
    override fun queryTransportContexts(input: Any?): Any {
        val sDB = input as SQLiteDatabase
        val cursor = sDB.rawQuery(
            "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
            arrayOf<String>()
        )
        // The finally block closes the cursor even when a row fails to convert, for example when
        // extras holds malformed Base64 and decode throws.
        try {
            val arrayList = ArrayList<Any?>()
            while (cursor.moveToNext()) {
                val valueTransformer = EventFilter.builder()
                valueTransformer.setBackendName(cursor.getString(1))
                valueTransformer.priority = PriorityMapping.fromValue(cursor.getInt(2))
                // Extras are stored as Base64 text; a SQL NULL stays null instead of becoming an
                // empty array.
                val b: String? = cursor.getString(3)
                valueTransformer.extras = if (b == null) null else Base64.decode(b, Base64.DEFAULT)
                arrayList.add(valueTransformer.build())
            }
            return arrayList
        } finally {
            cursor.close()
        }
    }

    /**
     * Each numbered branch reads exactly one JSON object, takes known fields by name in any order
     * and skips unknown ones. It then throws IllegalStateException naming every required field
     * that never appeared. Ids 13 to 16 produce CustomAttribute, FileEntry, ThreadReport and
     * BinaryImage, and any other id reads a single frame through JsonParsing.parseFrame.
     */
    @Throws(IOException::class)
    override fun readFromJson(reader: JsonReader): Any? {
        when (id) {
            13 -> {
                reader.beginObject()
                var key: String? = null
                var value: String? = null

                while (reader.hasNext()) {
                    val name = reader.nextName()

                    when (name) {
                        "key" -> key = reader.nextString() ?: throw NullPointerException("Null key")
                        "value" -> value = reader.nextString() ?: throw NullPointerException("Null value")
                        else -> reader.skipValue()
                    }
                }
                reader.endObject()

                // Each absent field appends its name to the message. An object with only key fails
                // with "Missing required properties: value".
                var missing = ""
                if (key == null) {
                    missing = " key"
                }
                if (value == null) {
                    missing += " value"
                }
                if (missing.isNotEmpty()) {
                    throw IllegalStateException("Missing required properties:$missing")
                }
                return CustomAttribute(key, value)
            }
            14 -> {
                reader.beginObject()
                var name: String? = null
                var bytes: ByteArray? = null

                while (reader.hasNext()) {
                    val fieldName = reader.nextName()

                    // The contents field is decoded from Base64 with NO_WRAP as it is read, so
                    // malformed data fails inside the loop rather than at the check below.
                    when (fieldName) {
                        "filename" -> name = reader.nextString() ?: throw NullPointerException("Null filename")
                        "contents" -> bytes = Base64.decode(reader.nextString(), Base64.NO_WRAP)
                            ?: throw NullPointerException("Null contents")
                        else -> reader.skipValue()
                    }
                }
                reader.endObject()

                // If both fields are absent the message reads "Missing required properties:
                // filename contents".
                var missing = ""
                if (name == null) {
                    missing = " filename"
                }
                if (bytes == null) {
                    missing += " contents"
                }
                if (missing.isNotEmpty()) {
                    throw IllegalStateException("Missing required properties:$missing")
                }
                return FileEntry(name, bytes)
            }
            15 -> {
                reader.beginObject()
                var metricsName: String? = null
                var metricsImportance: Int? = null
                var metricsFrames: ReportList? = null

                while (reader.hasNext()) {
                    val name = reader.nextName()

                    // The frames list is parsed element by element by a dispatcher with id 17,
                    // which falls to the parseFrame branch.
                    when (name) {
                        "frames" -> metricsFrames = JsonParsing.parseList(
                            reader,
                            ComponentDispatcher(17)
                        )
                        "name" -> metricsName = reader.nextString() ?: throw NullPointerException("Null name")
                        "importance" -> metricsImportance = reader.nextInt()
                        else -> reader.skipValue()
                    }
                }
                reader.endObject()

                // The message starts by assuming name is missing and clears that if a name was
                // found. For an object holding only frames, the message ends " name importance".
                var missing = " name"
                if (metricsName != null) {
                    missing = ""
                }
                if (metricsImportance == null) {
                    missing += " importance"
                }
                if (metricsFrames == null) {
                    missing = Texts.concat(missing, " frames")
                }
                if (missing.isNotEmpty()) {
                    throw IllegalStateException("Missing required properties:$missing")
                }
                return ThreadReport(metricsName, metricsImportance, metricsFrames)
            }
            16 -> {
                reader.beginObject()

                // The uuid field is optional and stays null when absent, while baseAddress, size
                // and name are required.
                var address: Long? = null
                var range: Long? = null
                var uuid: String? = null
                var displayName: String? = null

                while (reader.hasNext()) {
                    val name = reader.nextName()

                    // The uuid arrives as Base64 text and is decoded to bytes, which are then read
                    // back as a UTF-8 string.
                    when (name) {
                        "name" -> displayName = reader.nextString() ?: throw NullPointerException("Null name")
                        "size" -> range = reader.nextLong()
                        "uuid" -> uuid = String(
                            Base64.decode(reader.nextString(), Base64.NO_WRAP),
                            ReportCharsets.UTF8
                        )
                        "baseAddress" -> address = reader.nextLong()
                        else -> reader.skipValue()
                    }
                }
                reader.endObject()

                // An image object with only name fails with "Missing required properties:
                // baseAddress size".
                var missing = ""
                if (address == null) {
                    missing = " baseAddress"
                }
                if (range == null) {
                    missing += " size"
                }
                if (displayName == null) {
                    missing = Texts.concat(missing, " name")
                }
                if (missing.isNotEmpty()) {
                    throw IllegalStateException("Missing required properties:$missing")
                }
                // The constructor takes address, size, name and uuid in that order, which differs
                // from the order of the field checks above.
                return BinaryImage(address, range, displayName, uuid)
            }
            else -> return JsonParsing.parseFrame(reader)
        }
    }
}
