/*
 * Builds the row holders for the home list by mapping each numeric view type to a holder class and
 * its layout. The types match the getItemType values of the item classes: 101 GameItem, 102
 * RecommendScriptItem, 104 TitleItem, 105 ShortcutItem, 106 BannerItem, 107 SearchHistoryItem and
 * 108 GetMoneyTipsItem. The adapter also keeps the banner holder it created so that a screen can
 * start and stop banner auto-scroll through it.
 */
package com.pridezo.adapter4;

import android.view.ViewGroup;

import com.pridezo.R;
import com.pridezo.adapter3.BaseRecyclerAdapter;
import com.pridezo.adapter3.BaseViewHolder;
import com.pridezo.codec.StringDecoder;
import com.pridezo.module.main.view.holder.BannerViewHolder;
import com.pridezo.module.main.view.holder.GameViewHolder;
import com.pridezo.module.main.view.holder.RecommendScriptViewHolder;
import com.pridezo.module.main.view.holder.SearchHistoryViewHolder;
import com.pridezo.module.main.view.holder.ShortcutViewHolder;
import com.pridezo.module.main.view.holder.TipsViewHolder;
import com.pridezo.module.main.view.holder.TitleViewHolder;

public class MainAdapter extends BaseRecyclerAdapter {

    /**
     * Holds only the most recently created banner holder. It stays null until a type-106 row is
     * first created, and until then the banner methods do nothing.
     */
    private BannerViewHolder bannerHolder;

    @Override
    protected BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        switch (viewType) {
            case 102:
                holder = new RecommendScriptViewHolder(inflate(R.layout
                        .item_script_common, parent));
                break;
            case 101:
                holder = new GameViewHolder(inflate(R.layout.item_game, parent));
                break;
            case 104:
                holder = new TitleViewHolder(inflate(R.layout.item_sub_title, parent));
                break;
            case 105:
                holder = new ShortcutViewHolder(inflate(R.layout.item_shortcut, parent));
                break;
            case 106:
                // This is reassigned on every banner holder creation, so the banner methods act on
                // the newest one.
                bannerHolder = new BannerViewHolder(inflate(R.layout.item_banner, parent));
                holder = bannerHolder;
                break;
            case 107:
                holder = new SearchHistoryViewHolder(inflate(R.layout.item_script_search_history, parent));
                break;
            case 108:
                holder = new TipsViewHolder(inflate(R.layout.item_get_money_tips, parent));
                break;

            default:
                throw new IllegalStateException(StringDecoder.decode(""));
        }
        return holder;
    }

    /**
     * Clears the holder's reported state before auto-scroll starts again. Does nothing when no
     * banner holder exists yet.
     */
    public void startBanner() {
        if (bannerHolder != null) {
            bannerHolder.resetReported();
            bannerHolder.startAutoScroll();
        }
    }

    public void stopBanner() {
        if (bannerHolder != null) {
            bannerHolder.stopAutoScroll();
        }
    }

    /**
     * Only stops auto-scroll, with the same null check as stopBanner.
     */
    public void releaseBanner() {
        if (bannerHolder != null) {
            bannerHolder.stopAutoScroll();
        }
    }
}
