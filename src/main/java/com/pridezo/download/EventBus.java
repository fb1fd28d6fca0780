/*
 * Process-wide singleton hub with two kinds of listeners: ResultCallbacks held in one global list,
 * and StatusListeners grouped by a string topic in a Hashtable of CopyOnWriteArrayLists.
 * notifyCallbacks and notifyTopic may be called from any thread. Each listener gets its own
 * Runnable posted to a Handler on the application's main looper, so delivery happens later on the
 * UI thread. init builds both collections from the constructor, and calling it again discards
 * every registration.
 */
package com.pridezo.download;

import android.os.Handler;

import com.pridezo.api.CallbackRegistry;
import com.pridezo.api.ResultCallback;
import com.pridezo.api.StatusListener;
import com.pridezo.download2.DownloadBatch;
import com.pridezo.download2.DownloadRequest;
import com.pridezo.model.AppHolder;
import com.pridezo.codec.StringDecoder;

import java.util.Hashtable;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus implements CallbackRegistry {

    private static final String TAG = StringDecoder.decode("");

    private static EventBus instance;
    /**
     * Copy-on-write, so the dispatch loops iterate a snapshot and a register or removeCallback
     * during notification does not throw ConcurrentModificationException.
     */
    private CopyOnWriteArrayList callbacks;
    private Hashtable topicListeners;
    private Handler mainHandler;

    private EventBus() {
        init();
    }

    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    @Override
    public void register(ResultCallback callback) {
        // Registering the same callback twice has no effect, so it receives each batch only once.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void notifyCallbacks(final DownloadBatch task) {
        for (final ResultCallback callback : (CopyOnWriteArrayList<ResultCallback>) callbacks) {
            // The main-thread Handler is created lazily on first dispatch, from AppHolder's
            // application, which therefore has to be set by then.
            if (mainHandler == null) {
                mainHandler = new Handler(AppHolder.getApplication().getMainLooper());
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The null check runs on the main thread at delivery time, so a batch with no
                    // task is dropped for every callback.
                    if (task != null && task.getTask() != null) {
                        callback.onResult(task);
                    }
                }
            });
        }
    }

    public void notifyTopic(final DownloadRequest event) {
        // Listeners are found by the event's app name, and a topic with no subscribers posts
        // nothing. Hashtable rejects null keys, so a null app name throws.
        CopyOnWriteArrayList list = (CopyOnWriteArrayList) topicListeners.get(event.getAppName());
        if (list != null) {
            for (final StatusListener listener : (CopyOnWriteArrayList<StatusListener>) list) {
                if (mainHandler == null) {
                    mainHandler = new Handler(AppHolder.getApplication().getMainLooper());
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStatus(event);
                    }
                });
            }
        }
    }

    public void unsubscribeAll(StatusListener listener) {
        // Lists emptied here stay in the map, and later subscribe calls to the same topic reuse
        // them.
        for (String topic : (Set<String>) topicListeners.keySet()) {
            unsubscribe(topic, listener);
        }
    }

    public void subscribe(String topic, StatusListener listener) {
        // Duplicates are ignored within one topic, but the same listener may be registered under
        // several topics.
        if (topicListeners.get(topic) != null) {
            if (!((CopyOnWriteArrayList) topicListeners.get(topic)).contains(listener)) {
                ((CopyOnWriteArrayList) topicListeners.get(topic)).add(listener);
            }
        } else if (topicListeners.get(topic) == null) {
            CopyOnWriteArrayList list = new CopyOnWriteArrayList();
            list.add(listener);
            topicListeners.put(topic, list);
        }
    }

    /**
     * 分配初始状态
     */
    public void init() {
        callbacks = new CopyOnWriteArrayList();
        topicListeners = new Hashtable();
    }

    public void removeCallback(final ResultCallback callback) {
        if (callbacks.contains(callback)) {
            callbacks.remove(callback);
        }
    }

    public void unsubscribe(String topic, StatusListener listener) {
        if (topicListeners.get(topic) != null) {
            ((CopyOnWriteArrayList) topicListeners.get(topic)).remove(listener);
        }
    }
}
