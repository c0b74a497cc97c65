/*
 * Static logging front end that routes each call to one shared IPrinter, a TPrinter by default.
 * The level methods v to e, json, dJson and xml all pass through print, which switches on the
 * level constant and calls the matching printer method. Configuration calls for the debug flag,
 * level and tag go straight to the printer. Replacing the printer with setPrinter affects all
 * later calls.
 */
package com.pellator.loglib;

import com.pellator.loglib.i.IPrinter;
import com.pellator.loglib.printer.TPrinter;

import java.util.Collection;

public class FLog {

    /**
     * Level codes used inside print to pick a printer method; JSON, XML and DJSON select formatted
     * output rather than a priority.
     */
    public static final int VERBOSE = 0x2;
    public static final int DEBUG = 0x3;
    public static final int INFO = 0x4;
    public static final int WARN = 0x5;
    public static final int ERROR = 0x6;
    public static final int JSON = 0x8;
    public static final int XML = 0x9;
    public static final int DJSON = 0x26;

    private static IPrinter printer = new TPrinter();

    /**
     * Creates a new TPrinter when the field is null, so the configuration setters always have a
     * printer to call.
     */
    public static IPrinter getPrinter() {
        if (printer == null) {
            printer = new TPrinter();
        }
        return printer;
    }

    public static void setDebug(boolean isDebug) {
        getPrinter().setDebug(isDebug);
    }

    public static void setLogLevel(int logLevel) {
        getPrinter().setLogLevel(logLevel);
    }

    public static void setPrinter(IPrinter printer) {
        FLog.printer = printer;
    }

    public static void setTag(String tag) {
        getPrinter().setTag(tag);
    }

    public static void v(String... msg) {
        print(VERBOSE, msg);
    }

    public static void d(String... msg) {
        print(DEBUG, msg);
    }

    public static void i(String... msg) {
        print(INFO, msg);
    }

    public static void w(String... msg) {
        print(WARN, msg);
    }

    public static void e(String... msg) {
        print(ERROR, msg);
    }

    public static void json(String... msg) {
        print(JSON, msg);
    }

    public static void dJson(String... msg) {
        print(DJSON, msg);
    }

    public static void xml(String msg) {
        print(XML, msg);
    }

    /**
     * Levels not in the switch are ignored. JSON and DJSON both use printer.json, logged at INFO
     * and DEBUG respectively. Exceptions from json or xml formatting are printed as stack traces
     * and not rethrown.
     */
    private static void print(int level, String... msg) {
        switch (level) {
            case VERBOSE:
                printer.v(msg);
                break;
            case DEBUG:
                printer.d(msg);
                break;
            case INFO:
                printer.i(msg);
                break;
            case WARN:
                printer.w(msg);
                break;
            case ERROR:
                printer.e(msg);
                break;
            case JSON:
                try {
                    printer.json(INFO, msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case XML:
                try {
                    printer.xml(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case DJSON:
                try {
                    printer.json(DEBUG, msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Passes the collection straight to the printer, with no level.
     */
    public static void list(Collection list) {
        printer.list(list);
    }
}
