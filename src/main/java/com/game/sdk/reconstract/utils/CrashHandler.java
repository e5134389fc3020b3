/*
 * Records uncaught exceptions. init installs the singleton as the process-wide default handler and
 * remembers the handler that was there before. On a crash, the thread name and stack trace are
 * written to a file in the app's files directory and sent through SystemManager.gatherErrorInfo.
 * The exception is then passed on to the remembered handler, so the usual crash handling still
 * happens. init must run before any crash, because uncaughtException relies on the stored context.
 */
package com.game.sdk.reconstract.utils;

import android.content.Context;

import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.SystemManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 未捕获异常：把堆栈写入 files/gm_crash.log 并上报（system.error_info），再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = CrashHandler.class.getName();
    /**
     * Created eagerly, so every init call works on this one object, which lets the identity check
     * in init work.
     */
    private static final CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        // The application context is kept because this handler lives for the whole process and
        // must not hold an Activity.
        this.context = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping when this handler is already installed stops a repeated init from saving itself
        // as its own predecessor, which would make uncaughtException call itself endlessly.
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        String info = thread.getName() + "\n" + trace;
        try {
            // The file is opened without append, so each crash overwrites the previous one and
            // only the latest is kept.
            FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "gm_crash.log"));
            out.write(info.getBytes("UTF-8"));
            out.close();
            SystemManager.gatherErrorInfo(info, new HttpRequestCallback());
        } catch (Exception e) {
            ULogUtil.d(TAG, "crash not recorded: " + e);
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
