/*
 * Binds one stored download record to a row of the download manager list. It parses the record's
 * protobuf payload into an app description, hands that to the row's DownloadProgressButton, and
 * fills the icon, title, status text, size text and progress bar. bind calls updateTaskState
 * directly when the manager has a live task. Later, the button's progress listener calls it for
 * every task status or package event. Without a task the row shows the app summary from
 * bindAppInfo instead. The close button opens a confirmation dialog whose confirm action detaches
 * the button's listeners and cancels the download.
 */
package com.pridezo.download.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pridezo.R;
import com.pridezo.proto.AppInfoProto;
import com.pridezo.avatar.AvatarPicker;
import com.pridezo.device.AppContext;
import com.pridezo.device.CountFormatter;
import com.pridezo.device.DateFormatter;
import com.pridezo.device.FormatUtils;
import com.pridezo.device.ScreenUtils;
import com.pridezo.download.DownloadManager2;
import com.pridezo.download.InstallManager;
import com.pridezo.download.Task;
import com.pridezo.download.widget.DownloadProgressButton;
import com.pridezo.download2.DownloadRecord;
import com.pridezo.download2.DownloadRequest;
import com.pridezo.codec.StringDecoder;
import com.pridezo.game.AppRegistry;
import com.pridezo.game.GameInfo;
import com.pridezo.floatview.FloatViewConfigs;
import com.pridezo.floatview.LocalFloatViewManager;
import com.google.protobuf.InvalidProtocolBufferException;
import com.pridezo.storage.RecordMapper;
import com.pridezo.task.DownloadStarter;
import com.pridezo.widget.UrlImageView;

public class DownloadManagerViewHolder extends RecyclerView.ViewHolder {

	private UrlImageView icon;
	private TextView title;
	private TextView desc;
	private TextView state;
	private ProgressBar progress;
	private ImageView closeButton;
	private DownloadProgressButton downloadButton;

	public DownloadManagerViewHolder(View itemView) {
		super(itemView);
		icon = (UrlImageView) itemView.findViewById(R.id.holder_of_download_manager_icon);
		title = (TextView) itemView.findViewById(R.id.holder_of_download_manager_title);
		desc = (TextView) itemView.findViewById(R.id.holder_of_download_manager_desc);
		state = (TextView) itemView.findViewById(R.id.holder_of_download_manager_state);
		progress = (ProgressBar) itemView.findViewById(R.id.holder_of_download_manager_progress);
		closeButton = (ImageView) itemView.findViewById(R.id.holder_of_download_manager_close_btn);
		downloadButton = (DownloadProgressButton) itemView.findViewById(R.id.holder_of_download_manager_download_btn);
	}

