/*
 * Uncaught-exception handler that prints the throwable's stack trace into a string and passes it
 * to the application's sendCrashReport. The crashHandled flag is static on MainApplication and
 * shared by all threads, so a later uncaught exception does nothing.
 */
package com.rallelix.newsoffline.Controller;

import java.io.PrintWriter;
import java.io.StringWriter;

class CrashHandler implements Thread.UncaughtExceptionHandler
{
    final MainApplication application ;

    CrashHandler(MainApplication application)
    {
        this.application  = application ;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        // Only the first crash is reported, then the process is terminated
        if (!MainApplication.crashHandled) {
            MainApplication.crashHandled = true;

            try {
                StringWriter sWriter = new StringWriter();
                ex.printStackTrace(new PrintWriter(sWriter));
                application.sendCrashReport(sWriter.toString());
            } catch (Throwable ignored) {
                // The finally block still runs after this return, so the process is killed even
                // when building or sending the report fails.
                return;
            } finally {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(10);
            }
        }
    }
}
