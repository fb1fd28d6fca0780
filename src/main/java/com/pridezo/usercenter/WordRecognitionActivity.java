/*
 * Font list screen. onCreate builds a paging RecognitionAdapter, the title bar and a vertical
 * RecyclerView, and the adapter pulls each page through its ContentListener into loadWords.
 * Results and errors go back through the ContentState callback captured for that page. Tapping a
 * row reports a statistic and runs downloadFont, which needs a network, picks the target file with
 * getFontFile and shows a confirm dialog. On confirm the file's MD5 is checked, the file is copied
 * into the storage directory, and the font is upserted into HistoryRecord. wordList holds the
 * history that verifyLocalFiles rechecks in the background.
 */
package com.pridezo.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pridezo.R;
import com.pridezo.activity.BaseActivity;
import com.pridezo.cache.StatsReporter;
import com.pridezo.codec.StringDecoder;
import com.pridezo.app.PathConfig;
import com.pridezo.device.FileUtils;
import com.pridezo.device.Md5Utils;
import com.pridezo.device.NetworkUtil;
import com.pridezo.device.ToastUtils2;
import com.pridezo.files.FileDeleter;
import com.pridezo.floatview.FloatViewConfigs;
import com.pridezo.floatview.LocalFloatViewManager;
import com.pridezo.history.HistoryRecord;
import com.pridezo.history.RecognitionItem;
import com.pridezo.log.Logger;
import com.pridezo.module.base.view.widget.ViewStateManager;
import com.pridezo.net.Result;
import com.pridezo.net.ResultCallback;
import com.pridezo.proto.ResponseProtos;
import com.pridezo.proto.ScriptProtos;
import com.pridezo.recognition.RecognitionAdapter;
import com.pridezo.adapter3.BaseRecyclerAdapter;
import com.pridezo.adapter3.ContentListener;
import com.pridezo.adapter3.ContentState;
import com.pridezo.script3.ScriptRequest;
import com.pridezo.task.TaskExecutor;
import com.pridezo.widget.TitleBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 字体识别的Activity
 */
public class WordRecognitionActivity extends BaseActivity implements ViewStateManager.StateListener {
    private static final String logTag = StringDecoder.decode("");
    private RecognitionAdapter adapter;
    /**
     * Callback given by the adapter on each loadPage; loadWords always reports to whichever page
     * asked most recently.
     */
    private ContentState loadCallback;
    private TitleBar titleBar;
    private RecyclerView recyclerView;
    /**
     * Raw list of HistoryRecord entries loaded from storage. It is replaced after each successful
     * download and read by the background task in verifyLocalFiles.
     */
    private ArrayList wordList;


    /**
     * Starts a query at offset start for pageSize items. If queryFonts returns false, the error
     * state is shown at once; otherwise the outcome arrives through the callback.
     */
    private void loadWords(final int start, int pageSize) {
        if (!ScriptRequest.queryFonts(start, pageSize,
                new ResultCallback() {
                    @Override
                    public void onProgress(int sentBytes, int totalBytes) {
                    }

                    @Override
                    public void onSuccess(Result result) {
                        // Each FontItem is wrapped in a RecognitionItem in response order and
                        // delivered to the adapter. After a delivered page, verifyLocalFiles
                        // checks the stored fonts against the files on disk.
                        ResponseProtos.ScriptQueryResponse resp = (ResponseProtos.ScriptQueryResponse) result.data;
                        List<ScriptProtos.FontItem> list = resp
                                .getData().getItemsList();
                        List<RecognitionItem> re = new ArrayList<RecognitionItem>();
                        for (ScriptProtos.FontItem itemData : list) {
                            re.add(new RecognitionItem(itemData));
                        }
                        if (loadCallback != null) {
                            loadCallback.onLoaded(re);
                            verifyLocalFiles();
                        }

                        // For the first page (start 0 or less) with no items, an empty list is
                        // delivered a second time.
                        if (start <= 0 && list.size() <= 0) {
                            if (loadCallback != null) {
                                loadCallback.onLoaded(new ArrayList());
                            }
                        }

                    }

                    @Override
                    public void onFailure(Result result) {
                        Logger.debug(
                                StringDecoder.decode(""),
                                StringDecoder.decode("")
                                        + result.getCode());
                        // Only CODE_NETWORK_ERROR becomes an empty page; an expired login and
                        // every other code show the error state.
                        switch (result.getCode()) {
                            case Result.CODE_LOGIN_EXPIRED:
                                if (loadCallback != null)
                                    loadCallback.showError();
                                break;
                            case Result.CODE_NETWORK_ERROR:
                                if (loadCallback != null)
                                    loadCallback.onLoaded(new ArrayList());
                                break;
                            default:
                                if (loadCallback != null)
                                    loadCallback.showError();
                                break;
                        }
                    }
                })) {
            if (loadCallback != null) {
                loadCallback.showError();
            }
        }

    }

