/*
 * IPrinter that writes to Logcat. Every method builds one message string and sends it through
 * print. print drops the message when debug is off or its level is below logLevel. Varargs parts
 * are joined with single spaces. json and xml pretty-print their input first and throw
 * IllegalArgumentException when it cannot be parsed.
 */
package com.obvetor.base.utils.log.printer;

import android.util.Log;

import com.obvetor.base.utils.log.i.IPrinter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collection;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * 输出到 Logcat：关闭 debug 后不再输出，低于 logLevel 的日志也不输出。
 */
public class TPrinter implements IPrinter {

    /**
     * By default, output is on, every level from VERBOSE up is printed, and the tag is "FLog".
     */
    private boolean debug = true;
    private int logLevel = Log.VERBOSE;
    private String tag = "FLog";

    @Override
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    @Override
    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    @Override
    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public void v(String... msg) {
        print(Log.VERBOSE, join(msg));
    }

    @Override
    public void d(String... msg) {
        print(Log.DEBUG, join(msg));
    }

    @Override
    public void i(String... msg) {
        print(Log.INFO, join(msg));
    }

    @Override
    public void w(String... msg) {
        print(Log.WARN, join(msg));
    }

    @Override
    public void e(String... msg) {
        print(Log.ERROR, join(msg));
    }

    @Override
    public void json(int level, String... msg) {
        // The parts are joined and trimmed first, so leading spaces do not hide the first { or [.
        String json = join(msg).trim();
        try {
            if (json.startsWith("{")) {
                // Reprints with a four-space indent. Text that starts with neither bracket is
                // logged unchanged.
                json = new JSONObject(json).toString(4);
            } else if (json.startsWith("[")) {
                json = new JSONArray(json).toString(4);
            }
        } catch (JSONException e) {
            // Malformed JSON is thrown to the caller, not logged.
            throw new IllegalArgumentException(e);
        }
        // The level is taken as given, so it goes through the same debug and logLevel filter as
        // the other methods.
        print(level, json);
    }

    @Override
    public void xml(String... msg) {
        StringWriter out = new StringWriter();
        try {
            // A transformer without a stylesheet copies its input as is, and INDENT=yes adds line
            // breaks and indentation on the way.
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.transform(new StreamSource(new StringReader(join(msg))), new StreamResult(out));
        } catch (Exception e) {
            // Input that is not well-formed XML throws to the caller.
            throw new IllegalArgumentException(e);
        }
        print(Log.DEBUG, out.toString());
    }

    @Override
    public void list(Collection list) {
        // Uses the collection's own toString. A null collection prints "null".
        print(Log.DEBUG, String.valueOf(list));
    }

    private void print(int level, String msg) {
        // Log levels rise from VERBOSE to ERROR. For example, with logLevel WARN, d() and i() are
        // dropped, while w() and e() are printed.
        if (debug && level >= logLevel) {
            Log.println(level, tag, msg);
        }
    }

    private static String join(String... msg) {
        StringBuilder sb = new StringBuilder();
        for (String s : msg) {
            // A space goes in only once the builder has text, so empty leading parts add nothing.
            // For example, ("", "a", "b") gives "a b". A null part is written as "null".
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(s);
        }
        return sb.toString();
    }
}
