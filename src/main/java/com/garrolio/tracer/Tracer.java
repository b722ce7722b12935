package com.garrolio.tracer;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The app's log: every line goes to logcat under the tag "Tracer", and also to files/tracer.log
 * while persisting is on.
 */
public class Tracer {

    private static final String TAG = "Tracer";

    private static File logFile;
    private static volatile boolean persist;

    public static void init(Context context, boolean persistLog) {
        logFile = new File(context.getFilesDir(), "tracer.log");
        persist = persistLog;
    }

    public static void persisteLog(boolean persistLog) {
        persist = persistLog;
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
        if (persist && logFile != null) {
            write(msg);
        }
    }

    private static synchronized void write(String msg) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        try (FileWriter writer = new FileWriter(logFile, true)) {
            writer.write(time + " " + msg + "\n");
        } catch (IOException e) {
            Log.e(TAG, "write log", e);
        }
    }
}
