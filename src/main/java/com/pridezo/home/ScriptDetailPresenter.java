/*
 * Loads pages of the scripts for one item, identified by an id and a URL taken from the launching
 * intent, and shows them as recommendation rows. loadFromIntent must run before loadPage because
 * it stores the two values that every request sends; it also titles the screen with the id and
 * subscribes to the event bus. Responses become RecommendScriptItem rows passed to the
 * ContentState, and a repository change event asks the view to refresh. unregister leaves the
 * event bus and detaches the view.
 */
package com.pridezo.home;

import android.content.Intent;

import com.pridezo.adapter3.ContentState;
import com.pridezo.contract3.ScriptDetailContract;
import com.pridezo.item.RecommendScriptItem;
import com.pridezo.proto.ScriptListProto;
import com.pridezo.proto.ScriptProto;
import com.pridezo.event.ScriptRepositoryChangeEvent;
import com.pridezo.codec.StringDecoder;
import com.pridezo.net.Result;
import com.pridezo.net.ResultCallback;
import com.pridezo.script3.LimitState;
import com.pridezo.script3.ScriptRequest;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class ScriptDetailPresenter implements ScriptDetailContract.Presenter {

    /**
     * Both fields stay null until loadFromIntent runs, and both are sent with every page request.
     */
    private String scriptId;
    private String scriptUrl;
    private ViewProxy proxy = new ViewProxy();

    public ScriptDetailPresenter(ScriptDetailContract.View2 dataView) {
        proxy.setView(dataView);
    }

    @Override
    public void unregister() {
        EventBus.getDefault().unregister(this);
        proxy.clearView();
    }


    @Override
    public void loadPage(int offset, int count, final ContentState state) {
        // A false return means the request was not sent, and the error state is shown below.
        boolean send = ScriptRequest.queryGameScriptList(offset, count, scriptId, scriptUrl, new ResultCallback() {
            @Override
            public void onProgress(int status, int percent) {
            }

            @Override
            public void onSuccess(Result result) {
                ScriptListProto.ScriptListResponse gsInfo = (ScriptListProto.ScriptListResponse) result.getData();
                // A missing body or missing data is reported as an error, while an empty list
                // loads zero rows.
                if (gsInfo != null && gsInfo.getData() != null) {
                    List list = gsInfo.getData().getScriptsList();
                    List itemList = new ArrayList();
                    for (ScriptProto.ScriptEntry info : (List<ScriptProto.ScriptEntry>) list) {
                        LimitState script = new LimitState(info.getScriptInfo());
                        itemList.add(new RecommendScriptItem().setRecommendScript(script));
                    }
                    state.onLoaded(itemList);
                } else {
                    state.showError();
                }
            }

            @Override
            public void onFailure(Result result) {
                state.showError();
            }
        });

        if (!send) {
            state.showError();
        }
    }

    @Override
    public void loadFromIntent(Intent extras) {
        // getStringExtra returns null for an absent extra, and the null is then passed on to the
        // request.
        scriptId = extras.getStringExtra(StringDecoder.decode(""));
        scriptUrl = extras.getStringExtra(StringDecoder.decode(""));
        // The id is also used as the screen title.
        proxy.setTitle(scriptId);
        EventBus.getDefault().register(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScriptRepositoryChange(ScriptRepositoryChangeEvent event) {
        proxy.refreshList();
    }

    /**
     * Forwards calls to the view only while one is attached, and clearView detaches it.
     */
    private static class ViewProxy implements ScriptDetailContract.View2 {

        ScriptDetailContract.View2 view;

        public void setView(ScriptDetailContract.View2 view) {
            this.view = view;
        }

        @Override
        public void setTitle(String title) {
            if (view != null) {
                view.setTitle(title);
            }
        }

        public void clearView() {
            this.view = null;
        }

        @Override
        public void refreshList() {
            if (view != null) {
                view.refreshList();
            }
        }
    }

}
