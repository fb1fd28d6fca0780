/*
 * Loads the user's script lists from the server for a tab and removes entries on request. A
 * private mode set by the two factory methods picks the source: mode 1 queries my scripts through
 * ScriptRequest, mode 2 shared scripts through ScriptFeedbackRequest. fetch and fetchPage route by
 * mode, turn each ScriptInfo into a ScriptItem and pass the list to the presenter callback.
 * Failures go through handleError, where code 1001 clears the login and offers to log in again.
 * unloadScript removes one item after a confirmation dialog and passes only that item back through
 * onDataLoaded.
 */
package com.pridezo.scriptloader;

import android.app.Activity;
import android.view.View;

import com.pridezo.R;
import com.pridezo.codec.StringDecoder;
import com.pridezo.feedback.ScriptFeedbackRequest;
import com.pridezo.floatview.FloatViewConfigs;
import com.pridezo.floatview.LocalFloatViewManager;
import com.pridezo.log.Logger;
import com.pridezo.account.LoginManager;
import com.pridezo.account.DeviceIdentity;
import com.pridezo.account.LoginCallback;
import com.pridezo.module.script.model.ScriptItem;
import com.pridezo.net.Result;
import com.pridezo.net.ResultCallback;
import com.pridezo.proto.ResponseProtos;
import com.pridezo.proto.ScriptProtos;
import com.pridezo.proto.SharedScriptProtos;
import com.pridezo.script3.LimitState;
import com.pridezo.script3.ScriptRequest;
import com.pridezo.script2.ScriptButtonHelper;
import com.pridezo.tabs.TabPresenter;
import com.pridezo.device.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 注释：从服务器获取脚本列表
 */
public class ScriptListLoader extends TabPresenter {

    public final static String LOG_TAG = StringDecoder.decode("");

    /**
     * 1 or 2, set only by the factory methods; any other value would make fetch, fetchPage and
     * unloadScript do nothing.
     */
    private int mode; // Mode

    private Activity activity;

