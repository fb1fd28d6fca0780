/*
 * Checks for an app update in the background, at a rate limited by stored preferences, and prompts
 * the user to install it. checkUpdateAsync runs shouldCheck on TaskExecutor and waits a second.
 * checkUpdate then sends the request through MessageSender. Its callback stores the status code
 * and version, notifies the static listener, and passes the response to handleForceUpdate. Codes
 * 101 to 103 lead through logUpdateInfo and onUpdateResult to an UpdateConfirmListener, and code
 * 103 makes declining exit the app. The stored code and version last between runs and are cleared
 * once the installed version catches up.
 */
package com.pridezo.update;

import android.text.TextUtils;
import android.view.View;

import com.pridezo.R;
import com.pridezo.activity.BaseActivity;
import com.pridezo.config.BuildInfo;
import com.pridezo.common.ApkInstaller;
import com.pridezo.codec.StringDecoder;
import com.pridezo.app.Constants;
import com.pridezo.floatview.FloatViewConfigs;
import com.pridezo.floatview.LocalFloatViewManager;
import com.pridezo.log.Logger;
import com.pridezo.messaging.MessageSender;
import com.pridezo.net.DeviceInfo;
import com.pridezo.net.Result;
import com.pridezo.net.ResultCallback;
import com.pridezo.prefs.PreferenceStore;
import com.pridezo.proto.UpdateProto;
import com.pridezo.analytics.CrashReporter;
import com.pridezo.script3.ScriptUpdateHelper;
import com.pridezo.task.TaskExecutor;
import com.pridezo.device.AppContext;
import com.pridezo.util.FileRecorder;
import com.pridezo.device.Limits;
import com.pridezo.device.ThreadUtils;

import java.io.File;

public class UpdateChecker {

	public static final String TAG = StringDecoder.decode("");

    /**
     * Static hook that is told whether a finished check found an update. When it is null, nobody
     * is notified.
     */
    public static ResultListener listener;

    public interface ResultListener {
        void onResult(boolean hasUpdate);
    }

