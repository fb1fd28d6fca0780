/*
 * Loads an app's preview by sign through RequestHelper and reports the outcome to a view through a
 * proxy that drops calls while no view is attached. attach and detach only retarget the proxy, so
 * results arriving after detach are ignored. currentPreview is set only when a result carries a
 * detail with a media URL. loadDetail reads that detail to navigate, so it must follow such a
 * result.
 */
package com.pridezo.presenter2;

import android.text.TextUtils;

import com.pridezo.proto.AppInfoProto;
import com.pridezo.contract2.PreviewContract;
import com.pridezo.device.AppContext;
import com.pridezo.game.RequestHelper;
import com.pridezo.codec.StringDecoder;
import com.pridezo.net.Result;
import com.pridezo.net.ResultCallback;
import com.pridezo.router.ContentRouter;

public class PreviewPresenter implements PreviewContract.Presenter {
    /**
     * Created once in the constructor and never reassigned, so the callbacks can always call it.
     */
    private ViewProxy viewProxy;
    private AppInfoProto.AppInfo currentPreview;

    public PreviewPresenter() {
        viewProxy = new ViewProxy();
    }

    @Override
    public void detach() {
        if (viewProxy != null) {
            viewProxy.clearView();
        }
    }

    @Override
    public void attach(PreviewContract.View2 view) {
        if (viewProxy != null) {
            viewProxy.attach(view);
        }
    }

    @Override
    public void loadPreview(String sign) {
        // A false return means no request was made, and the error state is shown right away.
        boolean requested = RequestHelper.queryAppInfo(sign, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                // A null result is handled like a failure and shows the error state.
                if (result == null) {
                    onFailure(null);
                } else {
                    AppInfoProto.PreviewResult data = (AppInfoProto.PreviewResult) result.data;
                    if (data != null && data.hasAppInfo()) {
                        AppInfoProto.AppInfo appInfo = data.getAppInfo();
                        // The preview counts as showable only if its detail's base info has a
                        // non-empty URL, either in the media object or in the mediaUrl field.
                        // Otherwise the empty state is shown instead of an error.
                        if (appInfo != null && appInfo.hasDetail() && appInfo.getDetail() != null && appInfo.hasDetail() && (!TextUtils.isEmpty(appInfo.getDetail().getBaseInfo().getMedia().getUrl()) || !TextUtils.isEmpty(appInfo.getDetail().getBaseInfo().getMediaUrl()))) {
                            viewProxy.showPreview(appInfo);
                            currentPreview = appInfo;
                        } else {
                            viewProxy.showEmpty();
                        }
                    } else {
                        // A missing payload or missing app info counts as failure, not as empty.
                        onFailure(result);
                    }
                }
            }

            @Override
            public void onProgress(int code, int pages) {

            }

            @Override
            public void onFailure(Result result) {
                viewProxy.showError();
            }
        });

        if (!requested) {
            viewProxy.showError();
        }
    }

    @Override
    public void loadDetail() {
        // Needs a prior showable loadPreview result, because currentPreview is null until then.
        // The route takes the detail's id and name as parameters.
        ContentRouter.build(StringDecoder.decode("")).withParam(StringDecoder.decode(""), currentPreview.getDetail().getBaseInfo().getId()).withParam(StringDecoder.decode(""), currentPreview.getDetail().getBaseInfo().getName()).navigate(AppContext.getContext());
    }

    /**
     * Forwards each view call only while a view is attached. This lets the presenter report
     * results at any time without checking for a view.
     */
    public static class ViewProxy implements PreviewContract.View2 {

        private PreviewContract.View2 view;

        @Override
        public void showPreview(AppInfoProto.AppInfo preview) {
            if (view != null) {
                view.showPreview(preview);
            }
        }

        public void attach(PreviewContract.View2 view) {
            this.view = view;
        }

        @Override
        public void showEmpty() {
            if (view != null) {
                view.showEmpty();
            }
        }

        public void clearView() {
            view = null;
        }

        @Override
        public void showError() {
            if (view != null) {
                view.showError();
            }
        }
    }

}