    /**
     * Private, so loaders come only from createMyScriptLoader or createSharedScriptLoader with a
     * known mode.
     */
    private ScriptListLoader (Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    /**
     * 创建“我的脚本”加载器
     * @param activity Activity
     * @return Loader
     */
    public static ScriptListLoader createMyScriptLoader (Activity activity) {
        return new ScriptListLoader(activity, 1);
    }

    /**
     * Code 1001 delivers an empty list and then shows the login-expired dialog; 1005 and every
     * other code only call onFinish.
     */
    private void handleError (Result result, Callback callback) {
        Logger.log(LOG_TAG, StringDecoder.decode("") +
                result.getCode());

        switch (result.getCode()) {
            case 1001:
                List emptyList = new ArrayList();
                // An empty list is delivered here instead of onFinish, so the presenter still gets
                // a data callback before the dialog appears.
                callback.onDataLoaded(emptyList);

                // 重新登录
                showLoginExpired();
                break;
            case 1005:
                callback.onFinish();
                break;
            default:
                callback.onFinish();
                break;
        }
    }

    /**
     * 创建“我的共享”加载器
     * @param activity Activity
     * @return Loader
     */
    public static ScriptListLoader createSharedScriptLoader (Activity activity) {
        return new ScriptListLoader(activity, 2);
    }

    /**
     * Items are tagged with 0 as the second ScriptItem argument; the shared list uses 1 for the
     * same place.
     */
    private void loadMyScripts (int position, int pageSize, final Callback callback) {
        final List items = new ArrayList();
        boolean ret = ScriptRequest.queryMyScripts(position, pageSize, new ResultCallback() {

            @Override
            public void onProgress(int dspLoaded, int dataSize) {
            }

            @Override
            public void onSuccess(Result result) {
                Logger.log(StringDecoder.decode(""),
                        StringDecoder.decode("") + result.getCode());
                // The result data is cast to ScriptQueryResponse; when the item list is null,
                // items stays empty and is still delivered.
                List scriptInfoList = ((ResponseProtos.ScriptQueryResponse) result.data).getScriptListResult().getItemsList();
                if (scriptInfoList != null) {
                    Logger.log(StringDecoder.decode(""),
                            StringDecoder.decode("") + scriptInfoList.size());
                    List<ScriptItem> scripts = new ArrayList<>();
                    for (ScriptProtos.ScriptInfo item : (List<ScriptProtos.ScriptInfo>) scriptInfoList) {
                        // Each ScriptInfo is wrapped in a LimitState before being stored in the
                        // ScriptItem.
                        scripts.add(new ScriptItem(new LimitState(item),
                                0));
                    }
                    items.addAll(scripts);
                }
                Logger.log(StringDecoder.decode(""),
                        StringDecoder.decode(""));
                callback.onDataLoaded(items);
            }

            @Override
            public void onFailure(Result result) {
                handleError(result, callback);
            }
        });

        // An unsent request gets only onFinish, with no data delivered.
        if (!ret) {
            callback.onFinish();
        }
    }

    /**
     * Same flow as loadMyScripts, but reads the script page of a SharedScriptListResponse and tags
     * each item with 1.
     */
    private void loadSharedScripts (int position, int pageSize, final Callback callback) {
        final List items = new ArrayList();
        boolean ret = ScriptFeedbackRequest.submitScriptRating(position,
                pageSize, new ResultCallback() {
            @Override
            public void onProgress(int dspLoaded, int dataSize) {
            }

            @Override
            public void onSuccess(Result result) {
                Logger.log(StringDecoder.decode(""),
                        StringDecoder.decode("") + result.getCode());
                List scriptInfoList = ((SharedScriptProtos.SharedScriptListResponse) result.data).getScriptPage().getScriptsList();
                if (scriptInfoList != null) {
                    Logger.log(StringDecoder.decode(""),
                            StringDecoder.decode("") + scriptInfoList.size());
                    List<ScriptItem> scripts = new ArrayList<>();
                    for (ScriptProtos.ScriptInfo item : (List<ScriptProtos.ScriptInfo>) scriptInfoList) {
                        scripts.add(new ScriptItem(new LimitState(item),
                                1));
                    }
                    items.addAll(scripts);
                }
                Logger.log(StringDecoder.decode(""),
                        StringDecoder.decode(""));
                callback.onDataLoaded(items);
            }

            @Override
            public void onFailure(Result result) {
                handleError(result, callback);
            }
        });

        if (!ret) {
            callback.onFinish();
        }
    }

    /**
     * Confirmation dialog for removing a shared item: the positive button is labelled cancel and
     * the negative one OK, so the removal runs from negativeListener.
     */
    private void confirmDelete (final ScriptItem item, final Callback callback) {
        FloatViewConfigs.DialogConfig config = new FloatViewConfigs.DialogConfig();
        config.title = activity.getString(R.string.common_tips);
        config.content =
            activity.getString(R.string.dialog_delete_script_content);
        config.positiveText =
            activity.getString(R.string.common_cancel);
        config.negativeText =
            activity.getString(R.string.common_ok);
        config.negativeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress message is shown before the request and removed on success, on
                // failure and when the request cannot be sent.
                LocalFloatViewManager.getInstance()
                        .showMessage(activity.getString(R.string.undoing));
                boolean ret = ScriptFeedbackRequest.submitScriptStatus(
                    item.getInfo().getScriptId(), new ResultCallback() {
                        @Override
                        public void onProgress(int dspLoaded, int dataSize) {
                        }

                        @Override
                        public void onSuccess(Result result) {
                            LocalFloatViewManager
                                    .getInstance().removeMessage();
                            // Only the removed item is passed back through onDataLoaded.
                            List list = new ArrayList();
                            list.add(item);
                            callback.onDataLoaded(list);
                        }

                        @Override
                        public void onFailure(Result result) {
                            LocalFloatViewManager
                                    .getInstance().removeMessage();
                            handleError(result, callback);
                        }
                    });

                // When the request cannot be sent, the user sees a no-network toast and the
                // callback is never called.
                if (!ret) {
                    ToastUtils2.show(
                            activity.getResources()
                                    .getString(R.string.common_no_net));
                    LocalFloatViewManager.getInstance().removeMessage();
                }
            }
        };

