package com.pridezo.presenter2;

import android.text.TextUtils;

import com.pridezo.proto.AppInfoProto;
import com.pridezo.contract2.PreviewContract;
import com.pridezo.device.AppContext;
import com.pridezo.request.RequestHelper;
import com.pridezo.codec.StringDecoder;
import com.pridezo.callback.Result;
import com.pridezo.callback.ResultCallback;
import com.pridezo.router.ContentRouter;

public class PreviewPresenter implements PreviewContract.Presenter {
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
        boolean requested = RequestHelper.request(sign, new ResultCallback() {
            @Override
            public void onResult(Result result) {
                if (result == null) {
                    onError(null);
                } else {
                    AppInfoProto.PreviewResult data = (AppInfoProto.PreviewResult) result.data;
                    if (data != null && data.hasAppInfo()) {
                        AppInfoProto.AppInfo appInfo = data.getAppInfo();
                        if (appInfo != null && appInfo.isValid() && appInfo.getDetail() != null && appInfo.isValid() && (!TextUtils.isEmpty(appInfo.getDetail().getBaseInfo().getMedia().getUrl()) || !TextUtils.isEmpty(appInfo.getDetail().getBaseInfo().getMediaUrl()))) {
                            viewProxy.showPreview(appInfo);
                            currentPreview = appInfo;
                        } else {
                            viewProxy.showEmpty();
                        }
                    } else {
                        onError(result);
                    }
                }
            }

            @Override
            public void onProgress(int code, int pages) {

            }

            @Override
            public void onError(Result result) {
                viewProxy.showError();
            }
        });

        if (!requested) {
            viewProxy.showError();
        }
    }

    @Override
    public void loadDetail() {
        ContentRouter.route(StringDecoder.decode("")).putParam(StringDecoder.decode(""), currentPreview.getDetail().getBaseInfo().getId()).putParam(StringDecoder.decode(""), currentPreview.getDetail().getBaseInfo().getName()).start(AppContext.getContext());
    }

    public static class ViewProxy implements PreviewContract.View2 {

        private PreviewContract.View2 view;

        @Override
        public void showPreview(AppInfoProto.AppInfo preview) {
            view.showPreview(preview);
        }

        public void attach(PreviewContract.View2 view) {
            this.view = view;
        }

        @Override
        public void showEmpty() {
            view.showEmpty();
        }

        public void clearView() {
            view = null;
        }

        @Override
        public void showError() {
            view.showError();
        }
    }

}
