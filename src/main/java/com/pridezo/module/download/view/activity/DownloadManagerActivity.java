/*
 * Shows a list of download records for the tasks held by DownloadManager2, with a count of tasks
 * in progress and an empty-state panel when nothing is listed. onCreate binds the views, registers
 * this activity with TaskFactory's callback registry, then fills mDownloadList, sets the count and
 * builds the RecyclerView. Each onResult callback refreshes the count, may drop one record or
 * reload the whole list, and falls back to the empty state when the list ends up empty.
 * mDownloadList and mAdapter are shared by all of these steps, and initNoDataView must run before
 * any method that toggles mNoDataLayout.
 */
package com.pridezo.module.download.view.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pridezo.R;
import com.pridezo.activity.BaseActivity;
import com.pridezo.api.ResultCallback;
import com.pridezo.api.TaskFactory;
import com.pridezo.adapter.GameListAdapter;
import com.pridezo.device.AppContext;
import com.pridezo.device.CountFormatter;
import com.pridezo.download.DownloadManager2;
import com.pridezo.download.EventBus;
import com.pridezo.download.Task;
import com.pridezo.download2.DownloadBatch;
import com.pridezo.download2.DownloadRecord;
import com.pridezo.task.DownloadStarter;
import com.pridezo.widget.TitleBar;

import java.util.ArrayList;

public class DownloadManagerActivity extends BaseActivity
        implements View.OnClickListener, ResultCallback {

    @BindView(R.id.download_manager_title_bar)
    TitleBar mTitleBar;

    @BindView(R.id.download_manager_process_num)
    TextView mProcessNum;

    /**
     * Not bound by ButterKnife; it is looked up in initNoDataView, so showEmptyState and
     * setupRecyclerView fail with a null pointer if called before that.
     */
    LinearLayout mNoDataLayout;

    @BindView(R.id.download_manager_recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Newest-first: loadDownloadList inserts at index 0, and every entry has a non-empty taskName,
     * which findPositionByTaskId relies on when it calls equals.
     */
    private ArrayList<DownloadRecord> mDownloadList;
    private GameListAdapter mAdapter;

    private void setupTitleBar() {
        if (mTitleBar != null) {
            // Passing this routes the back button to onClick, which finishes on left_img.
            mTitleBar.setLeftButton(R.drawable.icon_back, this);
            mTitleBar.setTitle(R.string.download_manager);
        }
    }

    private void initNoDataView() {
        mNoDataLayout = (LinearLayout) findViewById(R.id.download_manager_no_data);
        mNoDataLayout.setGravity(Gravity.CENTER);
        TextView noDataText = (TextView) mNoDataLayout.findViewById(R.id.text_no_data);
        mNoDataLayout.setVisibility(View.GONE);
        noDataText.setText(R.string.no_download_data);
    }

    /**
     * Rebuilds the list from a copy of getAllTasks taken before the loop, reversing its order:
     * tasks A, B, C become C, B, A. A record with an empty or null taskName is not shown and its
     * download is cancelled.
     */
    private void loadDownloadList() {
        mDownloadList.clear();
        ArrayList<Task> taskList = new ArrayList<>(
                DownloadManager2.getInstance().getAllTasks());
        for (int i = 0; i < taskList.size(); i++) {
            DownloadRecord record = DownloadRecord.load(taskList.get(i).getCriteria().getUrl());

            if (!TextUtils.isEmpty(record.taskName)) {
                mDownloadList.add(0, record);
            } else {
                // 记录无效时将该条数据清除掉
                DownloadStarter.cancelDownload(taskList.get(i).getCriteria().getUrl());
            }
        }
    }

    // 获取正在处理的任务数量
    private void updateProcessingCount() {
        // Counts non-null tasks whose state is 1, 2, 4 or 6; states [1, 3, 6, null] give 2.
        int processingCount = 0;
        ArrayList<Task> taskList = new ArrayList<>(
                DownloadManager2.getInstance().getAllTasks());
        for (Task task : taskList) {
            if (task != null) {
                switch (task.getState()) {
                    case 1:
                    case 2:
                    case 4:
                    case 6:
                        processingCount++;
                        break;
                    default:
                        break;
                }
            }
        }

        if (mProcessNum != null) {
            // The count fills the processing string resource, and CountFormatter formats the
            // result.
            mProcessNum.setText(CountFormatter.format(
                    AppContext.getContext().getString(R.string.processing, processingCount)));
        }
    }

    /**
     * Creates a fresh adapter and layout manager on each call, so a reload from onResult replaces
     * the old adapter.
     */
    private void setupRecyclerView() {
        if (mDownloadList.size() <= 0) {
            showEmptyState();
        } else {
            mNoDataLayout.setVisibility(View.GONE);
            // Re-shown here because showEmptyState hides the count.
            mProcessNum.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mAdapter = new GameListAdapter(mDownloadList);

            LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                    LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    // 显示数据为空的界面
    private void showEmptyState() {
        mNoDataLayout.setVisibility(View.VISIBLE);
        mProcessNum.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
    }

    // 根据TaskId获取到在数据在list中的位置
    public int findPositionByTaskId(String taskId) {
        // Returns the index of the first record whose taskName equals taskId, or -1 when none
        // matches or the list is empty.
        int position = -1;
        for (int i = 0; i < mDownloadList.size(); i++) {
            if (mDownloadList.get(i).taskName.equals(taskId)) {
                position = i;
                break;
            }
        }
        return position;
    }

    @Override
    public void onResult(DownloadBatch batch) {
        // The count is refreshed on every callback, even when the list is unchanged.
        updateProcessingCount();
        // For a batch at position 3, the record matching the task's app name is removed and the
        // adapter is given the shortened list.
        if (batch.getPosition() == 3) {
            int position = findPositionByTaskId(batch.getTask().getAppName());
            if (position >= 0) {
                mDownloadList.remove(position);
                if (mAdapter != null) {
                    mAdapter.replaceItems(mDownloadList);
                }
            }
        }
        // A batch with more items than the list triggers a full reload; 3 items against 2 records
        // reloads, while 2 against 2 does not.
        if (batch.getItems().size() > mDownloadList.size()) {
            loadDownloadList();
            setupRecyclerView();
        }
        // Checked last so that a removal above which empties the list also switches to the empty
        // view.
        if (mDownloadList.size() <= 0) {
            showEmptyState();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both the back icon and the title close the screen.
        if (id == R.id.left_img
                || id == R.id.mid_title) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_download_manager);
        // Binding must come before setupTitleBar and setupRecyclerView, which use the bound
        // fields.
        ButterKnife.bind(this);

        // 注册任务更新监听器
        TaskFactory.getCallbackRegistry().register(this);

        setupTitleBar();
        initNoDataView();

        // The list must exist before loadDownloadList, which clears it first.
        mDownloadList = new ArrayList<>();
        loadDownloadList();
        updateProcessingCount();
        setupRecyclerView();
    }

    @Override
    protected void onDestroy() {
        // Removes this activity from EventBus before the base teardown.
        EventBus.getInstance().removeCallback(this);
        super.onDestroy();
    }
}
