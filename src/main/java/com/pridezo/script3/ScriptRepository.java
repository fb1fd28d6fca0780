/*
 * Keeps the added scripts in memory, keyed by id, and mirrors them to a file of length-delimited
 * ScriptInfo messages. Every access first calls sync, which reloads the map when the file's
 * modification time or length differs from the last load or save, so that another process's write
 * is picked up. Each change rewrites the whole file with save and records the new time and length.
 * Change events are posted outside the lock.
 */
package com.pridezo.script3;

import com.pridezo.device.AppContext;
import com.pridezo.event.ScriptRepositoryChangeEvent;
import com.pridezo.log.Logger;
import com.pridezo.proto.ScriptProtos;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The scripts the user has added, by id, kept in a file of the app so that they survive a restart
 * and are seen by the app's other processes (the file is read again whenever another process has
 * written it). Adding or removing a script posts a ScriptRepositoryChangeEvent.
 */
public class ScriptRepository {
    private static final String TAG = "ScriptRepository";
    /**
     * Created lazily under the class lock, so there is one instance per process.
     */
    private static ScriptRepository sInstance;

    private final File file;
    /**
     * Insertion order decides the order in the file; putting an id that is already present keeps
     * its old position.
     */
    private final Map<Integer, LimitState> scripts = new LinkedHashMap<Integer, LimitState>();
    /**
     * -1 never equals a real time or the 0 used for a missing file, so the first sync always
     * loads.
     */
    private long loadedTime = -1;
    private long loadedLength = -1;

    private ScriptRepository(File file) {
        this.file = file;
    }

    public static synchronized ScriptRepository getInstance() {
        if (sInstance == null) {
            sInstance = new ScriptRepository(new File(AppContext.getContext().getFilesDir(), "script_repository"));
        }
        return sInstance;
    }

    public synchronized boolean contains(int scriptId) {
        sync();
        return scripts.containsKey(scriptId);
    }

    public synchronized boolean isAdded(LimitState state) {
        // Needs a non-null ScriptInfo as well as the id in the map; contains takes the same lock
        // again, which Java's reentrant monitors allow.
        return state != null && state.getState() != null && contains(state.getScriptId());
    }

    public synchronized LimitState get(int scriptId) {
        sync();
        return scripts.get(scriptId);
    }

    public void add(LimitState state) {
        synchronized (this) {
            sync();
            scripts.put(state.getScriptId(), state);
            save();
        }
        // Posted after the lock is released, so subscribers run without this object's lock held;
        // it is posted even when the id was already present.
        EventBus.getDefault().post(new ScriptRepositoryChangeEvent());
    }

    public void remove(LimitState state) {
        boolean removed;
        synchronized (this) {
            sync();
            removed = scripts.remove(state.getScriptId()) != null;
            // The file is saved even when nothing was removed.
            save();
        }
        if (removed) {
            EventBus.getDefault().post(new ScriptRepositoryChangeEvent());
        }
    }

    /** Replaces the stored description of a script that is already added; any other script is left out. */
    public synchronized void update(LimitState state) {
        sync();
        // Unlike add, an id that is not present is ignored, so update never adds a script.
        if (scripts.containsKey(state.getScriptId())) {
            scripts.put(state.getScriptId(), state);
            save();
        }
    }

    private void sync() {
        // A missing file reads as time 0 and length 0, which matches after its first empty load,
        // so the file is not reloaded on every call.
        long time = file.exists() ? file.lastModified() : 0;
        long length = file.exists() ? file.length() : 0;
        if (time == loadedTime && length == loadedLength) {
            return;
        }
        // Because the map is cleared first, a read that fails partway keeps only the scripts read
        // before the failure.
        scripts.clear();
        if (file.exists()) {
            try {
                InputStream in = new BufferedInputStream(new FileInputStream(file));
                try {
                    ScriptProtos.ScriptInfo info;
                    // parseDelimitedFrom returns null at a clean end of stream, which ends the
                    // loop; a later record with the same id replaces the earlier one.
                    while ((info = ScriptProtos.ScriptInfo.parseDelimitedFrom(in)) != null) {
                        scripts.put(info.getId(), new LimitState(info));
                    }
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                Logger.logError(TAG, e);
            }
        }
        // The stamp is recorded even after a read error, so the same file is not read again until
        // it changes.
        loadedTime = time;
        loadedLength = length;
    }

    private void save() {
        try {
            // FileOutputStream truncates the file, so the whole map is written again, in map
            // order.
            OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
            try {
                for (LimitState state : scripts.values()) {
                    state.getState().writeDelimitedTo(out);
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Logger.logError(TAG, e);
        }
        // Recording the time and length after the write lets the next sync skip reloading this
        // process's own write.
        loadedTime = file.lastModified();
        loadedLength = file.length();
    }
}
