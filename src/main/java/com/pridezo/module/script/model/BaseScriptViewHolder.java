/*
 * Common base for script list rows. The final bind stores the ScriptInfo from the subclass's
 * resolveInfo and fills author, version, description, state badge and icon, then calls bindInfo so
 * subclasses can add or overwrite fields. The title waits for a pre-draw callback because its
 * ellipsis width depends on the row's measured width. buildTitle reserves room for optional
 * advance and lock badges and places image spans over the trailing characters it appends.
 * showBadge lets a subclass suppress the lock badge.
 */
package com.pridezo.module.script.model;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.pridezo.R;
import com.pridezo.avatar.AvatarPicker;
import com.pridezo.badge.BadgeFactory;
import com.pridezo.codec.StringDecoder;
import com.pridezo.device.ScreenUtils;
import com.pridezo.items.ListItem;
import com.pridezo.proto.ScriptProtos.ScriptInfo;
import com.pridezo.adapter3.BaseViewHolder;
import com.pridezo.script3.LimitState;
import com.pridezo.widget.UrlImageView;

public abstract class BaseScriptViewHolder extends BaseViewHolder {
    public static final String TEXT_CONSTANT = StringDecoder.decode("");

    private UrlImageView icon;
    private TextView buttonView;

    private TextPaint titlePaint;
    private ScriptInfo scriptInfo;

    public BaseScriptViewHolder(View itemView) {
        super(itemView);
        icon = (UrlImageView) itemView.findViewById(R.id.icon_script);
        buttonView = (TextView) itemView.findViewById(R.id.button);
        // Only the paint is kept; buildTitle uses it to measure the name when ellipsizing.
        titlePaint = ((TextView) itemView.findViewById(R.id.text_title)).getPaint();
    }

    protected boolean showBadge() {
        return true;
    }

    protected SpannableString buildTitle(int width, ScriptInfo info) {
        LimitState limitState = new LimitState(info);
        boolean hasAdvanceBadge = limitState.isAdvance();
        boolean hasLockBadge = limitState.isLocked() && showBadge();
        // The fixed margins add up to 134 dp of row width that the title cannot use; each badge
        // then removes a further 42 dp or 52 dp.
        int maxTextWidth = width - ScreenUtils.dpToPx(context, 33.5f + 8 + 48 + 16 + 15 + 13.5f);
        if (hasAdvanceBadge) {
            maxTextWidth -= ScreenUtils.dpToPx(context, 42.0F);
        }
        if (hasLockBadge) {
            maxTextWidth -= ScreenUtils.dpToPx(context, 52.0F);
        }
        String title = (String) TextUtils.ellipsize(
            info.getName(),
            titlePaint,
            maxTextWidth,
            TextUtils.TruncateAt.END
        );
        if (hasAdvanceBadge) {
            title += StringDecoder.decode("");
        }
        if (hasLockBadge) {
            title += StringDecoder.decode("");
        }

        // Spans are placed by counting back from the full length. With the lock badge and length
        // L, badge 5 covers L-3 to L and badge 7 covers L-4 to L-3.
        int start = title.length();
        SpannableString span = new SpannableString(title);
        if (hasLockBadge) {
            Drawable badge = BadgeFactory.createBadge(5);
            span.setSpan(new ImageSpan(badge, ImageSpan.ALIGN_BASELINE), start-3, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            badge = BadgeFactory.createBadge(7);
            span.setSpan(new ImageSpan(badge, ImageSpan.ALIGN_BASELINE), start-4, start-3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        // Trace with both badges and length L: startInfo becomes L-6 and start becomes L-4, so
        // badge 4 covers L-6 to L-4 and badge 7 covers L-7 to L-6. These spans sit just before the
        // lock spans. Without the lock badge, they cover L-2 to L and L-3 to L-2.
        if (hasAdvanceBadge) {
            int startInfo = start - 2;
            if (hasLockBadge) {
                startInfo -= 4;
                start -= 4;
            }
            Drawable badge = BadgeFactory.createBadge(4);
            span.setSpan(new ImageSpan(badge, ImageSpan.ALIGN_BASELINE), startInfo, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            badge = BadgeFactory.createBadge(7);
            span.setSpan(new ImageSpan(badge, ImageSpan.ALIGN_BASELINE), startInfo-1, startInfo, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    @Override
    public final void bind(ListItem item) {
        super.bind(item);
        scriptInfo = resolveInfo(item);
        // Stops the bind before any script field of this row is filled, instead of failing later
        // inside the pre-draw callback.
        if (scriptInfo == null) {
            throw new NullPointerException(StringDecoder.decode(""));
        }

        // The listener removes itself on its first pre-draw, so it runs once per bind. It reads
        // the scriptInfo field only at that moment, so a rebind before drawing titles the row with
        // the newer info.
        itemView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                itemView.getViewTreeObserver().removeOnPreDrawListener(this);
                setText(R.id.text_title, buildTitle(itemView.getWidth(), scriptInfo));
                return true;
            }
        });

        // An empty nickname falls back to the unknown string resource.
        setText(R.id.text_author, scriptInfo.getAuthor().getNickname().isEmpty() ?
            StringDecoder.decode("") + context.getString(R.string.unknown) : StringDecoder.decode("") + scriptInfo.getAuthor().getNickname());

        setText(R.id.text_script_version, StringDecoder.decode("") + scriptInfo.getVersion());

        setText(R.id.text_script_description, scriptInfo.getDescription());

        // An active count takes priority over errors or warnings; with none of these, a third
        // badge is shown.
        if (scriptInfo.getActiveCount() > 0) {
            setDrawable(R.id.text_normal_state, BadgeFactory.createBadge(1));
        } else if (scriptInfo.getErrorCount() > 0 || scriptInfo.getWarningCount() > 0) {
            setDrawable(R.id.text_normal_state, BadgeFactory.createBadge(2));
        } else {
            setDrawable(R.id.text_normal_state, BadgeFactory.createBadge(6));
        }

        icon.loadImage(scriptInfo.getIcon().getUrl(), AvatarPicker.next());
        // Runs last so subclass bindings can overwrite the views filled above, as the upload
        // holder does for the author and description views.
        bindInfo(item);
    }

    /**
     * 为不同的条目绑定显示内容
     */
    protected abstract void bindInfo(ListItem item);

    /**
     * 为不同的条目解析
     */
    protected abstract ScriptInfo resolveInfo(ListItem item);
}
