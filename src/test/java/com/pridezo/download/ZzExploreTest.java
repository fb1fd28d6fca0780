package com.pridezo.download;

import com.pridezo.api.ResultCallback;
import com.pridezo.api.TaskFactory;
import com.pridezo.app.PathConfig;
import com.pridezo.download2.DownloadBatch;
import com.pridezo.download2.DownloadRecord;
import com.pridezo.game.RequestHelper;
import com.pridezo.net.Result;
import com.pridezo.proto.AppInfoProto;
import com.pridezo.task.DownloadStarter;
import com.pridezo.testing.BackendTest;
import com.pridezo.device.NetworkUtil;
import com.pridezo.device.StorageUtils;
import com.pridezo.floatview.LocalFloatViewManager;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ZzExploreTest extends BackendTest {
    static AppInfoProto.AppInfo fetch(String id) throws Exception {
        final AppInfoProto.AppInfo[] out = new AppInfoProto.AppInfo[1];
        RequestHelper.queryAppInfo(id, new com.pridezo.net.ResultCallback() {
            public void onSuccess(Result r) { out[0] = ((AppInfoProto.PreviewResult) r.data).getAppInfo(); }
            public void onProgress(int a, int b) {}
            public void onFailure(Result r) { System.out.println("fail " + r); }
        });
        waitFor(() -> out[0] != null);
        return out[0];
    }

    @Test
    public void explore() throws Exception {
        System.out.println("net " + NetworkUtil.isNetworkAvailable() + " wifi " + NetworkUtil.isWifiConnected(org.robolectric.RuntimeEnvironment.getApplication()) + " type " + NetworkUtil.getNetworkType() + " space " + StorageUtils.getAvailableStorageBytes());
        System.out.println("cacheDir " + PathConfig.cacheDir + " subDir " + PathConfig.subDir);
        AppInfoProto.AppInfo app = fetch("1");
        System.out.println("url " + app.getDetail().getBaseInfo().getDownloadInfo().getUrl());
        final List<String> ops = new ArrayList<>();
        TaskFactory.getCallbackRegistry().register(new ResultCallback() {
            public void onResult(DownloadBatch b) { ops.add(b.getPosition() + ":" + b.getTask().getMaxRetries()); }
        });
        int r = DownloadStarter.startDownload(app);
        System.out.println("start " + r);
        waitFor(() -> false);
        Thread.sleep(3000);
        waitFor(() -> false);
        System.out.println("ops " + ops);
        for (Object o : DownloadManager2.getInstance().getAllTasks()) {
            Task t = (Task) o;
            System.out.println("task " + t.getCriteria().getUrl() + " p=" + t.getPriority() + " kind=" + t.getKind() + " file=" + t.getCriteria().getFileName() + " total=" + t.getTotalSize() + " prog=" + t.getProgress() + " chunks=" + t.getChildren().size());
            DownloadRecord rec = DownloadRecord.load(t.getCriteria().getUrl());
            System.out.println("record '" + rec.taskName + "'");
        }
        System.out.println("floats " + LocalFloatViewManager.getInstance());
    }
}
