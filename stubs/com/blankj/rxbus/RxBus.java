// Stand-in for blankj RxBus: typed, tagged and sticky events delivered on the main thread,
// written from the app's calls; not the vendor's code.
package com.blankj.rxbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RxBus {

    private static final RxBus DEFAULT = new RxBus();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Sub> subs = new ArrayList<>();

    public static RxBus getDefault() {
        return DEFAULT;
    }

    public <T> void subscribe(Object subscriber, Callback<T> callback) {
        subscribe(subscriber, "", callback);
    }

    public <T> void subscribe(Object subscriber, String tag, Callback<T> callback) {
        add(new Sub(subscriber, tag, callback, eventType(callback)));
    }

    public void post(Object event) {
        post(event, "");
    }

    public void post(Object event, String tag) {
        List<Sub> targets = new ArrayList<>();
        synchronized (this) {
            for (Sub s : subs) {
                if (s.accepts(event, tag)) {
                    targets.add(s);
                }
            }
        }
        for (Sub s : targets) {
            deliver(s, event);
        }
    }

    public void postSticky(Object event) {
        postSticky(event, "");
    }

    /** 没有粘性订阅的调用方，所以只按普通事件发出。 */
    public void postSticky(Object event, String tag) {
        // Blankj RxBus keeps a posted sticky event and hands it to subscribers that register later
        // through its sticky subscribe; this stub keeps nothing, so only subscribers already
        // registered when the event is posted receive it.
        post(event, tag);
    }

    public synchronized void unregister(Object subscriber) {
        Iterator<Sub> it = subs.iterator();
        while (it.hasNext()) {
            if (it.next().subscriber == subscriber) {
                it.remove();
            }
        }
    }

    private synchronized void add(Sub sub) {
        subs.add(sub);
    }

    private synchronized boolean registered(Sub sub) {
        return subs.contains(sub);
    }

    @SuppressWarnings("unchecked")
    private void deliver(final Sub sub, final Object event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // 投递前已注销的订阅者不再收到
                if (registered(sub)) {
                    ((Callback<Object>) sub.callback).onEvent(event);
                }
            }
        });
    }

    // 事件类型取自匿名子类 new Callback<X>() {} 的泛型参数
    private static Class<?> eventType(Callback<?> callback) {
        Type t = ((ParameterizedType) callback.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        if (t instanceof ParameterizedType) {
            t = ((ParameterizedType) t).getRawType();
        }
        return (Class<?>) t;
    }

    private static final class Sub {
        final Object subscriber;
        final String tag;
        final Callback<?> callback;
        final Class<?> type;

        Sub(Object subscriber, String tag, Callback<?> callback, Class<?> type) {
            this.subscriber = subscriber;
            this.tag = tag == null ? "" : tag;
            this.callback = callback;
            this.type = type;
        }

        boolean accepts(Object event, String tag) {
            return type.isInstance(event) && this.tag.equals(tag == null ? "" : tag);
        }
    }

    public abstract static class Callback<T> {
        public abstract void onEvent(T t);
    }
}
