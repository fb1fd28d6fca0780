/*
 * Builds the bottom-sheet share picker and starts a share when a grid cell is tapped. A tap maps
 * the cell position to a share type, or for the last cell copies the URL to the clipboard. Before
 * a share, a matching image URL is fetched, scaled to the type's thumbnail size and saved to the
 * cache, and its path goes into the params. The sheet's ShareCallback is handed to ShareManager,
 * which calls it to dismiss the sheet.
 */
package com.pridezo.share2;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.pridezo.R;
import com.pridezo.app.PathConfig;
import com.pridezo.cache.StatsReporter;
import com.pridezo.codec.StringDecoder;
import com.pridezo.device.AppContext;
import com.pridezo.device.BitmapUtils;
import com.pridezo.device.FileUtils;
import com.pridezo.device.ScreenUtils;
import com.pridezo.device.ToastUtils2;
import com.pridezo.floatview.LocalFloatViewManager;
import com.pridezo.imageload.BitmapCallback;
import com.pridezo.imageload.ImageLoaderProvider;
import com.pridezo.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareDialog {

    public interface ShareCallback {
        void onComplete();
    }

    private static final String TAG = StringDecoder.decode("");

    /**
     * Path of the most recent saved thumbnail, shared by all dialogs; it is null when the last
     * save failed.
     */
    private static String savedPath = "";
    private static String lastPath = "";

    public static BottomSheetDialog createDialog(final Activity activity, final ShareParams shareParams) {
        final BottomSheetDialog dialog = new BottomSheetDialog(activity);

        View v = LayoutInflater.from(activity).inflate(R.layout.widget_share_dialog, null);

        dialog.setContentView(v);

        BottomSheetBehavior behavior = BottomSheetBehavior.from((View) v.getParent());

        // A peek height equal to the full screen height opens the sheet fully, and a non-hideable
        // sheet cannot be dragged away.
        behavior.setPeekHeight(ScreenUtils.getScreenHeight());

        behavior.setHideable(false);

        // ShareManager.finish calls this for every code but 4, so the sheet stays open when the
        // target app is missing. The isShowing check skips a sheet that is no longer shown.
        final ShareCallback callback = new ShareCallback() {

            @Override
            public void onComplete() {
                try {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        v.findViewById(R.id.widget_share_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onComplete();
            }
        });

        GridView gridView = (GridView) v.findViewById(R.id.widget_share_grid);

        if (gridView != null) {

            List<Map<String, Object>> data = new ArrayList<>();

            // Cells are built only when both arrays have the same length; otherwise the grid stays
            // empty.
            if (ShareItems.shareIcons.length == ShareItems.shareLabels.length) {
                for (int i = 0; i < ShareItems.shareIcons.length; i++) {
                    Map<String, Object> map = new HashMap<>();

                    map.put(StringDecoder.decode(""), ShareItems.shareIcons[i]);
                    map.put(StringDecoder.decode(""), ShareItems.shareLabels[i]);

                    data.add(map);
                }
            }

            // These keys must match the map keys above, in the same order, so the icon binds to
            // share_item_icon and the label to share_item_title.
            final String[] fromKeys = new String[]{StringDecoder.decode(""), StringDecoder.decode("")};

            SimpleAdapter adapter = new SimpleAdapter(AppContext.getContext(), data
                    , R.layout.share_item_view, fromKeys, new int[]{R.id.share_item_icon, R.id.share_item_title});

            gridView.setAdapter(adapter);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView parent, View view, int position, long id) {
                    onItemSelected(position, shareParams, callback);
                }
            });
        }

        return dialog;
    }

    /**
     * Sets the share type on the params before ShareManager.share reads it. For example, type 2
     * gives a thumbSize of 80, so a fetched bitmap is scaled with 80 before it is saved. With no
     * image URL, the share starts at once.
     */
    private static void performShare(final ShareParams shareParams, final int shareType, final ShareCallback callback) {
        final ShareListener listener = shareParams.getListener();

        final int thumbSize = ShareParams.thumbSize(shareType);

        shareParams.setShareType(shareType);

        String imageUrl = shareParams.getImageUrl();
        if (!TextUtils.isEmpty(imageUrl)) {
            LocalFloatViewManager.getInstance().showMessage("");
            try {
                // Only URLs with this prefix are fetched; others are shared with the params
                // unchanged.
                if (imageUrl.startsWith(StringDecoder.decode(""))) {
                    ImageLoaderProvider.getInstance().fetchBitmap(imageUrl, new BitmapCallback() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {
                            // A null bitmap stays null instead of being scaled. The saved path, or
                            // null, becomes the image path that ShareManager.finish later deletes.
                            savedPath = saveBitmap(bitmap == null ? null : BitmapUtils.scale(bitmap, thumbSize));

                            LocalFloatViewManager.getInstance().removeMessage();

                            ShareManager.getInstance().share(shareParams.setImagePath(savedPath), listener, callback);
                        }
                    });
                } else {
                    LocalFloatViewManager.getInstance().removeMessage();

                    ShareManager.getInstance().share(shareParams, listener, callback);
                }
            } catch (Exception e) {
                e.printStackTrace();

                LocalFloatViewManager.getInstance().removeMessage();

                ShareManager.getInstance().share(shareParams, listener, callback);
            }
        } else {
            ShareManager.getInstance().share(shareParams, listener, callback);
        }

    }

    /**
     * The name uses the current time in milliseconds, so each save gets a new file. When
     * FileUtils.saveBitmap fails, the result is null, and finish then finds an empty path and
     * deletes nothing.
     */
    private static String saveBitmap(Bitmap bitmap) {
        String path = PathConfig.cachePath + StringDecoder.decode("") + System.currentTimeMillis() + StringDecoder.decode("");
        if (FileUtils.saveBitmap(bitmap, new File(path))) {
            Logger.log(TAG, path);
        } else {
            path = null;
        }
        return path;
    }

    /**
     * Positions follow the ShareItems order: 0 is share type 2, 1 is type 4 and 2 is type 1.
     * Position 3 copies the URL without ShareManager, so the sheet is not dismissed.
     */
    private static void onItemSelected(int position, final ShareParams params, final ShareDialog.ShareCallback callback) {
        switch (position) {
            case 0:
                performShare(params, 2, callback);
                break;
            case 1:
                performShare(params, 4, callback);
                break;
            case 2:
                performShare(params, 1, callback);
                break;
            case 3:
                ClipboardManager clipboard = (ClipboardManager) AppContext.getContext().getSystemService(StringDecoder.decode(""));
                // A missing clipboard service gives a failure toast and copies nothing.
                if (clipboard == null) {
                    ToastUtils2.show(R.string.copy_fail);
                } else {
                    ClipData data = ClipData.newPlainText(null, params.getUrl());
                    clipboard.setPrimaryClip(data);
                    ToastUtils2.show(R.string.copy_succ);
                    StatsReporter.getInstance().report(1017);
                }
                break;
        }
    }
}
