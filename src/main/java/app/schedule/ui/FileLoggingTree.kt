/*
 * Writes log messages as HTML table rows into one file per day, named from a yyyyMMdd date plus
 * "_logging.html", in the app's external cache directory. The constructor gathers earlier log
 * files and, once there are three or more and the latest date among them differs from today,
 * deletes one file with the smallest date before picking today's file. Each log call opens the
 * file in append mode, writes one row coloured by priority, and closes it again. Errors during
 * writing are caught and reported to Android's Log.
 */
package app.schedule.ui

import android.content.Context
import android.util.Log
import de.priverex.upb.settings.backup.BackupActionFunction
import logging.LogTree
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A [LogTree] that writes the log messages to a html file.
 */
class FileLoggingTree(context: Context) : LogTree() {
    val logFile: File

    //name the Logfile by the current date
    init {
        val date = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Date())
        // The eight-digit date fits an Int, since 99991231 is below Int.MAX_VALUE; its string form
        // is later matched against file names.
        val currentdate = date.toInt()

        //get the Files in the Cache Directory; none while external storage is unavailable
        val files = context.externalCacheDir?.listFiles() ?: emptyArray()

        //create List of all Logfiles
        val logfiles = ArrayList<File>()

        for (file in files) {
            val filename = file.name
            // Matches the substring anywhere, so any cache file whose name contains "_logging"
            // counts, whatever its extension.
            if (filename.contains("_logging")) logfiles.add(file)
        }

        // With fewer than three log files nothing is deleted, and each construction removes at
        // most one file.
        if (logfiles.size >= 3) {
            //maps a log file to its date number
            val fileSumEnd = BackupActionFunction(3)

            //get the smallest date
            val ldate = logfiles.minOf { (fileSumEnd(it) as Number).toInt() }

            //get the biggest date
            val rdate = logfiles.maxOf { (fileSumEnd(it) as Number).toInt() }


            //delete the oldest file if the newest one is not from today
            if (rdate != currentdate) {
                for (delfile in logfiles) {
                    // Matches by substring and stops after the first hit, so only one file with
                    // the oldest date goes.
                    if (delfile.name.contains(ldate.toString())) {
                        delfile.delete()
                        break
                    }
                }
            }
        }
        val neuedatei = logfiles.firstOrNull { it.name.contains(currentdate.toString()) }

        // logFile is assigned exactly once on each branch; a new file is not created here but by
        // the first append in log.
        if (neuedatei != null) logFile = neuedatei
        else logFile = File(context.externalCacheDir, "${currentdate}_logging.html")
    }

    /**
     * Builds a timestamp, swaps newlines for "</br>" so a multi-line message stays in one cell,
     * wraps it with buildLogRow and appends it as UTF-8.
     */
    public override fun log(priority: Int, tag: String?, message: String) {
        try {
            val currentDateTime =
                SimpleDateFormat("dd.MM.yyyy HH:mm:ss:SSS", Locale.getDefault()).format(Date())

            val stream = FileOutputStream(logFile, true)

            val logMsg = message.replace("\n", "</br>")

            val logMgsColor: String
            // ERROR gets the label "Error" on red and INFO gets "Info" on green; every other
            // priority gets an empty label on the same light blue as the message cell.
            when (priority) {
                Log.ERROR -> {
                    logMgsColor = buildLogRow(currentDateTime, tag, logMsg, "Error", "#CC0000")
                }

                Log.INFO -> {
                    logMgsColor = buildLogRow(currentDateTime, tag, logMsg, "Info", "#33CC00")
                }

                else -> {
                    logMgsColor = buildLogRow(currentDateTime, tag, logMsg, "", "#bfe1f1")
                }
            }

            stream.write(logMgsColor.toByteArray(Charsets.UTF_8))
            stream.close()
        } catch (e: Exception) {
            // Goes straight to android.util.Log so the failure is not fed back into this log
            // method.
            Log.e("FileLoggingTree", "Error while logging into file : $e")
        }
    }

    companion object {
        @JvmStatic
        fun buildLogRow(
            currentDateTime: String?, tag: String?, logMsg: String?,
            logType: String?, bgColor: String?
        ): String {
            // Each row is its own table with four cells: time, tag, message and type label; a null
            // argument is written as the text "null".
            return ("<table style=\"width:100%;font-family:Arial;font-size:11px;border:0px solid;\">" +
                "<tr><td style=\"width:150px;background-color:#2b9cd0;padding:5px;\">"
                    + currentDateTime + "</td>" + "<td style=\"width:250px;background-color:#2b9cd0;padding:5px;\">"
                    + tag + "</td>" + "<td style=\"width:auto;background-color:#bfe1f1;padding:5px;\">"
                    + logMsg + "</td>" + "<td style=\"width:50px;background-color:"
                    + bgColor + ";padding:5px;text-align:center;\">" + logType + "" +
                    "</td> </tr></table>")
        }
    }
}
