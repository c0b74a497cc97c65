package com.obvetor.base.utils.log.i;

import java.util.Collection;

/**
 * Where FLog writes to.
 */
public interface IPrinter {

    void setDebug(boolean debug);

    void setLogLevel(int logLevel);

    void setTag(String tag);

    void v(String... msg);

    void d(String... msg);

    void i(String... msg);

    void w(String... msg);

    void e(String... msg);

    /**
     * @param level DEBUG or INFO of FLog
     */
    void json(int level, String... msg);

    void xml(String... msg);

    void list(Collection list);
}
