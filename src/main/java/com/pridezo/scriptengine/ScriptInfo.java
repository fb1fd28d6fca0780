/*
 * Describes a script by id and file path, holding its current description as the cache and an
 * incoming one as the payload; implementations decide what needsUpdate returns.
 */
package com.pridezo.scriptengine;

/**
 * A script as the engine side sees it: its id and file path, the current description (cache) and
 * an incoming one (payload) that may be newer.
 */
public interface ScriptInfo {
    int getScriptId();

    void setPayload(Object payload);

    void setPath(String path);

    void setCache(Object cache);

    boolean needsUpdate();

    String getPath();

    Object getPayload();

    Object getCache();
}