    public static void launch(Context cx) {
        Intent i = new Intent(cx, WordRecognitionActivity.class);
        cx.startActivity(i);
    }


    /**
     * 点击识别的按钮后对字体进行下载
     */

    private void downloadFont(final ScriptProtos.FontItem font) {
        //通过网络是否可用判定是否可以下载
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtils2.show(StringDecoder.decode(""));
            return;
        } else {
            //如果网络可用,则开始进行下载操作
            final File file = getFontFile(font);
            FloatViewConfigs.ConfirmConfig.ConfirmConfigBuilder builder =
                    new FloatViewConfigs.ConfirmConfig.ConfirmConfigBuilder();
            // The confirm dialog gets the downloading text as extra, the font name as message, the
            // target path as title and the download URL as hint.
            builder
                    .setExtra(getString(R.string.setting_dialog_downloading_font)).setMessage(font.getName())
                    .setTitle(file.getPath()).setHint(font.getDownloadUrl())
                    .setListener(new FloatViewConfigs.ConfirmConfig.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Runs after confirmation. The file at the target path is hashed, and
                            // only a hash equal to the font's MD5 leads to the copy.
                            String md5 = Md5Utils.getFileMd5(file);
                            if (md5.equals(font.getMd5())) {
                                try {
                                    // The destination is storageDir plus the font's file name plus
                                    // a decoded suffix. On IOException the error dialog is shown
                                    // and the source is deleted before returning, so a failed copy
                                    // produces no success dialog and no history entry.
                                    FileUtils.copyFile(file.getPath(), PathConfig.storageDir
                                            + font.getFileName() + StringDecoder.decode(""));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    showErrorDialog(StringDecoder.decode(
                                            ""));
                                    FileUtils.delete(file.getPath());
                                    return;
                                }
                                // After a good copy the source is removed, the success dialog
                                // names the font, and the font is recorded and the list refreshed.
                                FileUtils.delete(file.getPath());
                                showDownloadSuccess(font.getName());
                                addWordAndRefresh(font);
                            } else {
                                // On a hash mismatch, the error dialog is shown and the file at
                                // the target path is deleted.
                                showErrorDialog(StringDecoder.decode(
                                        ""));
                                FileUtils.delete(file.getPath());
                            }
                        }

                        @Override
                        public void onCancel() {
                            // Cancelling also shows the error dialog but leaves the file in place.
                            showErrorDialog(StringDecoder.decode(
                                    ""));
                        }
                    }).show();

        }
    }

    /**
     * 显示字体下载状态的对话框
     */

    private void showErrorDialog(String reason) {
        // Error and success dialogs in this class are both added under id 100001, with a single OK
        // negative button and no listener.
        FloatViewConfigs.DialogConfig dialog = new FloatViewConfigs.DialogConfig();
        dialog.title = getString(R.string.common_tips);
        dialog.content = reason;
        dialog.negativeText = getString(R.string.common_ok);
        LocalFloatViewManager.getInstance().addViewWithConfig(100001,
                dialog);
    }

    /**
     * 添加或修改字体
     *
     */
    private void addWordAndRefresh(ScriptProtos.FontItem font) {
        // wordList is reloaded after the upsert so a later verifyLocalFiles pass sees the new
        // entry.
        HistoryRecord.upsert(font);
        wordList = HistoryRecord.load();
        adapter.refresh();
    }

    private void showDownloadSuccess(String title) {
        FloatViewConfigs.DialogConfig dialog = new FloatViewConfigs.DialogConfig();
        dialog.title = title;
        dialog.content = getString(R.string.download_font_success);
        dialog.negativeText = getString(R.string.common_ok);
        LocalFloatViewManager.getInstance().addViewWithConfig(100001,
                dialog);
    }

    /**
     * 获得对应字体的文件
     *
     */

    private File getFontFile(ScriptProtos.FontItem font) {
        // Scans the storage directory for a file whose name, split by a decoded pattern, has a
        // first part equal to the font id. A second part equal to another decoded value is passed
        // over. A second part equal to the font MD5 returns that file. Any other second part
        // deletes the file and returns a fresh path made of storageDir, decoded pieces, the id and
        // the MD5. If no file matches, or listFiles returns null, the same fresh path is returned.
        File file;
        File fileParent = new File(PathConfig.storageDir);
        File[] filesParent = fileParent.listFiles();
        if (filesParent != null) {
            for (int i = 0; i < filesParent.length; i++) {
                try {
                    String[] line = filesParent[i].getName().split(
                            StringDecoder.decode(""));
                    // A non-numeric first part throws NumberFormatException, and a name with no
                    // second part throws ArrayIndexOutOfBoundsException at line[1]. Both are
                    // caught below, so that file is just skipped.
                    if (Integer.parseInt(line[0]) == (font.getId())) {
                        if (line[1].equals(StringDecoder.decode(""))) {
                            continue;
                        }
                        if (line[1].equals(font.getMd5())) {
                            file = new File(filesParent[i].getPath());
                            return file;
                        } else {
                            FileDeleter.delete(filesParent[i]
                                    .getPath());
                            file = new File(
                                    PathConfig.storageDir
                                            + StringDecoder
                                            .decode(
                                                    "")
                                            + font
                                            .getId()
                                            + StringDecoder
                                            .decode(
                                                    "")
                                            + font.getMd5());
                            return file;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        file = new File(PathConfig.storageDir
                + StringDecoder.decode("")
                + font.getId()
                + StringDecoder.decode("")
                + font.getMd5());
        return file;
    }

    private void initRecyclerView() {
        recyclerView.setAdapter(adapter);
    }

    private void bindItemClick() {
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter,
                          View view, int position) {
                //记录点击+1
                StatsReporter.getInstance().newBuilder()
                        .report(1413);
                // The item is cast to RecognitionItem, so the adapter must hold only that type.
                RecognitionItem item = (RecognitionItem) adapter
                        .getItem(position);
                //调用download下载方法
                ScriptProtos.FontItem font = item.getResult();
                downloadFont(font);
            }

        });
    }

    private void initAdapter() {
        // wordList is loaded before any page arrives, so verifyLocalFiles has data after the first
        // load. Loading more is on and pull-to-refresh is off. ViewStateManager sends state clicks
        // to onStateClick and shows the no-data text.
        wordList = HistoryRecord.load();
        adapter = new RecognitionAdapter();
        adapter.setLoadMoreEnabled(true);
        adapter.setRefreshEnabled(false);
        ViewStateManager stateManager = new ViewStateManager();
        stateManager.setStateListener(this);
        stateManager.setNoDataText(getString(R.string.word_recognition_no_data_tips));
        adapter.setStateView(stateManager);
        adapter.setContentListener(new ContentListener() {
            @Override
            public void loadPage(int start, int count,
                          ContentState callback) {
                // Keeps this page's callback so the async results from loadWords reach the caller
                // that asked for them.
                loadCallback = callback;
                loadWords(start, count);
            }
        });

    }

    @Override
    public void onStateClick(int state) {
        // 3: the "no network" page's refresh button
        if (state == 3) {
            adapter.refresh();
        }
    }

    /**
     * Besides the title bar, this finds the RecyclerView and gives it a vertical
     * LinearLayoutManager. initRecyclerView needs recyclerView to be set here first.
     */
    private void initToolbar() {

        titleBar = (TitleBar) findViewById(R.id.tb_word_recognition);
        titleBar.setLeftButton(R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleBar.setTitle(getString(R.string.word_recognition_title));
        recyclerView = (RecyclerView) findViewById(R.id.rv_word_recognition);
        LinearLayoutManager layoutManger = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManger);
    }

    private void verifyLocalFiles() {
        // Runs on TaskExecutor and walks wordList by index. For each record it builds storageDir
        // plus getAudio plus a decoded suffix. An existing file is hashed and compared with
        // getPinyin. A record whose file is missing or whose hash differs is passed to
        // HistoryRecord.remove.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < wordList.size(); i++) {
                    String filePath = PathConfig.storageDir
                            + ((HistoryRecord) wordList.get(i)).getAudio()
                            + StringDecoder.decode("");
                    if (FileUtils.exists(filePath)) {
                        String md5 = Md5Utils
                                .getFileMd5(new File(filePath));
                        if (!md5
                                .equals(((HistoryRecord) wordList.get(i))
                                        .getPinyin())) {
                            HistoryRecord.remove((HistoryRecord) wordList.get(i));
                        }
                    } else {
                        HistoryRecord.remove((HistoryRecord) wordList.get(i));
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_recognition);

        // Order matters here: the adapter must exist before bindItemClick attaches its listener,
        // and initToolbar must find recyclerView before initRecyclerView sets the adapter on it.
        initAdapter();
        initToolbar();
        bindItemClick();
        initRecyclerView();
    }
}
