/*
 * Turns a badge id into a rounded, bold ShapeDrawableBuilder and returns it as a Drawable. A
 * switch on the id picks the bounds in dp and a text size from a dimension resource. The same
 * switch also sets the background color, label and text color, each taken from
 * StringDecoder.decode. Several ids share identical settings, id 7 sets only its bounds, and
 * unlisted ids get none of these settings. Each call creates a new builder from
 * AppContext.getContext().
 */
package com.pridezo.badge;

import android.graphics.drawable.Drawable;

import com.pridezo.R;
import com.pridezo.codec.StringDecoder;
import com.pridezo.device.AppContext;
import com.pridezo.device.ScreenUtils;
import com.pridezo.drawable.ShapeDrawableBuilder;

public class BadgeFactory {
    public static Drawable createBadge(int badgeId) {
        ShapeDrawableBuilder builder = new ShapeDrawableBuilder(AppContext.getContext());
        // Rounded corners and bold text are set before the switch, so every id carries them,
        // including the spacer and unlisted ids.
        builder.setRounded(true);
        builder.setBold(true);
        switch (badgeId) {
            case 15:
                // Bounds run from the origin, so the dp-converted width and height become the
                // drawable's size in pixels. Ids 15, 3, 4, 1 and 2 all use 34 by 16 dp.
                builder.setBounds(0, 0, ScreenUtils.dpToPx(AppContext.getContext(), 34), ScreenUtils.dpToPx(AppContext.getContext(), 16));
                // The background, the label and the text color for every badge all pass through
                // StringDecoder.decode rather than being literal values in this switch.
                builder.setBackgroundColor(StringDecoder.decode(""));
                // getDimensionPixelSize resolves the dimension resource to a whole number of
                // pixels, so the text size follows the resource values rather than a constant
                // here.
                builder.setTextSize(AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.pt_22));
                builder.setText(StringDecoder.decode(""));
                builder.setTextColor(StringDecoder.decode(""));
                break;
            case 14:
                // Id 14 is the largest badge at 100 by 32 dp, and it is the only one using pt_28
                // text.
                builder.setBounds(0, 0, ScreenUtils.dpToPx(AppContext.getContext(), 100), ScreenUtils.dpToPx(AppContext.getContext(), 32));
                builder.setBackgroundColor(StringDecoder.decode(""));
                builder.setTextSize(AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.pt_28));
                builder.setText(StringDecoder.decode(""));
                builder.setTextColor(StringDecoder.decode(""));
                break;
            case 5:
                // Ids 5 and 6 share 44 by 16 dp with pt_22 text. Id 11 uses the same bounds with
                // pt_24 text.
                builder.setBounds(0, 0, ScreenUtils.dpToPx(AppContext.getContext(), 44), ScreenUtils.dpToPx(AppContext.getContext(), 16));
                builder.setBackgroundColor(StringDecoder.decode(""));
                builder.setTextSize(AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.pt_22));
                builder.setText(StringDecoder.decode(""));
                builder.setTextColor(StringDecoder.decode(""));
                break;
            case 6:
                builder.setBounds(0, 0, ScreenUtils.dpToPx(AppContext.getContext(), 44), ScreenUtils.dpToPx(AppContext.getContext(), 16));
                builder.setBackgroundColor(StringDecoder.decode(""));
                builder.setTextSize(AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.pt_22));
                builder.setText(StringDecoder.decode(""));
                builder.setTextColor(StringDecoder.decode(""));
                break;
            case 8:
                // Ids 8, 9 and 10 all use 65 by 27 dp with pt_24 text.
                builder.setBounds(0, 0, ScreenUtils.dpToPx(AppContext.getContext(), 65), ScreenUtils.dpToPx(AppContext.getContext(), 27));
                builder.setBackgroundColor(StringDecoder.decode(""));
                builder.setTextSize(AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.pt_24));
                builder.setText(StringDecoder.decode(""));
                builder.setTextColor(StringDecoder.decode(""));
                break;
            case 9:
                builder.setBounds(0, 0, ScreenUtils.dpToPx(AppContext.getContext(), 65), ScreenUtils.dpToPx(AppContext.getContext(), 27));
                builder.setBackgroundColor(StringDecoder.decode(""));
                builder.setTextSize(AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.pt_24));
                builder.setText(StringDecoder.decode(""));
                builder.setTextColor(StringDecoder.decode(""));
                break;
            case 3:
                // Ids 3 and 4 match ids 15, 1 and 2: 34 by 16 dp with pt_22 text.
                builder.setBounds(0, 0, ScreenUtils.dpToPx(AppContext.getContext(), 34), ScreenUtils.dpToPx(AppContext.getContext(), 16));
                builder.setBackgroundColor(StringDecoder.decode(""));
                builder.setTextSize(AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.pt_22));
                builder.setText(StringDecoder.decode(""));
                builder.setTextColor(StringDecoder.decode(""));
                break;
            case 4:
                builder.setBounds(0, 0, ScreenUtils.dpToPx(AppContext.getContext(), 34), ScreenUtils.dpToPx(AppContext.getContext(), 16));
                builder.setBackgroundColor(StringDecoder.decode(""));
                builder.setTextSize(AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.pt_22));
                builder.setText(StringDecoder.decode(""));
                builder.setTextColor(StringDecoder.decode(""));
                break;
            case 11:
                // Id 11 has the same bounds as 5 and 6 but the larger pt_24 text.
                builder.setBounds(0, 0, ScreenUtils.dpToPx(AppContext.getContext(), 44), ScreenUtils.dpToPx(AppContext.getContext(), 16));
                builder.setBackgroundColor(StringDecoder.decode(""));
                builder.setTextSize(AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.pt_24));
                builder.setText(StringDecoder.decode(""));
                builder.setTextColor(StringDecoder.decode(""));
                break;
            // At 8 dp wide this is the narrowest entry, with the same 16 dp height as the small
            // badges.
            case 7:
                // spacer only: bounds, no text
                builder.setBounds(0, 0, ScreenUtils.dpToPx(AppContext.getContext(), 8), ScreenUtils.dpToPx(AppContext.getContext(), 16));
                break;
            case 13:
                // Id 13 alone uses 50 by 25 dp and pt_26 text.
                builder.setBounds(0, 0, ScreenUtils.dpToPx(AppContext.getContext(), 50), ScreenUtils.dpToPx(AppContext.getContext(), 25));
                builder.setBackgroundColor(StringDecoder.decode(""));
                builder.setTextSize(AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.pt_26));
                builder.setText(StringDecoder.decode(""));
                builder.setTextColor(StringDecoder.decode(""));
                break;
            case 10:
                builder.setBounds(0, 0, ScreenUtils.dpToPx(AppContext.getContext(), 65), ScreenUtils.dpToPx(AppContext.getContext(), 27));
                builder.setBackgroundColor(StringDecoder.decode(""));
                builder.setTextSize(AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.pt_24));
                builder.setText(StringDecoder.decode(""));
                builder.setTextColor(StringDecoder.decode(""));
                break;
            case 12:
                // Id 12 keeps the common 16 dp height but widens to 52 dp, with pt_24 text.
                builder.setBounds(0, 0, ScreenUtils.dpToPx(AppContext.getContext(), 52), ScreenUtils.dpToPx(AppContext.getContext(), 16));
                builder.setBackgroundColor(StringDecoder.decode(""));
                builder.setTextSize(AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.pt_24));
                builder.setText(StringDecoder.decode(""));
                builder.setTextColor(StringDecoder.decode(""));
                break;
            case 1:
                builder.setBounds(0, 0, ScreenUtils.dpToPx(AppContext.getContext(), 34), ScreenUtils.dpToPx(AppContext.getContext(), 16));
                builder.setBackgroundColor(StringDecoder.decode(""));
                builder.setTextSize(AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.pt_22));
                builder.setText(StringDecoder.decode(""));
                builder.setTextColor(StringDecoder.decode(""));
                break;
            case 2:
                builder.setBounds(0, 0, ScreenUtils.dpToPx(AppContext.getContext(), 34), ScreenUtils.dpToPx(AppContext.getContext(), 16));
                builder.setBackgroundColor(StringDecoder.decode(""));
                builder.setTextSize(AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.pt_22));
                builder.setText(StringDecoder.decode(""));
                builder.setTextColor(StringDecoder.decode(""));
                break;
            // Any id not listed falls through here with no bounds, colors or text set, so the
            // result carries only the rounded and bold flags.
            default:
        }
        // The builder itself is returned as the Drawable, which compiles only because
        // ShapeDrawableBuilder is a Drawable subtype. No separate build step runs.
        return builder;
    }
}
