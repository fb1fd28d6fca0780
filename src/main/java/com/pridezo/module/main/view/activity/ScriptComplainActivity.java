/*
 * Complaint form screen. showList builds a single-choice group of complaint types, and the
 * content, contact and chosen type are read back through getters. onCreate binds the views, wires
 * the title-bar submit action to presenter.submit() and the back button to finish(), then creates
 * a FeedbackPresenter and passes it the launching intent. complainTypeViews is state shared by
 * showList, the check box click listeners and getComplainType. onDestroy unregisters the presenter
 * and then clears the bound views.
 */
package com.pridezo.module.main.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pridezo.R;
import com.pridezo.activity.BaseActivity;
import com.pridezo.contract3.SearchContract;
import com.pridezo.widget2.FlowLayout;
import com.pridezo.home.FeedbackPresenter;
import com.pridezo.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class ScriptComplainActivity extends BaseActivity implements SearchContract.View2 {

    /**
     * Handle returned by ButterKnife.bind in onCreate; unbinding it in onDestroy sets every bound
     * view field back to null.
     */
    Unbinder unbinder;
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.flow_layout_complain_type)
    FlowLayout mFlowLayoutComplainType;
    @BindView(R.id.text_content)
    EditText mTextContent;
    @BindView(R.id.text_contact)
    EditText mTextContact;
    @BindView(R.id.layout_contact)
    LinearLayout mLayoutContact;
    @BindView(R.id.text_complain_title)
    TextView mTextComplainTitle;

    /**
     * Created in onCreate; submit, the contact tap and teardown all go through it.
     */
    SearchContract.Presenter presenter;
    /**
     * Raw list of the check boxes now in the flow layout, in insertion order. The casts in
     * showList and getComplainType assume every element is an AppCompatCheckBox.
     */
    List complainTypeViews;

    @Override
    public void showList(List list) {
        // Clears both the layout and the tracking list, so a second call replaces the options
        // instead of appending. The two must stay in step because getComplainType reads only the
        // list.
        mFlowLayoutComplainType.removeAllViews();
        complainTypeViews.clear();
        // Unchecked cast: each element must be a String label, or the loop throws
        // ClassCastException.
        for (String itemModel : (List<String>)list) {
            // Inflated against the flow layout for its layout params, but with attachToRoot false,
            // so it is added explicitly below.
            AppCompatCheckBox view = (AppCompatCheckBox) LayoutInflater.from(this).inflate(R.layout.widget_common_check_box, mFlowLayoutComplainType, false);
            view.setText(itemModel);
            view.setChecked(false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the clicked complain type stays checked.
                    for (AppCompatCheckBox item : (List<AppCompatCheckBox>)complainTypeViews) {
                        // Identity comparison, so if two boxes share the same label only the
                        // instance that was tapped gets checked.
                        if (item == view) {
                            item.setChecked(true);
                        } else {
                            item.setChecked(false);
                        }
                    }
                }
            });
            mFlowLayoutComplainType.addView(view);
            // The listener reads the list when it is clicked, not when it is created, so it covers
            // every box this call adds.
            complainTypeViews.add(view);
        }

        // Clicks the first box so that its listener runs. A non-empty list therefore starts with
        // exactly one box checked; an empty list leaves none checked, and getComplainType returns
        // its initial value.
        if (complainTypeViews.size() > 0) {
            ((AppCompatCheckBox)complainTypeViews.get(0)).performClick();
        }
    }

    @Override
    public void setTitle(String name) {
        // Inserts the name into the script_complain_script format string.
        mTextComplainTitle.setText(getString(R.string.script_complain_script, name));
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public String getContact() {
        // Trimmed, so input that is only whitespace comes back as an empty string.
        return mTextContact.getText().toString().trim();
    }

    @Override
    public String getContent() {
        return mTextContent.getText().toString().trim();
    }

    @Override
    public String getComplainType() {
        // Keeps the label of the last checked box it finds. Because the click listener allows at
        // most one checked box, that is the single selection.
        String tag = "";
        for ( AppCompatCheckBox appCompatCheckBox : (List<AppCompatCheckBox>)complainTypeViews) {
            if (appCompatCheckBox.isChecked()) {
                tag = appCompatCheckBox.getText().toString();
            }
        }
        return tag;
    }

    @OnClick({R.id.layout_contact})
    public void onClickContact() {
        presenter.onContactClick();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView( R.layout.activity_complain);
        unbinder = ButterKnife.bind(this);
        this.mTitleBar.setTitle( R.string.script_complain_title);
        this.mTitleBar.addAction(TitleBar.TitleBarPosition.RIGHT, new TitleBar.TitleBarActionBuilder().setText(getString(R.string.common_submit)).setIcon(0).setTextColor(getResources().getColor(R.color.common_purple)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.submit();
            }
        }));
        this.mTitleBar.setLeftButton(R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Created before the presenter is built and handed the intent, because showList calls
        // clear() and add() on this list and would throw on null.
        complainTypeViews = new ArrayList();
        presenter = new FeedbackPresenter(this);
        presenter.loadFromIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is unregistered before the unbinder nulls the view fields.
        presenter.unregister();
        unbinder.unbind();
    }

}
