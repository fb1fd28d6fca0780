/*
 * Base row holder for BaseRecyclerAdapter. It keeps the row's Context and the ListItem last bound,
 * and offers helpers that find a view by id inside the row and set its text, drawable or
 * visibility, ignoring ids the row lacks. Child views registered with addClickView share one
 * listener. That listener reads the holder's current adapter position and forwards the click to
 * the adapter field, which must be set before any click can be delivered.
 */
package com.pridezo.adapter3;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridezo.items.ListItem;

/**
 * Holder of one row of a BaseRecyclerAdapter. Subclasses override bind and call super.bind first.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    protected Context context;
    protected ListItem item;
    /**
     * Set by the adapter that created this holder; clicks on views added by addClickView go to it.
     */
    BaseRecyclerAdapter adapter;

    /**
     * One listener is shared by every click view of this holder. It reads the position at click
     * time, so a row that has moved reports where it is now.
     */
    private final View.OnClickListener childClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION means the row is being removed or is not laid out yet, so such clicks
            // are dropped. All clicks are also dropped while adapter is null.
            if (adapter != null && position != RecyclerView.NO_POSITION) {
                adapter.dispatchItemClick(v, position);
            }
        }
    };

    public BaseViewHolder(View itemView) {
        super(itemView);
        // The context is taken once from the row view, so every helper resolves resources against
        // the same context.
        this.context = itemView.getContext();
    }

    public void bind(ListItem item) {
        this.item = item;
    }

    /**
     * Clicks on the child with this id (or on the row itself, if it carries the id) reach the
     * adapter's ItemClickListener with that view.
     */
    protected void addClickView(int viewId) {
        View view = itemView.findViewById(viewId);
        // An id absent from this row is ignored, so one subclass can serve layouts that leave out
        // optional views.
        if (view != null) {
            view.setOnClickListener(childClickListener);
        }
    }

    protected void setText(int viewId, CharSequence text) {
        TextView textView = (TextView) itemView.findViewById(viewId);
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * An ImageView shows the drawable; a TextView puts it before its text, at the drawable's own
     * bounds; any other view takes it as background.
     */
    protected void setDrawable(int viewId, Drawable drawable) {
        View view = itemView.findViewById(viewId);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else if (view instanceof TextView) {
            // setCompoundDrawables draws nothing when the bounds are empty. For example, a 24x24
            // icon that was never sized gets bounds (0,0,24,24), while bounds the caller already
            // set are kept.
            if (drawable != null && drawable.getBounds().isEmpty()) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
            ((TextView) view).setCompoundDrawables(drawable, null, null, null);
        } else if (view != null) {
            view.setBackground(drawable);
        }
    }

    public void setViewVisible(int viewId, boolean visible) {
        View view = itemView.findViewById(viewId);
        if (view != null) {
            // GONE is used rather than INVISIBLE, so a hidden view also gives up its space in the
            // row layout.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected int getColor(int colorResId) {
        return context.getResources().getColor(colorResId);
    }

    protected String getString(int stringResId) {
        return context.getString(stringResId);
    }
}
