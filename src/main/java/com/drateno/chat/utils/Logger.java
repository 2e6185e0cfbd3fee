/*
 * Messages go to logcat in debug builds and, when file logging is enabled, are appended as
 * timestamped lines to one log file in the app's internal files folder. Debug and info lines are
 * filtered by the application's log level, while error lines are written at any level. A write
 * made while the app reports not being logged in also asks the singleton to schedule a background
 * job that sends logs. sendLogsByEmail copies that file to external storage and opens an email
 * chooser. sendErrorToWms posts one error to a remote log service on a short-lived thread.
 */
package com.drateno.chat.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.drateno.chat.core.JobLauncher;
import com.drateno.chat.core.Preferences;
import com.drateno.chat.exceptions.ChatException;
import com.drateno.chat.entities.WACApplication;
import com.drateno.chat.wms.api.WmsApi;
import com.drateno.chat.wms.model.WmsLog;
import com.drateno.chat.wms.services.SendLogsJobService;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Logger class of the application
 */
public final class Logger {

    private static String logFileName = "acme_chat_logs.txt";
    /**
     * Resolved on first use by writeLog or sendLogsByEmail and reused afterwards; after
     * sendLogsByEmail deletes the file, the next write recreates it at the same path.
     */
    private static File logFile;
    private static String logDirectory;
    /**
     * Export target on external storage, computed when the class loads; the internal log is copied
     * here before it is emailed.
     */
    private static String logFilePath = Environment.getExternalStorageDirectory() + File.separator + "Acme_Log" + File.separator + logFileName;

    private static Logger instance;

    /**
     * This field and the two below stay null until the app component injects this instance, which
     * scheduleLogSending and sendErrorToWms do on every call.
     */
    JobLauncher jobScheduler;

    WmsApi wmsSender;

    Preferences preferences;

    public static Logger getInstance() {
        if (instance == null)
            instance = new Logger();
        return instance;
    }

    /**
     * Each line gets a trailing newline, so non-empty input always yields text ending in one;
     * closing the reader also closes the stream.
     */
    private static String readStream(InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;

        while ((line = reader.readLine()) != null) {
            sb.append(line);
            sb.append("\n");
        }
        reader.close();

        return sb.toString();
    }

    public static String formatErrorMessage(String sMessage, Throwable t) {

        // Unwraps a ChatException to its original cause when it has one; for example "Upload
        // failed" with an IOException saying "timeout" gives "Upload failed timeout", a newline,
        // then the cause's stack trace, while a null throwable leaves just the message and a
        // trailing space.
        String sLogMsg = sMessage + " ";

        if (t != null) {
            if (t instanceof ChatException) {
                Throwable origEx = ((ChatException) t).getOriginalException();
                if (origEx != null)
                    t = origEx;
            }
            sLogMsg = sLogMsg + t.getMessage() + "\n";
            sLogMsg = sLogMsg + Log.getStackTraceString(t);
        }

        return sLogMsg;
    }

    /**
     * Wrapper for Log.d
     */
    public static void logDebug(String sTag, String sMessage) {
        if (AppConfig.DEBUG)
            Log.d("LOGWRITTER", formatLogLine("DEBUG", sTag, sMessage));

        if (AppConfig.LOGGING_ENABLED){
            // Debug lines reach the file only when the configured level is DEBUG, compared without
            // regard to case.
            if (WACApplication.getInstance().getLogLevel().equalsIgnoreCase("DEBUG")){
                writeLog("DEBUG", sTag, sMessage);

                // If app is not logged in then schedule job to send logs
                if (!WACApplication.getInstance().isLoggedIn()) {
                    getInstance().scheduleLogSending();
                }
            }
        }
    }

    /**
     * Like logDebug(String, String), with the exception's message and stack trace after the
     * message, formatted as for logError.
     */
    public static void logDebug(String sTag, String sMessage, Exception e) {
        logDebug(sTag, formatErrorMessage(sMessage, e));
    }

    public static void logError(String sTag, String sMessage, Exception e) {
        if (AppConfig.DEBUG)
            Log.e("LOGWRITTER", formatErrorMessage(sMessage, e));

        if (AppConfig.LOGGING_ENABLED) {
            // Unlike debug and info lines, errors are written at any level; both branches write,
            // and only the not-logged-in branch schedules sending.
            if (WACApplication.getInstance().isLoggedIn()) {
                writeErrorLog("ERROR", sTag, sMessage, e);
            } else {
                writeErrorLog("ERROR", sTag, sMessage, e);
                getInstance().scheduleLogSending();
            }
        }
    }