        // Same float view id as the login-expired dialog in showLoginExpired.
        LocalFloatViewManager.getInstance().addViewWithConfig(
                100001, config);
    }

    /**
     * The stored login is cleared before the dialog appears, so the device counts as logged out
     * even if the dialog is dismissed. Logging in again successfully calls releaseAdapter from the
     * base class; a failed login or the cancel button finishes the activity.
     */
    private void showLoginExpired () {
        DeviceIdentity.clearLogin();
        FloatViewConfigs.DialogConfig config = new FloatViewConfigs.DialogConfig();
        config.draggable = false;
        config.title = activity.getString(R.string.script_warning);
        config.content = activity.getString(R.string.common_expire_msg);
        // The dialog cannot be dragged and hides its content text.
        config.showContent = false;
        config.positiveText = activity.getString(R.string.common_cancel);
        config.negativeText = activity.getString(R.string.login_right_now);
        config.negativeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.getInstance().login(activity, new LoginCallback() {
                    @Override
                    public void onResult(int resultCode) {
                        if (resultCode == 0) {
                            releaseAdapter();
                        } else {
                            activity.finish();
                        }
                    }
                });
            }
        };
        config.positiveListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        };
        LocalFloatViewManager.getInstance().addViewWithConfig(
                100001, config);
    }

    /**
     * Arguments are swapped into position and size: count 20 and offset 40 load 20 scripts
     * starting at index 40.
     */
    @Override
    protected void fetchPage(int count, int offset, Callback callback) {
        switch (mode) {
        case 1:
            loadMyScripts(offset, count, callback);
            break;
        case 2:
            loadSharedScripts(offset, count, callback);
            break;
        }
    }

    @Override
    protected void fetch(int count, Callback callback) {
        // A first load always starts at position 0 with the requested count.
        switch (mode) {
            case 1:
                loadMyScripts(0, count, callback);
                break;
            case 2:
                loadSharedScripts(0, count, callback);
                break;
        }
    }

    /**
     * Mode 1 relies on ScriptButtonHelper's confirmation, and only its onDeleted callback acts;
     * mode 2 uses this class's own dialog.
     */
    public void unloadScript (final ScriptItem item, final Callback callback) {
        if (mode == 1) {
            ScriptButtonHelper.getInstance()
                    .confirmDelete(activity, item.getInfo(),
                            new ScriptButtonHelper.ScriptCallback() {
                                @Override
                                public void onSuccess(LimitState scriptItem) {

                                }

                                @Override
                                public void onFailure(LimitState scriptItem) {

                                }

                                @Override
                                public void onDeleted(LimitState scriptItem) {
                                    // 卸载脚本
                                    LocalFloatViewManager.getInstance()
                                            .showMessage(
                                                    activity
                                                            .getString(
                                                                    R.string.unloading
                                                            )
                                            );
                                    // Passing false marks the script as no longer added on the
                                    // server for this user.
                                    boolean ret = ScriptRequest
                                            .setScriptAdded(
                                                    scriptItem.getScriptId(),
                                                    false,
                                                    new ResultCallback() {
                                                        @Override
                                                        public void onProgress(int dspLoaded, int dataSize) {
                                                        }

                                                        @Override
                                                        public void onSuccess(Result result) {
                                                            LocalFloatViewManager
                                                                    .getInstance()
                                                                    .removeMessage();
                                                            ToastUtils2.show(
                                                                    activity,
                                                                    activity
                                                                            .getResources()
                                                                            .getString(
                                                                                    R.string.unload_success
                                                                            )
                                                            );
                                                            List items =
                                                                    new ArrayList();
                                                            items.add(item);
                                                            // On success the removed item alone reaches the
                                                            // callback, after the unload-success toast.
                                                            callback.onDataLoaded(items
                                                            );
                                                        }

                                                        @Override
                                                        public void onFailure(Result result) {
                                                            LocalFloatViewManager
                                                                    .getInstance()
                                                                    .removeMessage();
                                                            handleError(result,
                                                                    callback
                                                            );
                                                        }
                                                    }
                                            );

                                    // An unsent request shows a no-network toast and drops the
                                    // progress message without calling the callback.
                                    if (!ret) {
                                        ToastUtils2.show(
                                                activity
                                                        .getResources()
                                                        .getString(R.string.common_no_net)
                                        );
                                        LocalFloatViewManager.getInstance()
                                                .removeMessage();
                                    }
                                }

                                @Override
                                public void onStart(LimitState scriptItem) {

                                }
                            }
                    );
        } else if (mode == 2) {
            // Shared items are removed through confirmDelete, which calls submitScriptStatus
            // instead of setScriptAdded.
            confirmDelete(item, callback);
        }
    }
}