	/**
	 * The unfinished wording is the default. The finished wording, formatted with the record's
	 * package name, is used when the manager still holds the task and its mapped state is 6. A
	 * null record shows no dialog.
	 */
	private void showDeleteDialog(Context context, final DownloadRecord record) {

		if (record != null) {
			String content = context.getString(R.string.download_delete_wording_for_not_finish);
			DownloadRequest task = RecordMapper.toRecord(DownloadManager2.getInstance().findTask(record.taskName));
			if (task != null && task.getState() == 6) {
				content = context.getString(R.string.download_delete_wording_for_finish, record.packageName);
			}

			// The cancel text sits in the positive slot and the confirm text in the negative slot,
			// so the negative listener below carries the delete action.
			FloatViewConfigs.DialogConfig dialogConfig = new FloatViewConfigs.DialogConfig.DialogConfigBuilder()
					.setTitle(context.getString(R.string.common_tips))
					.setContent(content)
					.setPositiveText(context.getString(R.string.common_cancel))
					.setNegativeText(context.getString(R.string.common_confirm))
					.setNegativeListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Listeners are removed before the cancel call, so this row's button
							// receives no further callbacks for the task being removed.
							downloadButton.unregisterListeners();
							DownloadStarter.cancelDownload(record.taskName);
						}
					})
					.build();

			// The dialog is shown under float view tag 100001, the same tag the button's own
			// dialogs use.
			LocalFloatViewManager.getInstance().addViewWithConfig(100001, dialogConfig);
		}
	}

	/**
	 * Converts both byte counts to megabytes by dividing by 1,048,576, then passes the two
	 * truncated strings to a decoded format pattern. For example, 1,572,864 of 5,242,880 bytes
	 * gives 1.5 and 5.0. Truncation is done by substring rather than rounding, so 1.99 becomes
	 * 1.9.
	 */
	public static void setSizeText(TextView finishedSize, long downloadedSizeOfByte, long totalSizeOfByte) {
		// bytes to megabytes, cut to one digit after the separator
		String downloadedSizeOfMb = String.valueOf(downloadedSizeOfByte / 1.048576E06);
		downloadedSizeOfMb = downloadedSizeOfMb.substring(0, downloadedSizeOfMb.indexOf(StringDecoder.decode("")) + 2);

		String totalSizeOfMb = String.valueOf(totalSizeOfByte / 1.048576E06);
		totalSizeOfMb = totalSizeOfMb.substring(0, totalSizeOfMb.indexOf(StringDecoder.decode("")) + 2);
		finishedSize.setText(CountFormatter.format(StringDecoder.decode(""), downloadedSizeOfMb, totalSizeOfMb));
	}


	/**
	 * Used when no task exists. It hides the size and progress and shows one status line built
	 * from the registry's app name, the version name and the formatted download size. A decoded
	 * fallback replaces the name when the package is not registered.
	 */
	private void bindAppInfo(final AppInfoProto.AppInfo appInfo) {
		desc.setVisibility(View.GONE);
		progress.setVisibility(View.GONE);
		state.setVisibility(View.VISIBLE);
		// Adds 3 dp of extra line spacing, scaled by screen density, with a multiplier of 1.
		state.setLineSpacing(3 * ScreenUtils.getDensity(), 1);

		GameInfo app = AppRegistry.getInstance().getGames().get(appInfo.getDetail().getBaseInfo().getPackageName());
		String appName = app == null ? StringDecoder.decode("") : app.name;
		state.setText(CountFormatter.format(StringDecoder.decode(""),
				appName,
				appInfo.getDetail().getBaseInfo().getVersionName(),
				FormatUtils.formatSize(appInfo.getDetail().getBaseInfo().getDownloadInfo().getSizeBytes())));
	}

	/**
	 * Called by bind with event -1 and by the button's listener. A non-null task is displayed by
	 * its state. With a null task the event code decides, and -1 matches no case and leaves the
	 * row unchanged.
	 */
	private void updateTaskState(final DownloadRecord record, AppInfoProto.AppInfo appInfo, DownloadRequest task, int event){
		// A task the install manager is handling blanks the status and hides size and progress,
		// taking priority over any download state.
		if (InstallManager.getInstance().getTasks().contains(record.taskName)) {
			state.setText("");
			desc.setVisibility(View.GONE);
			progress.setVisibility(View.GONE);
			return;
		}
		if (task != null) {
			// Multiplying by 1f first makes the division floating-point. With long division, 30 of
			// 120 would give 0 instead of 25.
			progress.setProgress((int) (1f * task.getDownloadedBytes() / task.getDeadlineMillis() * 100));
			setSizeText(desc, task.getDownloadedBytes(), task.getDeadlineMillis());
			progress.setVisibility(View.VISIBLE);
			state.setVisibility(View.VISIBLE);
			desc.setVisibility(View.VISIBLE);

			switch (task.getState()) {
				case 1:
					state.setText(R.string.paused);
					break;
				case 2:
					// Speed is truncated to an int before formatting, so the fraction is dropped.
					state.setText(FormatUtils.format((double) (int) task.getSpeed()));
					break;
				case 4:
					state.setText(R.string.wait);
					// The wait text is set but the label is invisible, so the line keeps its
					// layout space.
					state.setVisibility(View.INVISIBLE);
					break;
				case 6:
					// The first time state 6 is seen, savePath is filled with the current time in
					// DATE_PATTERN and createdTime with the current millis. Later updates reuse
					// both values, so the shown text stays stable.
					if (TextUtils.isEmpty(record.savePath)) {
						record.savePath = DateFormatter.format(System.currentTimeMillis(), DateFormatter.DATE_PATTERN);
						record.createdTime = System.currentTimeMillis();
					}
					// The record is saved again on every state-6 update, using the parsed app info
					// and the record's own flags.
					DownloadRecord.save(appInfo, record.taskName, record.savePath, record.createdTime, record.resumable, record.silent);
					state.setText(record.savePath);
					desc.setVisibility(View.GONE);
					progress.setVisibility(View.GONE);
					break;
				default:
					state.setText(R.string.wait);
					state.setVisibility(View.INVISIBLE);
					break;
			}
		} else {
			switch (event) {
				// Package events without a task. These three codes clear the row, while 1005, 1007
				// and 1008 show the stored savePath text.
				case 1002:
				case 1006:
				case 1009:
					state.setText("");
					desc.setVisibility(View.GONE);
					progress.setVisibility(View.GONE);
					break;
				case 1005:
				case 1007:
				case 1008:
					state.setText(record.savePath);
					state.setVisibility(View.VISIBLE);
					desc.setVisibility(View.GONE);
					progress.setVisibility(View.GONE);
					break;
				default:
					break;
			}
		}

	}

	public void bind(final DownloadRecord record) {
		icon.loadImage(record.appName, AvatarPicker.next());
		title.setText(record.packageName);
		try {
			final AppInfoProto.AppInfo appInfo = AppInfoProto.AppInfo.parseFrom(record.payload);
			if (appInfo == null) {
				return ;
			}
			downloadButton.setAppInfo(appInfo);

			Task task = DownloadManager2.getInstance().findTask(record.taskName);
			if (task != null) {
				updateTaskState(record, appInfo, RecordMapper.toRecord(task), -1);
			} else {
				bindAppInfo(appInfo);
			}

			downloadButton.setProgressListener(new DownloadProgressButton.ProgressListener() {
				@Override
				public void onUpdate(DownloadRequest task, int event) {
					updateTaskState(record, appInfo, task, event);
				}
			});

		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDeleteDialog(AppContext.getContext(), record);
			}
		});
	}
}