    /**
     * Records the path with the build channel and installs at once if downloadApk is set. Then it
     * shows a dialog that cannot be cancelled, whose negative button installs the APK at path.
     */
    static void showUpdateDialog(final boolean downloadApk, final String path, final String content, final boolean exitWhenClose) {
		FileRecorder.record(path, BuildInfo.channel);
		if(downloadApk) {
			ApkInstaller.install(AppContext.getContext(), new File(path), Constants.extraPath);
		}
		FloatViewConfigs.DialogConfig dialogInfo = new FloatViewConfigs.DialogConfig();

		dialogInfo.setCancelable(false);
		dialogInfo.content = content;
        dialogInfo.title = AppContext.getContext().getString(R.string.update_title);
		dialogInfo.negativeText = AppContext.getContext().getString(R.string.script_button_install_game);
        dialogInfo.negativeListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApkInstaller.install(AppContext.getContext(), new File(path), Constants.extraPath);
            }
        };
        // A forced update hides the close button and adds no cancel button, so install is the only
        // action.
        if(exitWhenClose) {
            dialogInfo.showClose = false;
        }
		if(!exitWhenClose) {
            dialogInfo.positiveText = AppContext.getContext().getString(R.string.common_cancel);
            dialogInfo.positiveListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(exitWhenClose) exitApp();
                }
            };
        }
		LocalFloatViewManager.getInstance().addViewWithConfig(100001, dialogInfo);
	}

	public static void checkUpdateAsync() {
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// When shouldCheck returns true for a state other than 103, it has already stored
				// the current time, so a request that fails still waits for the next window.
				if(UpdateChecker.shouldCheck()) {
					ThreadUtils.sleep(1000);
					UpdateChecker.checkUpdate(new CheckCallback() {
						@Override
						public void onCheckResult(boolean isOk, Result result) {
							handleForceUpdate(isOk, result);
						}
					});

				}
			}
		});
	}
    /**
     * The finish event and the exit report go out before the process is killed, because nothing
     * runs after the kill.
     */
    static void exitApp() {
		// 退出app 的广播
    	org.greenrobot.eventbus.EventBus.getDefault().post(new BaseActivity.FinishEvent());
		CrashReporter.onExit(AppContext.getContext());
		// 杀死进程
		android.os.Process.killProcess(android.os.Process.myPid());
		// 虚拟机也退出
		System.exit(0);
    }
	public static interface CheckCallback {

        void onCheckResult(boolean succ, Result res);
    }
	/**
	 * Starts a script update check first, then sends the version request. The return value says
	 * whether MessageSender took the send, not whether an update exists.
	 */
	public static boolean checkUpdate(final CheckCallback cb) {
		ScriptUpdateHelper.checkUpdate(AppContext.getContext());
        ResultCallback checkCallback = new ResultCallback() {

			@Override
			public void onProgress(int state, int p2) {

			}

			@Override
			public void onSuccess(Result result) {
				Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));

				UpdateProto.CheckResponse checkRes = (UpdateProto.CheckResponse) result.data;

				// A response with no body is handled as a failure.
				if(checkRes == null) {
                    onFailure(result);
				} else {
					int code = checkRes.getStatus().getCode();
					// Status 0 means no update and stores an empty version. Any other code is
					// stored with the new version, which shouldCheck later compares with the
					// installed one.
					final boolean hasUpdate = code != 0;
					saveUpdateState(code, hasUpdate ? checkRes.getVersion() : "");
                    if(UpdateChecker.listener != null) UpdateChecker.listener.onResult(hasUpdate);

					if(cb != null) {
						cb.onCheckResult(true, result);
					}
				}

			}

			@Override
			public void onFailure(Result result) {
				Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + result.toString());
				if(cb != null) {
					cb.onCheckResult(false, result);
				}
			}
		};

        return MessageSender.send(checkCallback);
	}

	/**
	 * Only codes 101, 102 and 103 open the update prompt. checkUpdate only saves any other nonzero
	 * code.
	 */
	private static void handleForceUpdate(boolean isOk, Result result) {
		if(isOk) {
			UpdateProto.CheckResponse checkRes = (UpdateProto.CheckResponse) result.data;
			int code = checkRes.getStatus().getCode();
			switch (code) {
				case 101:
				case 102:
				case 103:
					logUpdateInfo(false, checkRes);
					break;
				default:
					break;
			}
		}

	}

	public static boolean isUpdatePending() {
		int updateCode = PreferenceStore.getInt(StringDecoder.decode(""), 0);
		return updateCode != 0;
	}
	/**
	 * Clears the stored state once the installed version is at least the stored one. Unless the
	 * stored code is 103, it then allows a check at most once every 6 hours (1000*60*60*6 =
	 * 21,600,000 ms); with 103 it checks every time. For example, a last check 2 hours ago gives a
	 * diff of 7,200,000 ms, so it returns false.
	 */
	private static boolean shouldCheck() {
		boolean shouldCheck = true;
		String hostVersion = DeviceInfo.versionName;
		String newVersion = PreferenceStore.getString(StringDecoder.decode(""), "");
		Logger.log(TAG, StringDecoder.decode("") + newVersion);
		try {
			if(!TextUtils.isEmpty(hostVersion) && !TextUtils.isEmpty(newVersion)) {
				// The catch handles a NumberFormatException from comparing the versions and leaves
				// the stored state as it was.
				if(Limits.compareVersions(hostVersion, newVersion) >= 0) {
					PreferenceStore.putInt(StringDecoder.decode(""), 0);
					PreferenceStore.putString(StringDecoder.decode(""), "");
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		int updateCode = PreferenceStore.getInt(StringDecoder.decode(""), 0);
		Logger.log(TAG, StringDecoder.decode("") + updateCode);
		if(updateCode != 103) {
			long preTime = PreferenceStore.getLong(StringDecoder.decode(""), 0l);
			long curTime = System.currentTimeMillis();
			// abs treats a stored time in the future, such as after the clock moves back, the same
			// as one in the past.
			long diffTime = Math.abs(preTime - curTime);
			Logger.log(TAG, StringDecoder.decode("") + diffTime);
			// The timestamp is written only when a check will run.
			if(diffTime > 1000 * 60 * 60 * 6) {
				PreferenceStore.putLong(StringDecoder.decode(""), curTime);
			} else {
				shouldCheck = false;
			}
		}
		return shouldCheck;
	}
	public static void saveUpdateState(int updateCode, String newVersion) {
		PreferenceStore.putInt(StringDecoder.decode(""), updateCode);
		// A null version keeps the version already stored.
		if(newVersion != null) {
			PreferenceStore.putString(StringDecoder.decode(""), newVersion);
		}
	}

	public static void logUpdateInfo(final boolean ignore, UpdateProto.CheckResponse checkRes) {
		int code = checkRes.getStatus().getCode();
		String newVersion = checkRes.getVersion();
		String updateMsg = checkRes.getMessage();
		String url = "";
		String md5 = "";
		// url and md5 stay empty when the response has no package.
		if(checkRes.getPackage() != null) {
			url = checkRes.getPackage().getUrl();
			md5 = checkRes.getPackage().getMd5();
		}
		Logger.log(TAG, StringDecoder.decode("") + code);
		Logger.log(TAG, StringDecoder.decode("") + newVersion);
		Logger.log(TAG, StringDecoder.decode("") + updateMsg);
		Logger.log(TAG, StringDecoder.decode("") + url);
		Logger.log(TAG, StringDecoder.decode("") + md5);
		onUpdateResult(ignore, checkRes);
	}

	public static void onUpdateResult(boolean ignore, UpdateProto.CheckResponse checkRes) {
		// The APK path is in the app's cache directory and named after the version: version 2.1
		// gives update_2.1.apk.
		String path = new File(AppContext.getContext().getCacheDir(), "update_" + checkRes.getVersion() + ".apk").getPath();
		// save is false, so confirming shows the dialog without installing at once. onClick is
		// called directly with no view, just to show the confirm prompt.
		new UpdateConfirmListener(checkRes.getPackage().getUrl(), path, false, checkRes.getMessage(), checkRes.getStatus().getCode() == 103).onClick(null);
	}
}
