/*
 * Shows a floating page that lists fonts fetched from the server in pages and lets the user
 * confirm one to unpack. The constructor lays out the page, builds the RecognitionAdapter, finds
 * the views and installs the click listener, and only then sets the adapter on the RecyclerView.
 * Each page request from the adapter stores its ContentState in dataCallback and calls
 * loadFontPage, which maps FontItem results to RecognitionItem and reports them, or an error,
 * through that callback. On confirm, the row's file is checked by MD5, unzipped into
 * PathConfig.storageDir and recorded in HistoryRecord. verifyFontFiles prunes HistoryRecord
 * entries in the background after each page.
 */
package com.pridezo.module.float_view.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.pridezo.R;
import com.pridezo.adapter3.BaseRecyclerAdapter;
import com.pridezo.adapter3.ContentListener;
import com.pridezo.adapter3.ContentState;
import com.pridezo.script3.ScriptRequest;
import com.pridezo.net.Result;
import com.pridezo.net.ResultCallback;
import com.pridezo.app.PathConfig;
import com.pridezo.device.FileUtils;
import com.pridezo.device.Md5Utils;
import com.pridezo.device.ScreenUtils;
import com.pridezo.device.ToastUtils2;
import com.pridezo.files.FileDeleter;
import com.pridezo.floatview.FloatViewConfigs;
import com.pridezo.floatview.FloatViewController;
import com.pridezo.floatwindow.BaseFloatView;
import com.pridezo.history.HistoryRecord;
import com.pridezo.history.RecognitionItem;
import com.pridezo.log.Logger;
import com.pridezo.proto.ResponseProtos;
import com.pridezo.proto.ScriptProtos;
import com.pridezo.recognition.RecognitionAdapter;
import com.pridezo.codec.StringDecoder;
import com.pridezo.task.TaskExecutor;
import com.pridezo.widget.TitleBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WordRecognitionPage extends BaseFloatView
{

    private static final String logTag = StringDecoder.decode("");
    private TitleBar toolbar;
    private RecyclerView recyclerView;
    /**
     * Raw list of HistoryRecord entries, loaded at construction and reloaded after each applied
     * font; verifyFontFiles casts each element to HistoryRecord.
     */
    private ArrayList fontList;
    private RecognitionAdapter fontAdapter;
    /**
     * ContentState from the adapter's latest page request; every report through it checks for null
     * first.
     */
    private ContentState dataCallback;

    public WordRecognitionPage(Context context)
    {
        super(context);
        setContentView(R.layout.activity_word_recognition);
        adjustLayoutSize();
        initAdapter();
        initViews();
        setupItemClick();
        // The adapter is bound last, so its content and click listeners are in place before the
        // list first uses it.
        bindAdapter();
    }


    /**
     * offset is final because the success handler compares it with zero to spot an empty first
     * page.
     */
    private void loadFontPage(final int offset, int limit)
    {
        boolean isQuerySent = ScriptRequest.queryFonts(offset, limit, new ResultCallback()
        {
            @Override
            public void onProgress(int current, int total)
            {
            }

            @Override
            public void onSuccess(Result result)
            {
                // Assumes result.data is a ScriptQueryResponse; any other type throws
                // ClassCastException here.
                ResponseProtos.ScriptQueryResponse response = (ResponseProtos.ScriptQueryResponse) result.data;
                final List<ScriptProtos.FontItem> list = response.getData().getItemsList();

                List<RecognitionItem> items = new ArrayList<>();

                for (ScriptProtos.FontItem listItem : list)
                {
                    items.add(new RecognitionItem(listItem));
                }

                // Items are delivered only when a callback is stored, and each delivered page also
                // starts verifyFontFiles.
                if (dataCallback != null)
                {
                    dataCallback.onLoaded(items);
                    verifyFontFiles();
                }

                // An empty first page, such as offset 0 with zero items, is also reported with a
                // new empty list.
                if (offset <= 0 && list.size() <= 0)
                {
                    if (dataCallback != null)
                        dataCallback.onLoaded(new ArrayList<RecognitionItem>());
                }
            }

            @Override
            public void onFailure(Result result)
            {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + result.getCode());
                // Code 1005 is reported as an empty result, while 1001 and every other code show
                // the error state.
                switch (result.getCode())
                {
                    case 1001:

                        if (dataCallback != null)
                        {
                            dataCallback.showError();
                        }
                        break;
                    case 1005:

                        if (dataCallback != null)
                        {
                            dataCallback.onLoaded(new ArrayList<RecognitionItem>());
                        }
                        break;
                    default:

                        if (dataCallback != null)
                        {
                            dataCallback.showError();
                        }
                        break;

                }
            }
        });

        // A false return from queryFonts is treated as a failed request and shows the error state.
        if (!isQuerySent && dataCallback != null)
        {
            dataCallback.showError();
        }
    }


    /**
     * 下载字库
     */
    private void downloadFont(final ScriptProtos.FontItem font)
    {
        // getFontFile may return an existing file or delete a stale one for this font id first.
        final File file = getFontFile(font);

        // The dialog shows the file path as its title and the download URL as its hint; the file
        // work runs only in onConfirm.
        new FloatViewConfigs.ConfirmConfig.ConfirmConfigBuilder()
                .setExtra(getString(R.string.setting_dialog_downloading_font))
                .setMessage(font.getName())
                .setTitle(file.getPath())
                .setHint(font.getDownloadUrl())
                .setListener(new FloatViewConfigs.ConfirmConfig.ConfirmListener()
                {
                    @Override
                    public void onConfirm()
                    {
                        // The file must hash to the font's MD5. On a mismatch it is deleted and
                        // nothing is unpacked or applied.
                        if (Md5Utils.getFileMd5(file).equals(font.getMd5()))
                        {
                            try
                            {
                                // An unsafe name throws into the catch below, so unzip is skipped.
                                // The steps after the catch still delete the archive, show the
                                // dialog and apply the font.
                                if (!isPlainFileName(font.getFileName()))
                                {
                                    throw new IOException(font.getFileName());
                                }
                                FileUtils.unzip(file.getPath(), PathConfig.storageDir + font.getFileName() + StringDecoder.decode(""));
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                            FileUtils.delete(file.getPath());
                            showMessageDialog(font.getName());

                            applyFont(font);
                        }
                        else
                        {
                            ToastUtils2.show(StringDecoder.decode(""));
                            FileUtils.delete(file.getPath());
                        }

                    }

                    @Override
                    public void onCancel()
                    {
                        ToastUtils2.show(StringDecoder.decode(""));
                    }
                })
                .show();
    }



    /**
     * Accepts only a non-null, non-empty name with no forward or back slash that is not "." or
     * "..". For example, "a.ttf" passes, while "../a" and "dir/a" fail.
     */
    private static boolean isPlainFileName(String name)
    {
        return name != null && !name.isEmpty()
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0
                && !name.equals(".") && !name.equals("..");
    }

    private void showMessageDialog(String fontName)
    {
        FloatViewConfigs.DialogConfig dialogConfig = new FloatViewConfigs.DialogConfig();
        dialogConfig.title = fontName;
        dialogConfig.content = getString(R.string.download_font_success);
        dialogConfig.negativeText = getString(R.string.common_ok);
        dialogConfig.hidesPrevious = false;
        // hidesPrevious is false, so the current float manager adds the dialog without hiding the
        // page beneath it.
        FloatViewController.getInstance().getCurrentManager().addViewWithConfig(100001, dialogConfig);
    }

    private void applyFont(ScriptProtos.FontItem font)
    {
        // Upserting and then reloading keeps fontList in step with the stored history before the
        // adapter is notified.
        HistoryRecord.upsert(font);
        fontList = HistoryRecord.load();
        fontAdapter.notifyDataChanged();
    }


    /**
     * 下载过的字库
     */
    private File getFontFile(ScriptProtos.FontItem font)
    {
        // isNotCreate becomes false only when storageDir can be listed. The loop returns a new
        // File named from the font id and MD5 if the directory can't be listed or if the scan ends
        // with no match.
        boolean isNotCreate = true;
        File dir = new File(PathConfig.storageDir);
        File[] fileArray = dir.listFiles();

        if (fileArray != null)
        {
            isNotCreate = false;
        }

        int index = 0;

        while (true)
        {
            if (isNotCreate)
            {
                return new File(PathConfig.storageDir + StringDecoder.decode("") + font.getId() + StringDecoder.decode("") + font.getMd5());
            }
            else
            {

                if (index >= fileArray.length) // No matching font file found
                {
                    isNotCreate = true;
                    continue;
                }
            }

            try
            {
                File file = fileArray[index];
                // The first part of the name must parse as the font id, and the second is compared
                // with the MD5. A name that fails to parse or has too few parts throws, is caught
                // and skipped.
                String[] nameArray = file.getName().split(StringDecoder.decode(""));
                if (Integer.parseInt(nameArray[0]) == font.getId())
                {
                    if (!nameArray[1].equals(StringDecoder.decode(""))){
                        // A matching MD5 reuses the existing file, while a different MD5 deletes
                        // the old file and returns the path for the current version.
                        if (nameArray[1].equals(font.getMd5()))
                        {
                            return new File(fileArray[index].getPath());
                        }else{
                            FileDeleter.delete(fileArray[index].getPath());
                            return new File(PathConfig.storageDir + StringDecoder.decode("") + font.getId() + StringDecoder.decode("") + font.getMd5());
                        }
                    }
                }
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
            }

            // Reached for every entry that didn't return, including those that threw.
            index = index + 1;
        }
    }

    private void bindAdapter()
    {
        recyclerView.setAdapter(fontAdapter);
    }


    private void setupItemClick()
    {
        fontAdapter.setOnItemClickListener(new BaseRecyclerAdapter.ItemClickListener()
        {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position)
            {
                // The tapped row's RecognitionItem gives its FontItem, for which downloadFont
                // opens the confirm dialog.
                RecognitionItem item = (RecognitionItem) adapter.getItem(position);
                ScriptProtos.FontItem font = item.getResult();
                downloadFont(font);
            }
        });
    }

    private void initAdapter()
    {
        // fontList is filled before any page loads, so verifyFontFiles has history to check once
        // results arrive.
        fontList = HistoryRecord.load();
        fontAdapter = new RecognitionAdapter();
        fontAdapter.setRefreshEnabled(true);
        fontAdapter.setLoadMoreEnabled(true);

        fontAdapter.setContentListener(new ContentListener()
        {
            @Override
            public void loadPage(int offset, int limit, ContentState callback)
            {
                // Stored in a field because the async handlers in loadFontPage report through it;
                // a newer request replaces it.
                dataCallback = callback;
                loadFontPage(offset, limit);
            }
        });
    }

    private void initViews()
    {
        toolbar = (TitleBar) findViewById(R.id.tb_word_recognition);
        toolbar.setLeftButton(R.drawable.icon_back, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackClick();
            }
        });
        toolbar.setTitle(getString(R.string.word_recognition_title));
        recyclerView = (RecyclerView) findViewById(R.id.rv_word_recognition);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }


    private void verifyFontFiles()
    {
        // Runs on the TaskExecutor rather than the caller's thread. Each record's path is built
        // from getAudio under storageDir, and the record is removed from history if the file is
        // missing or its MD5 differs from getPinyin.
        TaskExecutor.getInstance().execute(new Runnable()
        {
            @Override
            public void run()
            {
                for (int i = 0; i < fontList.size(); i++)
                {
                    String fontPath = PathConfig.storageDir + ((HistoryRecord) fontList.get(i)).getAudio() + StringDecoder.decode("");
                    File file = new File(fontPath);
                    if (FileUtils.exists(fontPath))
                    {
                        if (!Md5Utils.getFileMd5(file).equals(((HistoryRecord) fontList.get(i)).getPinyin()))
                        {
                            HistoryRecord.remove((HistoryRecord) fontList.get(i));
                        }
                    }
                    else
                    {
                        HistoryRecord.remove((HistoryRecord) fontList.get(i));
                    }
                }
            }
        });
    }

    @Override
    protected void trackPageExit()
    {
        FloatViewController.getInstance().getCurrentManager().backToViewByTag(120001);
    }

    @Override
    public void onShow()
    {
    }

    @Override
    public void onDestroy()
    {

    }


    @Override
    public void adjustLayoutSize()
    {
        super.adjustLayoutSize();
        ViewGroup.LayoutParams pageParams = contentView.getLayoutParams();
        // In landscape the width equals the screen height, and the height is the screen height
        // less 40dp. In portrait the width loses 40dp and the height 84dp; for example, 1080x1920
        // at 3x density gives 960 by 1668.
        if (ScreenUtils.getScreenWidth() > ScreenUtils.getScreenHeight())
        { //Horizontal screen
            pageParams.width = ScreenUtils.getScreenHeight();
            pageParams.height = ScreenUtils.getScreenHeight() - ScreenUtils.dpToPx(getContext(), 40F);
        }
        else
        { //Vertical screen
            pageParams.width = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(getContext(), 40F);
            pageParams.height = ScreenUtils.getScreenHeight() - ScreenUtils.dpToPx(getContext(), 84F);
        }
        contentView.setLayoutParams(pageParams);
        contentView.requestLayout();
    }
    @Override
    protected void onBackClick()
    {
        FloatViewController.getInstance().getCurrentManager().goBack();
    }
}