    /**
     * Write log to file
     */
    synchronized private static void writeLog(String sLevel, String sTag, String sMessage) {
        String sFinalMessage = formatLogLine(sLevel, sTag, sMessage);

        logDirectory = WACApplication.getInstance().getFilesDir() + File.separator + "acme_log";
        if (logFile == null) {
            logFile = new File(logDirectory + File.separator + logFileName);
        }

        if (!logFile.exists()) {
            if (!createFileIfNeeded(logFile)) {
                if (AppConfig.DEBUG)
                    Log.d("LOGWRITTER", "Error while creating log file");

                return;
            }
        }

        BufferedWriter brWriter = null;
        try {
            brWriter = new BufferedWriter(new FileWriter(logFile, true));
            brWriter.append(sFinalMessage);
            brWriter.newLine();
            brWriter.close();
        } catch (IOException e) {
        }
    }


    synchronized private static void writeErrorLog(String sLevel, String sTag, String sMessage, Throwable throwable) {

        String sFinalMessage = formatErrorMessage(sMessage, throwable);
        if (throwable instanceof ChatException) {
            ((ChatException) throwable).getOriginalException();
        }

        writeLog(sLevel, sTag, sFinalMessage);

    }

    /**
     * Creates missing parent folders first; the result is createNewFile's, which is false when the
     * file already exists, so callers use it only after checking that the file is absent.
     */
    public static boolean createFileIfNeeded(File file) {

        boolean result = false;
        try {

            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            result = file.createNewFile();
        } catch (IOException ioe) {
            result = false;
        }
        return result;
    }

