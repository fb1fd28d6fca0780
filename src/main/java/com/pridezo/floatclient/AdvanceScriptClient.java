/*
 * Provides the advance variant of the base script client. It is a lazily created process singleton
 * whose runs are marked as script type 1 and go through a runner proxy built from the application
 * context.
 */
package com.pridezo.floatclient;

import com.fenbevik.engine.IScriptEngineRunner;
import com.fenbevik.engine.ScriptEngineRunnerProxy;
import com.pridezo.device.AppContext;

/**
 * Client for advance scripts: they run as script type 1 on the process's shared engine runner.
 */
public class AdvanceScriptClient extends ScriptClientBase {
    private static AdvanceScriptClient sInstance;

    private AdvanceScriptClient() {
    }

    public static synchronized AdvanceScriptClient getInstance() {
        if (sInstance == null) {
            sInstance = new AdvanceScriptClient();
        }
        return sInstance;
    }

    @Override
    protected IScriptEngineRunner getScriptRunner() {
        // Every call goes through ScriptEngineRunnerProxy.newInstance, including the calls made by
        // stopScript and stopProcess.
        return ScriptEngineRunnerProxy.newInstance(AppContext.getContext());
    }

    @Override
    protected int getScriptType() {
        return 1;
    }
}
