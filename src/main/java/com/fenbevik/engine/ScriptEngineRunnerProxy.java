package com.fenbevik.engine;

import android.content.Context;

import com.pridezo.device.AppContext;
import com.pridezo.log.Logger;
import com.pridezo.scriptengine.ScriptEngineUpdater;
import com.xxtengine.shellserver.utils.LogTool;

/****
 * 功能描述：脚本Runner生成代理
 * 其它说明：用于生成一个实现了IScriptEngineRunner接口的脚本Runner，以供脚本的主要
 * 调用相关操作。
 */
public class ScriptEngineRunnerProxy {
    public static final String CLASS_NAME_TENGINE = "com.xxtengine.core.TEngine";
    private static final String TAG = "ScriptEngineRunnerProxy";

    private static boolean sInitedInject = false;

    private ScriptEngineRunnerProxy() {
    }

    public static void checkInject() {
        if (!sInitedInject) {
            boolean classExist = false;
            try {
                Class.forName(CLASS_NAME_TENGINE);
                classExist = true;
                Logger.log(TAG, "checkInject已存在TEngine类");
            } catch (ClassNotFoundException e) {
                Logger.log(TAG, "checkInject ex:" + e.toString());
            }
            Logger.log(TAG, "checkInject classExist" + classExist);
            if (!classExist) {
                ScriptEngineUpdater.loadDexEngine(AppContext.getContext());
            }
            sInitedInject = true;
        }
    }

    public static IScriptEngineRunner newInstance(Context context) {
        checkInject();

        //把日志控制开关，传给脚本引擎
        setScriptEngineLogTool();
        return ScriptEngineRunner_AllShell.getInstance(context);
    }

    public static void setScriptEngineLogTool() {

        if (sInitedInject) {
            try {

                LogTool.setLogOpen(Logger.logSwitch, Logger.isLogOpen());
            } catch (Throwable th) {
            }
        }
    }
}
