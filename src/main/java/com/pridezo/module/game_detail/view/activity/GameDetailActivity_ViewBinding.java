/*
 * Binds GameDetailActivity's views for ButterKnife. The constructor looks up each view by id in
 * source and assigns it to the activity's package-private field, and a view that is missing or of
 * the wrong type makes the lookup throw. The script-count view also gets a debouncing click
 * listener that forwards to onScriptClicked. unbind nulls every field, clears that listener and
 * may be called only once.
 */
package com.pridezo.module.game_detail.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pridezo.R;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.pridezo.download.widget.DownloadProgressButton;
import com.pridezo.codec.StringDecoder;
import com.pridezo.widget.TitleBar;
import com.pridezo.widget.UrlImageView;
import com.pridezo.widget2.ExpandableTextView;
import com.pridezo.widget2.QuoteTextView;

public class GameDetailActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, so a second unbind call finds null and throws.
   */
  private GameDetailActivity mTarget;

  /**
   * Kept so that unbind can remove the click listener it installed.
   */
  private View mScriptCountView;

  public GameDetailActivity_ViewBinding(final GameDetailActivity target, View source) {
    mTarget = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.game_detail_title_bar,
        StringDecoder.decode(""), TitleBar.class);
    target.mDownloadBtn = Utils.findRequiredViewAsType(source, R.id.game_detail_download_btn,
        StringDecoder.decode(""), DownloadProgressButton.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.game_detail_name,
        StringDecoder.decode(""), TextView.class);
    // The script-count view is fetched as a plain View first, so the same instance can both be
    // cast into mScriptCount and receive the click listener.
    View view = Utils.findRequiredView(source, R.id.game_detail_script_count,
        StringDecoder.decode(""));
    target.mScriptCount = Utils.castView(view, R.id.game_detail_script_count,
        StringDecoder.decode(""), TextView.class);
    mScriptCountView = view;
    // The DebouncingOnClickListener collapses rapid repeated taps, so a burst of clicks triggers
    // onScriptClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.onScriptClicked();
      }
    });
    target.mVersion = Utils.findRequiredViewAsType(source, R.id.game_detail_version,
        StringDecoder.decode(""), TextView.class);
    target.mSize = Utils.findRequiredViewAsType(source, R.id.game_detail_size,
        StringDecoder.decode(""), TextView.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.game_detail_icon,
        StringDecoder.decode(""), UrlImageView.class);
    target.mPreview = Utils.findRequiredViewAsType(source, R.id.game_detail_preview,
        StringDecoder.decode(""), RecyclerView.class);
    target.mGameType = Utils.findRequiredViewAsType(source, R.id.game_detail_type,
        StringDecoder.decode(""), TextView.class);
    target.mDownloadCount = Utils.findRequiredViewAsType(source, R.id.game_detail_download_count,
        StringDecoder.decode(""), TextView.class);
    target.mLanguage = Utils.findRequiredViewAsType(source, R.id.game_detail_language,
        StringDecoder.decode(""), TextView.class);
    target.mUpdateTime = Utils.findRequiredViewAsType(source, R.id.game_detail_update_time,
        StringDecoder.decode(""), TextView.class);
    target.mDescTitle = Utils.findRequiredViewAsType(source, R.id.game_detail_desc_title,
        StringDecoder.decode(""), QuoteTextView.class);
    target.mDesc = Utils.findRequiredViewAsType(source, R.id.game_detail_desc,
        StringDecoder.decode(""), ExpandableTextView.class);
    target.mUpdateTitle = Utils.findRequiredViewAsType(source, R.id.game_detail_update_title,
        StringDecoder.decode(""), QuoteTextView.class);
    target.mUpdateDesc = Utils.findRequiredViewAsType(source, R.id.game_detail_update,
        StringDecoder.decode(""), ExpandableTextView.class);
    target.mGameDetailRoot = Utils.findRequiredViewAsType(source, R.id.game_detail_root,
        StringDecoder.decode(""), RelativeLayout.class);
  }

  @Override
  public void unbind() {
    GameDetailActivity target = mTarget;
    // Refuses a second unbind. GameDetailActivity.finish nulls its Unbinder after calling it, so
    // it calls unbind at most once.
    if (target == null) throw new IllegalStateException(StringDecoder.decode(""));
    mTarget = null;

    target.mTitleBar = null;
    target.mDownloadBtn = null;
    target.mName = null;
    target.mScriptCount = null;
    target.mVersion = null;
    target.mSize = null;
    target.mIcon = null;
    target.mPreview = null;
    target.mGameType = null;
    target.mDownloadCount = null;
    target.mLanguage = null;
    target.mUpdateTime = null;
    target.mDescTitle = null;
    target.mDesc = null;
    target.mUpdateTitle = null;
    target.mUpdateDesc = null;
    target.mGameDetailRoot = null;

    // Removing the listener drops the anonymous class's reference to the activity held by the
    // view.
    mScriptCountView.setOnClickListener(null);
    mScriptCountView = null;
  }
}