    /**
     * Copy log file to SDcard path of app folder
     */
    public static boolean copyFile(File src, File dst) {
        try {
            InputStream in = new FileInputStream(src);
            OutputStream out = new FileOutputStream(dst);

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // Copies in 1 KB chunks until read returns -1; opening the destination truncates it,
            // so the copy replaces any earlier export, and any exception makes the method return
            // false.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
            Log.d("LOGWRITTER", "copied file successfully ");
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static String readFile(File file) throws IOException {
        InputStream is = new FileInputStream(file);
        String sResult = "";
        try {
            // If the file is too large to read into memory, it is emptied and an empty string is
            // returned; an IOException from opening or reading passes to the caller.
            sResult = readStream(is);
        } catch (OutOfMemoryError e) {
            clearFile(file);
        }
        is.close();
        return sResult;
    }

    /**
     * Format the line to be written to log file
     *
     * @param sLevel - log level
     * @param sTag   - TAG
     * @param sLine  - Log Line
     */
    private static String formatLogLine(String sLevel, String sTag, String sLine) {
        String sLogLevel = "[ " + sLevel + "] [ " + sTag + " ] ";
        String sFinalLine = (sLogLevel + sLine);

        Date currentDate = new Date();
        // The timestamp uses the default locale and runs straight into the level bracket with no
        // space, giving a line shaped like <timestamp>[ INFO] [ Chat ] text.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss");
        String sDateStamp = format.format(currentDate);
        return sDateStamp + sFinalLine;
    }

    public static void sendLogsByEmail() {

        logDirectory = WACApplication.getInstance().getFilesDir() + File.separator + "acme_log";
        if (logFile == null) {
            logFile = new File(logDirectory + File.separator + logFileName);
        }

        // A missing internal log is only noted; copyFile then fails and the method ends in the
        // else branch without sending anything.
        if (!logFile.exists()) {
            if (AppConfig.DEBUG)
                Log.d("LOGWRITTER", "Log file does not exist");
        }

        File exportFile = new File(logFilePath);

        if (!exportFile.exists()) {
            if (!createFileIfNeeded(exportFile)) {

                if (AppConfig.DEBUG)
                    Log.d("LOGWRITTER", "could not create log file on sd card");

                return;
            }
        }

        if (copyFile(logFile, exportFile)) {
            // Deleting after a successful copy means the next writeLog starts a fresh file, so
            // each export holds only the lines written since the previous one.
            logFile.delete();
            Uri fileUri = Uri.fromFile(exportFile);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fileUri = FileProvider.getUriForFile(WACApplication.getInstance(), WACApplication.getInstance().getApplicationContext().getPackageName() + ".provider", exportFile);
            }

            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("plain/text");
            sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"developer.one@company.example", "developer.two@company.example", "developer.three@company.example"});
            sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Acme: Logs");
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sendIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt");
            // setDataAndType replaces the type set earlier with the MIME type for txt, so
            // receiving apps see that type together with the URI.
            sendIntent.setDataAndType(fileUri, mimeType);

            Intent chooser = Intent.createChooser(sendIntent, "Send email...");
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            chooser.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            WACApplication.getInstance().getApplicationContext().startActivity(chooser);
        } else {
            Log.d("LOGWRITTER", "Failed to rename file");
        }
    }

    public static void logInfo(String sTag, String sMessage) {
        if (AppConfig.DEBUG)
            Log.i("LOGWRITTER", formatLogLine("INFO", sTag, sMessage));

        if (AppConfig.LOGGING_ENABLED){
            if (WACApplication.getInstance().getLogLevel().equalsIgnoreCase("DEBUG") || WACApplication.getInstance().getLogLevel().equalsIgnoreCase("INFO")){
                writeLog("INFO", sTag, sMessage);
                // If app is not logged in then schedule job to send logs
                if (!WACApplication.getInstance().isLoggedIn()) {
                    getInstance().scheduleLogSending();
                }
            }
        }
    }

    private void scheduleLogSending() {
        // Marks the application as logged in before scheduling; that is the flag the logging
        // methods check before calling here.
        WACApplication.getInstance().setLoggedIn(true);
        WACApplication.getInstance().getAppComponent().inject(this);
        Bundle bundle = null;
        // Schedules SendLogsJobService under the tag JOB_SEND_LOGS_TO_WMS with no extras; the
        // numeric arguments are passed to JobLauncher unchanged.
        jobScheduler.scheduleJob(SendLogsJobService.class, "JOB_SEND_LOGS_TO_WMS", false, 2, false, bundle, 60, 2 * 60);
    }


    public static void logErrorMessage(String sTag, String sErrorMessage) {
        if (AppConfig.DEBUG)
            Log.e("LOGWRITTER", formatLogLine("ERROR", sTag, sErrorMessage));

        if (AppConfig.LOGGING_ENABLED) {
            writeLog("ERROR", sTag, sErrorMessage);
            // If app is not logged in then schedule job to send logs
            if (!WACApplication.getInstance().isLoggedIn()) {
                getInstance().scheduleLogSending();
            }
        }
    }

    public static void clearFile(File file) {
        PrintWriter writer = null;
        try {
            // Opening a PrintWriter on the file truncates it to zero length; if the file cannot be
            // opened, the call does nothing.
            writer = new PrintWriter(file);
            writer.print("");
            writer.close();
        } catch (FileNotFoundException e) {

        }
    }

    public static void appendToFile(String strFilePath, String strData) {
        BufferedWriter bufferedWriter;
        try {
            bufferedWriter = new BufferedWriter(new FileWriter(strFilePath, true));
            bufferedWriter.write(strData);
            bufferedWriter.close();
        } catch (IOException e) {
            //If App can't save logs to file, then dont log message
        }
    }

    public static WmsLog createWmsLogEntry(String level, String errorMessage) {
        WmsLog wmsLog = new WmsLog();
        wmsLog.setLevel(level);
        wmsLog.setMessage(errorMessage);
        wmsLog.setTag("Chat");
        return wmsLog;
    }

    public void sendErrorToWms(String level, String errorMessage) {
        WACApplication.getInstance().getAppComponent().inject(this);
        // Only ERROR entries, matched without regard to case, are sent, and only when a WMS
        // application id has been stored; otherwise nothing happens.
        if (level.equalsIgnoreCase("ERROR")) {
            final WmsLog wmsLog = createWmsLogEntry(level, errorMessage);
            final String appId = preferences.getString("PREF_WMS_APPLICATION_ID", "");
            final String appCode = AppConfig.WMS_APP_CODE;

            if (!appId.isEmpty()) {
                // Each send gets its own HandlerThread so the network call stays off the caller's
                // thread; the posted task quits the looper when done, which ends the thread.
                HandlerThread handlerThread = new HandlerThread("SendLogs");
                handlerThread.start();
                final Looper looper = handlerThread.getLooper();
                Handler handler = new Handler(looper);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            wmsSender.sendLog(wmsLog, appId, appCode);
                        } catch (Exception e) {
                            //Do nothing
                        } finally {
                            // The looper quits once sendLog finishes, whether or not it throws.
                            looper.quit();
                        }
                    }
                });
            }
        }
    }
}
