package com.pridezo.download;

import com.pridezo.storage.RecordMapper;

/**
 * The task TaskFactory makes when TaskInfo.isAutoInstall(): a DownloadTask2 that opens the installer
 * as soon as the file is complete, whatever the record's silent flag says.
 */
public class DownloadTask3 extends DownloadTask2 {

    @Override
    protected void onFinished() {
        super.onFinished();
        InstallManager.getInstance().installWithOverwrite(RecordMapper.toRecord(this), true);
    }
}
