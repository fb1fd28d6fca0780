/*
 * Supplies list data for a tab in one of two modes fixed at construction: mode 1 loads scripts,
 * mode 2 loads records. fetch always asks for page 0, while fetchPage passes its offset. Both
 * dispatch by mode to a request whose callback turns the response items into RecordItem objects
 * and hands them to the TabPresenter.Callback. A failure with code 1001 empties the list and shows
 * a dialog that clears the stored login and offers to log in again. In script mode the presenter
 * also subscribes to EventBus between onAttach and detachView and refreshes the adapter on
 * repository change events.
 */
package com.pridezo.scripts;

import android.app.Activity;
import android.view.View;

import com.pridezo.R;
import com.pridezo.proto.ProtoMessage;
import com.pridezo.proto.RecordModel;
import com.pridezo.record.RecordItem;
import com.pridezo.event.ScriptRepositoryChangeEvent;
import com.pridezo.feedback.ScriptSettingsRequest;
import com.pridezo.floatview.FloatViewConfigs;
import com.pridezo.floatview.LocalFloatViewManager;
import com.pridezo.net.Result;
import com.pridezo.net.ResultCallback;
import com.pridezo.account.LoginManager;
import com.pridezo.account.DeviceIdentity;
import com.pridezo.account.LoginCallback;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.pridezo.tabs.TabPresenter;

import java.util.ArrayList;
import java.util.List;

public class ScriptListFragment extends TabPresenter {

    /**
     * The activity supplies dialog strings, starts the login flow and is finished by the dialog's
     * choices.
     */
    private Activity activity;
    // 1 lists scripts, 2 lists records
    public int mode;


    /**
     * Private, so instances come only from the two factories below, which pass mode 1 or 2.
     */
    private ScriptListFragment(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    public static ScriptListFragment createScriptList(Activity activity) {
        return new ScriptListFragment(activity, 1);
    }

    public static ScriptListFragment createRecordList(Activity activity) {
        return new ScriptListFragment(activity, 2);
    }

    /**
     * Sends the script request for the given page and size; if the send returns false, onFinish is
     * called at once instead.
     */
    private void fetchScripts(final int page, int size, final Callback callback) {
        // A new list for each call, filled inside onSuccess, so each response reaches the callback
        // as its own list.
        final List<RecordItem> result = new ArrayList<>();
        boolean success = ScriptSettingsRequest.sendScriptSettingUpdate(page, size
                , new ResultCallback() {
                    @Override
                    public void onProgress(int total, int finish) {
                    }

                    @Override
                    public void onSuccess(Result msg) {
                        ProtoMessage.Response response = (ProtoMessage.Response) msg.data;
                        List<RecordModel.RecordCallback> scripts = response.getScripts().getItemsList();
                        // A null item list counts as empty: onDataLoaded still runs, with an empty
                        // list.
                        if (scripts != null) {
                            for (RecordModel.RecordCallback script : scripts) {
                                result.add(new RecordItem(script));
                            }
                        }
                        callback.onDataLoaded(result);
                    }

                    @Override
                    public void onFailure(final Result msg) {
                        // Code 1005 and any other code besides 1001 only call onFinish and pass no
                        // new data.
                        switch (msg.getCode()) {
                            case 1001:
                                // login expired: clear the list and ask to log in again
                                callback.onDataLoaded(new ArrayList<>());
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
                });
        if (!success) {
            callback.onFinish();
        }
    }


    /**
     * Same flow as fetchScripts, but it calls sendScriptSetting and reads the response's records
     * list instead of its scripts.
     */
    private void fetchRecords(final int page, int size, final Callback callback) {
        final List<RecordItem> result = new ArrayList<>();
        boolean success = ScriptSettingsRequest.sendScriptSetting(page, size
                , new ResultCallback() {
                    @Override
                    public void onProgress(int total, int finish) {
                    }

                    @Override
                    public void onSuccess(Result msg) {
                        ProtoMessage.Response response = (ProtoMessage.Response) msg.data;
                        List<RecordModel.RecordInfo> recordList = response.getRecords().getItemsList();
                        if (recordList != null) {
                            for (RecordModel.RecordInfo record : recordList) {
                                result.add(new RecordItem(record));
                            }
                        }
                        callback.onDataLoaded(result);
                    }

                    @Override
                    public void onFailure(final Result msg) {
                        switch (msg.getCode()) {
                            case 1001:
                                // login expired: clear the list and ask to log in again
                                callback.onDataLoaded(new ArrayList<>());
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
                });
        if (!success) {
            callback.onFinish();
        }
    }


    /**
     * Clears the stored login first, then shows a non-draggable dialog under ID 100001. The
     * positive button carries the cancel text and finishes the activity; the negative button
     * carries the log-in-now text and starts LoginManager.login.
     */
    private void showLoginExpired() {
        DeviceIdentity.clearLogin();
        FloatViewConfigs.DialogConfig config = new FloatViewConfigs.DialogConfig();
        config.draggable = false;
        config.title = activity.getString(R.string.script_warning);
        config.content = activity.getString(R.string.common_expire_msg);
        config.showContent = false;
        config.positiveText = activity.getString(R.string.common_cancel);
        config.negativeText = activity.getString(R.string.login_right_now);

        config.negativeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.getInstance().login(activity, new LoginCallback() {
                    @Override
                    public void onResult(int result) {
                        // A login result of 0 calls releaseAdapter; any other result finishes the
                        // activity.
                        if (result == 0) {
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
            public void onClick(View view) {
                activity.finish();
            }
        };

        LocalFloatViewManager.getInstance().addViewWithConfig(100001, config);
    }


    @Override
    public void onAttach() {
        super.onAttach();
        // Only script mode subscribes, matching the check in detachView, so a record-mode instance
        // never gets repository events.
        if (mode == 1) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void fetchPage(int count, int offset, TabPresenter.Callback callback) {
        switch (mode) {
            case 1:
                fetchScripts(offset, count, callback);
                break;
            case 2:
                fetchRecords(offset, count, callback);
                break;
            default:
                break;
        }
    }

    @Override
    protected void fetch(int count, TabPresenter.Callback callback) {
        switch (mode) {
            case 1:
                fetchScripts(0, count, callback);
                break;
            case 2:
                fetchRecords(0, count, callback);
                break;
            default:
                break;
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        if (mode == 1) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, where the adapter is updated; it
     * arrives only while a script-mode instance is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScriptRepositoryChange(ScriptRepositoryChangeEvent event) {
        view.getAdapter().notifyDataChanged();
    }
}
