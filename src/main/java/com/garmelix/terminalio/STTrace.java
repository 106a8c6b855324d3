package com.garmelix.terminalio;

import android.util.Log;

public abstract class STTrace {
    /**
     * Shared by every message; setTag changes it for all later calls.
     */
    private static String _tag = "";

    /**
     * Sets the tag used for all the trace messages
     *
     * @param tag the tag
     */
    public static void setTag(String tag) {
        _tag = tag;
    }

    /**
     * Outputs a log message
     *
     * @param msg the message
     */
    public static void line(String msg) {
        output(msg);
    }

    /***
     * Outputs a log message prefixed with the calling class name
     *
     * @param msg the message
     */
    public static void method(String msg) {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        // Index 3 skips the stack-walk frames and this method's own frame, so it names the caller
        // of method(). Calling method() through another helper would shift that index.
        String className = trace[3].getClassName();
        className = removePackageFromClassName(className);
        String traceLine = className + "." + msg;
        output(traceLine);
    }

    /***
     * Outputs a log error message
     *
     * @param msg the message
     */
    public static void error(String msg) {
        // Errors use the error level with a "! " prefix; line and method use debug.
        Log.e(_tag, "! " + msg);
    }

    /**
     * Outputs a log error message for an exception
     *
     * @param e the exception
     */
    public static void exception(Exception e) {
        String stackTrace = Log.getStackTraceString(e);
        error("exception: " + e.getMessage() + "\n" + stackTrace);
    }

    // local methods

    /**
     * Performs the output
     *
     * @param msg the message
     */
    private static void output(String msg) {
        Log.d(_tag, msg);
    }

    /**
     * Removes the package path from the class name
     *
     * @param name the class name
     * @return the name without the package path
     */
    private static String removePackageFromClassName(String name) {
        // e.g. com.domain.myapp.MyClass -> MyClass
        int i = name.lastIndexOf('.');
        // A name with no dot has no package and is returned unchanged.
        if (i == -1)
            return name;
        return name.substring(i + 1);
    }
}
