package com.pridezo.badge;

import android.graphics.drawable.Drawable;

import com.pridezo.R;
import com.pridezo.codec.StringDecoder;
import com.pridezo.device.AppContext;
import com.pridezo.device.ScreenUtils;
import com.pridezo.graphics.ShapeDrawableBuilder;

public class BadgeFactory {
    public static Drawable createBadge(int badgeId) {
        ShapeDrawableBuilder builder = new ShapeDrawableBuilder(AppContext.get());
        builder.setRounded(true);
        builder.setBold(true);
        switch (badgeId) {
            case 15:
                builder.setBounds(0, 0, ScreenUtils.dp2px(AppContext.get(), 34), ScreenUtils.dp2px(AppContext.get(), 16));
                builder.setBackgroundColor(StringDecoder.decode(""));
                builder.setTextSize(AppContext.get().getResources().getDimensionPixelSize(R.dimen.pt_22));
                builder.setText(StringDecoder.decode(""));
                builder.setTextColor(StringDecoder.decode(""));
                break;
            case 14:
                builder.setBounds(0, 0, ScreenUtils.dp2px(AppContext.get(), 100), ScreenUtils.dp2px(AppContext.get(), 32));
                builder.setBackgroundColor(StringDecoder.decode(""));
                builder.setTextSize(AppContext.get().getResources().getDimensionPixelSize(R.dimen.pt_28));
                builder.setText(StringDecoder.decode(""));
                builder.setTextColor(StringDecoder.decode(""));
                break;
            case 5:
                builder.setBounds(0, 0, ScreenUtils.dp2px(AppContext.get(), 44), ScreenUtils.dp2px(AppContext.get(), 16));
                builder.setBackgroundColor(StringDecoder.decode(""));
                builder.setTextSize(AppContext.get().getResources().getDimensionPixelSize(R.dimen.pt_22));
                builder.setText(StringDecoder.decode(""));
                builder.setTextColor(StringDecoder.decode(""));
                break;
            case 6:
                builder.setBounds(0, 0, ScreenUtils.dp2px(AppContext.get(), 44), ScreenUtils.dp2px(AppContext.get(), 16));
                builder.setBackgroundColor(StringDecoder.decode(""));
                builder.setTextSize(AppContext.get().getResources().getDimensionPixelSize(R.dimen.pt_22));
                builder.setText(StringDecoder.decode(""));
                builder.setTextColor(StringDecoder.decode(""));
                break;
            case 8:
                builder.setBounds(0, 0, ScreenUtils.dp2px(AppContext.get(), 65), ScreenUtils.dp2px(AppContext.get(), 27));
                builder.setBackgroundColor(StringDecoder.decode(""));
                builder.setTextSize(AppContext.get().getResources().getDimensionPixelSize(R.dimen.pt_24));
                builder.setText(StringDecoder.decode(""));
                builder.setTextColor(StringDecoder.decode(""));
                break;
            case 9:
                builder.setBounds(0, 0, ScreenUtils.dp2px(AppContext.get(), 65), ScreenUtils.dp2px(AppContext.get(), 27));
                builder.setBackgroundColor(StringDecoder.decode(""));
                builder.setTextSize(AppContext.get().getResources().getDimensionPixelSize(R.dimen.pt_24));
                builder.setText(StringDecoder.decode(""));
                builder.setTextColor(StringDecoder.decode(""));
                break;
            case 3:
                builder.setBounds(0, 0, ScreenUtils.dp2px(AppContext.get(), 34), ScreenUtils.dp2px(AppContext.get(), 16));
                builder.setBackgroundColor(StringDecoder.decode(""));
                builder.setTextSize(AppContext.get().getResources().getDimensionPixelSize(R.dimen.pt_22));
                builder.setText(StringDecoder.decode(""));
                builder.setTextColor(StringDecoder.decode(""));
                break;
            case 4:
                builder.setBounds(0, 0, ScreenUtils.dp2px(AppContext.get(), 34), ScreenUtils.dp2px(AppContext.get(), 16));
                builder.setBackgroundColor(StringDecoder.decode(""));
                builder.setTextSize(AppContext.get().getResources().getDimensionPixelSize(R.dimen.pt_22));
                builder.setText(StringDecoder.decode(""));
                builder.setTextColor(StringDecoder.decode(""));
                break;
            case 11:
                builder.setBounds(0, 0, ScreenUtils.dp2px(AppContext.get(), 44), ScreenUtils.dp2px(AppContext.get(), 16));
                builder.setBackgroundColor(StringDecoder.decode(""));
                builder.setTextSize(AppContext.get().getResources().getDimensionPixelSize(R.dimen.pt_24));
                builder.setText(StringDecoder.decode(""));
                builder.setTextColor(StringDecoder.decode(""));
                break;
            case 7:
                // spacer only: bounds, no text
                builder.setBounds(0, 0, ScreenUtils.dp2px(AppContext.get(), 8), ScreenUtils.dp2px(AppContext.get(), 16));
                break;
            case 13:
                builder.setBounds(0, 0, ScreenUtils.dp2px(AppContext.get(), 50), ScreenUtils.dp2px(AppContext.get(), 25));
                builder.setBackgroundColor(StringDecoder.decode(""));
                builder.setTextSize(AppContext.get().getResources().getDimensionPixelSize(R.dimen.pt_26));
                builder.setText(StringDecoder.decode(""));
                builder.setTextColor(StringDecoder.decode(""));
                break;
            case 10:
                builder.setBounds(0, 0, ScreenUtils.dp2px(AppContext.get(), 65), ScreenUtils.dp2px(AppContext.get(), 27));
                builder.setBackgroundColor(StringDecoder.decode(""));
                builder.setTextSize(AppContext.get().getResources().getDimensionPixelSize(R.dimen.pt_24));
                builder.setText(StringDecoder.decode(""));
                builder.setTextColor(StringDecoder.decode(""));
                break;
            case 12:
                builder.setBounds(0, 0, ScreenUtils.dp2px(AppContext.get(), 52), ScreenUtils.dp2px(AppContext.get(), 16));
                builder.setBackgroundColor(StringDecoder.decode(""));
                builder.setTextSize(AppContext.get().getResources().getDimensionPixelSize(R.dimen.pt_24));
                builder.setText(StringDecoder.decode(""));
                builder.setTextColor(StringDecoder.decode(""));
                break;
            case 1:
                builder.setBounds(0, 0, ScreenUtils.dp2px(AppContext.get(), 34), ScreenUtils.dp2px(AppContext.get(), 16));
                builder.setBackgroundColor(StringDecoder.decode(""));
                builder.setTextSize(AppContext.get().getResources().getDimensionPixelSize(R.dimen.pt_22));
                builder.setText(StringDecoder.decode(""));
                builder.setTextColor(StringDecoder.decode(""));
                break;
            case 2:
                builder.setBounds(0, 0, ScreenUtils.dp2px(AppContext.get(), 34), ScreenUtils.dp2px(AppContext.get(), 16));
                builder.setBackgroundColor(StringDecoder.decode(""));
                builder.setTextSize(AppContext.get().getResources().getDimensionPixelSize(R.dimen.pt_22));
                builder.setText(StringDecoder.decode(""));
                builder.setTextColor(StringDecoder.decode(""));
                break;
            default:
        }
        return builder;
    }
}
