/*
 * Binds one cell for a game entry and handles its clicks. updateItem picks one of three looks. The
 * defaultInstance placeholder gets an add-game icon with a dashed border and palette row 4. The
 * sharedInstance entry gets the free script list title and a hidden count badge. A regular game
 * gets its script's icon, name and script count. Background and shadow colors come from a static
 * palette row chosen by the item's position2. Root clicks open a page or launch the game,
 * sometimes behind a dialog; the count badge opens a script list; a long press offers to stop and
 * remove the app.
 */
package com.pridezo.module.main.view.holder;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.pridezo.R;
import com.pridezo.avatar.AvatarPicker;
import com.pridezo.cache.StatsReporter;
import com.pridezo.callback.LaunchCallback;
import com.pridezo.codec.StringDecoder;
import com.pridezo.device.ScreenUtils;
import com.pridezo.drawable.ShapeDrawableBuilder;
import com.pridezo.floatview.FloatViewConfigs;
import com.pridezo.floatview.FloatViewController;
import com.pridezo.floatview.LocalFloatViewManager;
import com.pridezo.hook.AutoClicker;
import com.pridezo.launch.GameLauncher;
import com.pridezo.items.ListItem;
import com.pridezo.item.GameItem;
import com.pridezo.script3.ProcessRegistry;
import com.pridezo.adapter3.BaseViewHolder;
import com.pridezo.router.ContentRouter;
import com.pridezo.shadow.ShadowView;
import com.pridezo.widget.UrlImageView;
import com.pridezo.widget2.BubbleDrawable;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class GameViewHolder extends BaseViewHolder {
    /**
     * Rows are color schemes filled once by the static block: columns 0 and 1 give the bubble
     * gradient and column 2 the shadow color. Rows are indexed by position2, and row 4 is also the
     * fixed scheme of the add-game placeholder.
     */
    static int[][] colorPalette = new int[5][3];

    static {
        colorPalette[0][0] = Color.parseColor(StringDecoder.decode(""));
        colorPalette[0][1] = Color.parseColor(StringDecoder.decode(""));
        colorPalette[0][2] = Color.parseColor(StringDecoder.decode(""));
        colorPalette[1][0] = Color.parseColor(StringDecoder.decode(""));
        colorPalette[1][1] = Color.parseColor(StringDecoder.decode(""));
        colorPalette[1][2] = Color.parseColor(StringDecoder.decode(""));
        colorPalette[2][0] = Color.parseColor(StringDecoder.decode(""));
        colorPalette[2][1] = Color.parseColor(StringDecoder.decode(""));
        colorPalette[2][2] = Color.parseColor(StringDecoder.decode(""));
        colorPalette[3][0] = Color.parseColor(StringDecoder.decode(""));
        colorPalette[3][1] = Color.parseColor(StringDecoder.decode(""));
        colorPalette[3][2] = Color.parseColor(StringDecoder.decode(""));
        colorPalette[4][0] = Color.parseColor(StringDecoder.decode(""));
        colorPalette[4][1] = Color.parseColor(StringDecoder.decode(""));
        colorPalette[4][2] = Color.parseColor(StringDecoder.decode(""));
    }

    @BindView(R.id.view_root)
    View mRootView;

    @BindView(R.id.img_icon)
    UrlImageView mIcon;

    @BindView(R.id.tv_name)
    TextView mTextName;

    @BindView(R.id.tv_script_count)
    TextView mTextScriptCount;

    @BindView(R.id.shadow_view)
    ShadowView mShadowView;

    public GameViewHolder(View itemView) {
        super(itemView);
        // Binds the annotated views and the click handlers; the view fields stay null until this
        // call.
        ButterKnife.bind(this, itemView);
    }

    /**
     * 数量达到10000时除以10000并保留两位小数
     */
    String formatCount(float count) {
        // Below 10000 the fraction is dropped by the int cast, so 9999.9 gives "9999". From 10000
        // up, 123456 becomes 12.3456 and is rounded half up to 12.35 before formatting; the
        // pattern and suffix are decoded strings.
        String resultStr;
        if (count >= 10000) {
            // count / 10000 is float division, and the rounded value is turned back into a float
            // before formatting.
            BigDecimal b = new BigDecimal(count / 10000);
            float result = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();

            // Separators are fixed to '.' and ',' so the output does not depend on the device
            // locale.
            DecimalFormatSymbols dfs = new DecimalFormatSymbols();
            dfs.setDecimalSeparator('.');
            dfs.setGroupingSeparator(',');
            DecimalFormat format = new DecimalFormat(StringDecoder.decode(""), dfs);
            resultStr = format.format(result);
            // When the text ends with the decoded string, every occurrence of that string is
            // removed, not only the trailing one.
            if (resultStr.endsWith(StringDecoder.decode(""))) {
                resultStr = resultStr.replace(StringDecoder.decode(""), "");
            }
            resultStr = resultStr + StringDecoder.decode("");
        } else {
            resultStr = String.valueOf((int) count);
        }
        return resultStr;
    }

    @Override
    public void bind(ListItem item) {
        // Casts without checking, so this holder only accepts GameItem.
        updateItem((GameItem) item);
    }

    public void updateItem(GameItem item) {
        // The base bind runs first; the branches below compare the item by reference with the two
        // shared GameItem instances.
        super.bind(item);
        // The placeholder gets a dashed 1 dp border with 12 dp dashes and 3 dp gaps, and palette
        // row 4 whatever its position.
        if (item == GameItem.defaultInstance) {
            mIcon.setImageResource(R.drawable.icon_add_game);
            mIcon.setBackground(
                    new ShapeDrawableBuilder(context)
                            .setStrokeColor(Color.parseColor(StringDecoder.decode("")))
                            .setStrokeWidth(ScreenUtils.dpToPx(context, 1))
                            .setBackgroundColor(Color.WHITE)
                            .setDashGap(ScreenUtils.dpToPx(context, 3))
                            .setDashWidth(ScreenUtils.dpToPx(context, 12))
            );
            mTextName.setText(StringDecoder.decode(""));
            // GONE removes the badge from the layout; the shared branch uses INVISIBLE, which
            // keeps its space.
            mTextScriptCount.setVisibility(View.GONE);

            // The pressed state is added first because StateListDrawable uses the first matching
            // state set, and the empty set matches every state; in the other order the pressed
            // look would never show.
            StateListDrawable rootBackgroundSelector = new StateListDrawable();
            rootBackgroundSelector.addState(new int[]{android.R.attr.state_pressed},
                    new BubbleDrawable(context)
                            .setColors(colorPalette[4][0], colorPalette[4][1], getColor(R.color.common_pressed_gray))
            );
            rootBackgroundSelector.addState(new int[]{},
                    new BubbleDrawable(context)
                            .setGradient(colorPalette[4][0], colorPalette[4][1])
            );
            mRootView.setBackground(rootBackgroundSelector);
            mShadowView.setShadowColor(colorPalette[4][2]);
        } else if (this.item == GameItem.sharedInstance) {
            int iconResId = AvatarPicker.next();
            mIcon.setImageResource(iconResId);
            mIcon.setImageResource(R.drawable.icon_common_type_script);
            mTextName.setText(R.string.title_free_script_list);

            // The badge text is still set, to the count 1 formatted as "1", although the badge is
            // INVISIBLE, so it keeps its measured size.
            String text = String.format(Locale.ENGLISH, getString(R.string.main_text_script_count), formatCount(1));
            mTextScriptCount.setVisibility(View.INVISIBLE);
            mTextScriptCount.setText(text);

            StateListDrawable textBackgroundSelector = new StateListDrawable();
            textBackgroundSelector.addState(new int[]{android.R.attr.state_pressed},
                    new ShapeDrawableBuilder(context)
                            .setRoundedLeft(true)
                            .setRoundedRight(true)
                            .setBackgroundColor(getColor(R.color.common_purple))
            );
            textBackgroundSelector.addState(new int[]{},
                    new ShapeDrawableBuilder(context)
                            .setRoundedLeft(true)
                            .setRoundedRight(true)
                            .setBackgroundColor(Color.WHITE)
                            .setStrokeWidth(ScreenUtils.dpToPx(context, 1))
                            .setStrokeColor(getColor(R.color.common_purple))
            );
            mTextScriptCount.setBackground(textBackgroundSelector);
            // When pressed the text is white on a purple fill; otherwise it is purple on white
            // with a purple outline, matching the badge background states.
            ColorStateList textColorSelector = new ColorStateList(
                    new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}},
                    new int[]{Color.WHITE, getColor(R.color.common_purple)});
            mTextScriptCount.setTextColor(textColorSelector);

            StateListDrawable rootBackgroundSelector = new StateListDrawable();
            rootBackgroundSelector.addState(new int[]{android.R.attr.state_pressed},
                    new BubbleDrawable(context)
                            .setColors(colorPalette[((GameItem) this.item).position2][0],
                                    colorPalette[((GameItem) this.item).position2][1],
                                    getColor(R.color.common_pressed_gray))
            );
            rootBackgroundSelector.addState(new int[]{},
                    new BubbleDrawable(context)
                            .setGradient(colorPalette[((GameItem) this.item).position2][0],
                                    colorPalette[((GameItem) this.item).position2][1])
            );
            mRootView.setBackground(rootBackgroundSelector);
            mShadowView.setShadowColor(colorPalette[((GameItem) this.item).position2][2]);
        } else {
            int iconResId = AvatarPicker.next();
            mIcon.setImageResource(iconResId);
            // One decoded package name gets a fixed drawable; any other game shows its script's
            // own icon, replacing the avatar set just before.
            if (item.script.packageName.equals(StringDecoder.decode(""))) {
                mIcon.setImageResource(R.drawable.wechat_lucky_money);
            } else {
                mIcon.setImageDrawable(item.getScript().getIcon());
            }

            mTextName.setText(item.getScript().name);

            // Counts of 10000 or more are shortened by formatCount; smaller counts are shown as
            // whole numbers.
            int scriptCount = item.getScript().detail.getScriptCount();
            String text = String.format(Locale.ENGLISH, getString(R.string.main_text_script_count), formatCount(scriptCount));
            // Set VISIBLE again because this recycled holder may have hidden the badge while bound
            // in another branch.
            mTextScriptCount.setVisibility(View.VISIBLE);
            mTextScriptCount.setText(text);

            StateListDrawable textBackgroundSelector = new StateListDrawable();
            textBackgroundSelector.addState(new int[]{android.R.attr.state_pressed},
                    new ShapeDrawableBuilder(context)
                            .setRoundedLeft(true)
                            .setRoundedRight(true)
                            .setBackgroundColor(getColor(R.color.common_purple))
            );
            textBackgroundSelector.addState(new int[]{},
                    new ShapeDrawableBuilder(context)
                            .setRoundedLeft(true)
                            .setRoundedRight(true)
                            .setBackgroundColor(Color.WHITE)
                            .setStrokeWidth(ScreenUtils.dpToPx(context, 1))
                            .setStrokeColor(getColor(R.color.common_purple))
            );
            mTextScriptCount.setBackground(textBackgroundSelector);
            ColorStateList textColorSelector = new ColorStateList(
                    new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}},
                    new int[]{Color.WHITE, getColor(R.color.common_purple)});
            mTextScriptCount.setTextColor(textColorSelector);

            StateListDrawable rootBackgroundSelector = new StateListDrawable();
            rootBackgroundSelector.addState(new int[]{android.R.attr.state_pressed},
                    new BubbleDrawable(context)
                            .setColors(colorPalette[((GameItem) this.item).position2][0],
                                    colorPalette[((GameItem) this.item).position2][1],
                                    getColor(R.color.common_pressed_gray))
            );
            rootBackgroundSelector.addState(new int[]{},
                    new BubbleDrawable(context)
                            .setGradient(colorPalette[((GameItem) this.item).position2][0],
                                    colorPalette[((GameItem) this.item).position2][1])
            );
            mRootView.setBackground(rootBackgroundSelector);
            mShadowView.setShadowColor(colorPalette[((GameItem) this.item).position2][2]);
        }
    }

    @OnClick(R.id.view_root)
    public void onClickRoot() {
        // The two shared instances open fixed routes; a regular game reports event 1204 with its
        // name and package, then launches.
        if (item == GameItem.defaultInstance) {
            ContentRouter.build(StringDecoder.decode(""))
                    .navigate(context);
        } else if (item == GameItem.sharedInstance) {
            ContentRouter.build(StringDecoder.decode(""))
                    .navigate(context);
        } else {
            StatsReporter.getInstance().newBuilder()
                    .event(1204)
                    .put(StringDecoder.decode(""), ((GameItem) item).script.name)
                    .put(StringDecoder.decode(""), ((GameItem) item).script.packageName)
                    .report();
            // Shows float view 10005 before launching and removes it only in onFailure; onSuccess
            // does nothing here.
            Runnable launchGameRunnable = new Runnable() {
                @Override
                public void run() {
                    LocalFloatViewManager.getInstance().addView(10005);
                    GameLauncher.open(((GameItem) item).getScript(), new LaunchCallback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onFailure() {
                            LocalFloatViewManager.getInstance().removeViewByTag(10005, true);
                        }
                    });
                }
            };
            // For one decoded package, when AutoClicker.isUnderLimit is false, a non-cancelable
            // dialog comes first: its positive button launches anyway and its negative button
            // opens a decoded URI with a decoded intent action.
            if (((GameItem) item).script.packageName.equals(StringDecoder.decode(""))
                    && !AutoClicker.isUnderLimit(((GameItem) item).script)) {
                FloatViewConfigs.DialogConfig config = new FloatViewConfigs.DialogConfig();
                config.content = StringDecoder.decode("");
                config.negativeText = StringDecoder.decode("");
                config.positiveText = StringDecoder.decode("");
                config.negativeListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse(StringDecoder.decode(""));
                        itemView.getContext().startActivity(new Intent(StringDecoder.decode(""), uri));
                    }
                };
                config.positiveListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchGameRunnable.run();
                    }
                };
                config.setCancelable(false);
                LocalFloatViewManager.getInstance().addViewWithConfig(100001, config);
            } else {
                launchGameRunnable.run();
            }
        }
    }

    @OnClick(R.id.tv_script_count)
    public void onClickScriptCount() {
        // The shared entry passes the secondary process id to its route; a regular game passes its
        // script's package and name. Both report event 1205.
        if (item == GameItem.sharedInstance) {
            ContentRouter.build(StringDecoder.decode(""))
                    .withParam(StringDecoder.decode(""), ProcessRegistry.getSecondaryProcessId())
                    .navigate(context);
            StatsReporter.getInstance().newBuilder()
                    .event(1205)
                    .put(StringDecoder.decode(""), StringDecoder.decode(""))
                    .put(StringDecoder.decode(""), "")
                    .report();
        } else {
            ContentRouter.build(StringDecoder.decode(""))
                    .withParam(StringDecoder.decode(""), ((GameItem) item).getScript().packageName)
                    .withParam(StringDecoder.decode(""), ((GameItem) item).getScript().name)
                    .navigate(context);
            StatsReporter.getInstance().newBuilder()
                    .event(1205)
                    .put(StringDecoder.decode(""), ((GameItem) item).script.name)
                    .put(StringDecoder.decode(""), ((GameItem) item).script.packageName)
                    .report();
        }
    }

    @OnLongClick(R.id.view_root)
    public boolean onLongClickRoot() {
        // Returning false for the placeholder and the shared entry leaves the long press
        // unconsumed, and no dialog is shown.
        if (item == GameItem.defaultInstance || item == GameItem.sharedInstance) {
            return false;
        }

        FloatViewConfigs.DialogConfig config = new FloatViewConfigs.DialogConfig();
        config.content = StringDecoder.decode("");
        config.negativeText = StringDecoder.decode("");
        config.positiveText = StringDecoder.decode("");
        config.negativeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the app before removing it, both by package name.
                GameLauncher.stopApp(((GameItem) item).script.packageName);
                GameLauncher.removeApp(((GameItem) item).script.packageName);
            }
        };
        config.setCancelable(false);
        // Goes through the current manager of FloatViewController, not through
        // LocalFloatViewManager as the root-click dialog does.
        FloatViewController.getInstance().getCurrentManager()
                .addViewWithConfig(100001, config);
        // true consumes the long press, so no click is delivered after it.
        return true;
    }
}
