/*
 * Floating complaint form for a script: a title bar with submit and back actions, single-choice
 * complaint-type check boxes in a flow layout, and content and contact fields. The constructor
 * inflates and binds the layout, sizes it to the screen, wires the title bar, then creates a
 * FeedbackPresenter with this view and hands it the script state from the ComplainArgs. The
 * presenter is given the view-side methods here: setTitle and setComplainTypes fill the form,
 * getChosenComplainType, getContent and getContact read it, and clearInput empties the text
 * fields. Submitting and the contact row both delegate to the presenter.
 */
package com.pridezo.module.float_view.view;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pridezo.R;
import com.pridezo.complain.ComplainArgs;
import com.pridezo.contract.FeedbackMvp.FeedbackView;
import com.pridezo.contract.FeedbackMvp.Presenter;
import com.pridezo.device.ScreenUtils;
import com.pridezo.floatwindow.BaseFloatView;
import com.pridezo.floatview.FloatViewController;
import com.pridezo.gamelist.FeedbackPresenter;
import com.pridezo.widget2.FlowLayout;
import com.pridezo.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class FloatScriptComplainView extends BaseFloatView implements FeedbackView {

    /**
     * Released in onDestroy.
     */
    Unbinder mUnbinder;
    Presenter mPresenter;

    /**
     * Holds the check boxes in the same order as they appear in the flow layout; it is used to
     * enforce single choice and to read the chosen type.
     */
    List<AppCompatCheckBox> mComplainTypeViews;

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.text_complain_title)
    TextView mTextComplainTitle;
    @BindView(R.id.flow_layout_complain_type)
    FlowLayout mFlowLayoutComplainType;
    @BindView(R.id.text_content)
    EditText mTextContent;

    @BindView(R.id.text_contact)
    EditText mTextContact;
    @BindView(R.id.layout_contact)
    LinearLayout mLayoutContact;

    public FloatScriptComplainView(Context context, ComplainArgs args) {
        super(context, args);

        setContentView(R.layout.activity_complain);
        // Binding must follow setContentView, and adjustLayoutSize reads contentView's layout
        // params, so that call comes after.
        mUnbinder = ButterKnife.bind(this, contentView);
        adjustLayoutSize();

        mTitleBar.setTitle(R.string.script_complain_title);
        mTitleBar.addAction(TitleBar.TitleBarPosition.RIGHT, new TitleBar.TitleBarActionBuilder()
                .setText(getString(R.string.common_submit))
                .setIcon(0)
                .setTextColor(getResources().getColor(R.color.common_purple))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Submission is left to the presenter, which reads the form through this
                        // view's getters.
                        mPresenter.submitFeedback();
                    }
                }));
        mTitleBar.setLeftButton(R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeSelf();
            }
        });

        // The list is created before the presenter, since setComplainTypes clears and fills it.
        mComplainTypeViews = new ArrayList<>();
        mPresenter = new FeedbackPresenter(this);
        // config holds the args passed to the base constructor, so the cast to ComplainArgs holds
        // here.
        mPresenter.setScript(((ComplainArgs) config).getState());
    }

    @Override
    public void removeSelf() {
        // Leaving goes through the current float manager's back stack rather than removing the
        // view directly.
        FloatViewController.getInstance().getCurrentManager().goBack();
    }

    @Override
    public void setTitle(String name) {
        mTextComplainTitle.setText(getContext().getString(R.string.script_complain_script, name));
    }

    @Override
    protected void trackPageExit() {
        FloatViewController.getInstance().getCurrentManager().backToViewByTag(120001);
    }

    @Override
    public void setComplainTypes(List<String> types) {
        // Clearing both the layout and the list makes a repeated call replace the types rather
        // than append them.
        mFlowLayoutComplainType.removeAllViews();
        mComplainTypeViews.clear();

        for (String complainType : types) {
            AppCompatCheckBox cb = (AppCompatCheckBox) LayoutInflater.from(getContext())
                    .inflate(R.layout.widget_common_check_box, mFlowLayoutComplainType, false);
            cb.setText(complainType);
            cb.setChecked(false);
            // 单选：只勾选被点击的类型
            cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click on an already checked box would toggle it off, but this loop sets it
                    // checked again, so exactly one box stays selected.
                    for (AppCompatCheckBox cb : mComplainTypeViews) {
                        if (cb == v) {
                            cb.setChecked(true);
                        } else {
                            cb.setChecked(false);
                        }
                    }
                }
            });

            mFlowLayoutComplainType.addView(cb);
            mComplainTypeViews.add(cb);
        }

        if (mComplainTypeViews.size() > 0) {
            // Clicking the first box selects it by default; with no types nothing is selected and
            // getChosenComplainType returns an empty string.
            mComplainTypeViews.get(0).performClick();
        }
    }

    @Override
    public void adjustLayoutSize() {
        super.adjustLayoutSize();
        // 调整尺寸
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        // In landscape the width is the screen height and the height leaves a 40 dp margin; in
        // portrait the width leaves 40 dp and the height 84 dp. On a 1080x1920 portrait screen
        // where 40 dp is 120 px and 84 dp is 252 px, that gives 960 by 1668.
        if (ScreenUtils.getScreenWidth() > ScreenUtils.getScreenHeight()) {
            // 横屏
            params.width = ScreenUtils.getScreenHeight();
            params.height = ScreenUtils.getScreenHeight()
                    - ScreenUtils.dpToPx(getContext(), 40);
        } else {
            // 竖屏
            params.width = ScreenUtils.getScreenWidth()
                    - ScreenUtils.dpToPx(getContext(), 40);
            params.height = ScreenUtils.getScreenHeight()
                    - ScreenUtils.dpToPx(getContext(), 84);
        }
        contentView.setLayoutParams(params);
        // Asks for a new layout pass so the changed size takes effect.
        contentView.requestLayout();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
        // Detaches the bound views; the binding throws if this runs a second time.
        mUnbinder.unbind();
    }

    @Override
    protected void onBackClick() {
        removeSelf();
    }

    @Override
    public String getChosenComplainType() {
        // Returns the text of the last checked box, or an empty string if none is checked; the
        // click handler keeps at most one checked.
        String chosenType = "";
        for (AppCompatCheckBox cb : mComplainTypeViews) {
            chosenType = cb.isChecked() ? cb.getText().toString() : chosenType;
        }
        return chosenType;
    }

    @Override
    public String getContent() {
        // Trimmed, so input made only of whitespace comes back empty.
        return mTextContent.getText().toString().trim();
    }

    @Override
    public String getContact() {
        return mTextContact.getText().toString().trim();
    }

    @Override
    public void clearInput() {
        // The chosen complaint type is left as it is.
        mTextContent.setText("");
        mTextContact.setText("");
    }

    @OnClick(R.id.layout_contact)
    public void onClickContact() {
        mPresenter.showFloatTip();
    }
}
