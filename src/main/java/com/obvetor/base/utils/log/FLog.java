/*
 * Static logging facade that forwards every call to one shared IPrinter, created lazily as a
 * TPrinter. The level methods and the json, dJson and xml helpers each pass a type constant to the
 * private print dispatcher, which calls the matching printer method. The debug flag, level and tag
 * calls act on whichever printer is current. Replacing the printer with setPrinter therefore drops
 * settings made on the previous one.
 */
package com.obvetor.base.utils.log;

import com.obvetor.base.utils.log.i.IPrinter;
import com.obvetor.base.utils.log.printer.TPrinter;

import java.util.Collection;

public class FLog {
    /**
     * These are type codes used only by print to pick a branch. JSON and DJSON both go to
     * printer.json and differ only in passing INFO or DEBUG as its level.
     */
    public static final int VERBOSE = 2, DEBUG = 3, INFO = 4, WARN = 5, ERROR = 6, JSON = 8, XML = 9, DJSON = 38;
    private static IPrinter printer = new TPrinter();

    public static IPrinter getPrinter() {
        // After setPrinter(null), the next call here builds a fresh TPrinter with default
        // settings.
        if (printer == null) {
            printer = new TPrinter();
        }
        return printer;
    }

    public static void setDebug(boolean isDeBug) {
        getPrinter().setDebug(isDeBug);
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

    public static void v(final String... msg) {
        print(VERBOSE, msg);
    }

    public static void d(final String... msg) {
        print(DEBUG, msg);
    }

    public static void i(final String... msg) {
        print(INFO, msg);
    }

    public static void w(final String... msg) {
        print(WARN, msg);
    }

    public static void e(final String... msg) {
        print(ERROR, msg);
    }

    public static void json(final String... msg) {
        print(JSON, msg);
    }

    public static void dJson(final String... msg) {
        print(DJSON, msg);
    }

    /**
     * Takes a single string, which print receives as a one-element varargs array.
     */
    public static void xml(final String msg) {
        print(XML, msg);
    }


    private static void print(final int type, final String... msg) {
        IPrinter printer = getPrinter();
        // There is no default branch, so an unknown type would be ignored silently.
        switch (type) {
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
                // Only the JSON and XML branches catch exceptions, printing the stack trace
                // instead of propagating it. The plain level branches let exceptions reach the
                // caller.
                try {
                    printer.json(INFO, msg);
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
            case XML:
                try {
                    printer.xml(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    public static void list(Collection list) {
        getPrinter().list(list);
    }
}
