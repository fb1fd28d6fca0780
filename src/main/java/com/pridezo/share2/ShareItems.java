/*
 * Parallel arrays describe the share grid: index i gives the icon and label of cell i, in the
 * order that ShareDialog's onItemSelected expects. Labels are read through AppContext when the
 * class first loads, so the context must be set by then.
 */
package com.pridezo.share2;

import com.pridezo.R;
import com.pridezo.device.AppContext;

public class ShareItems {

    public static final int[] shareIcons = new int[]{
            R.drawable.selector_share_wx_scene_session,
            R.drawable.selector_share_wx_timeline,
            R.drawable.selector_share_weibo,
            R.drawable.selector_share_copy_url,
    };

    public static final String[] shareLabels = new String[]{
            AppContext.getContext().getString(R.string.share_wx_scene_session),
            AppContext.getContext().getString(R.string.share_wx_timeline),
            AppContext.getContext().getString(R.string.share_weibo),
            AppContext.getContext().getString(R.string.share_copy_url),
    };
}
