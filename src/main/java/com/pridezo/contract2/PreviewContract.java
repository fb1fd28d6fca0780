/*
 * Pairs a presenter, which attaches to a view and loads a preview by sign, with a view that shows
 * a preview, an empty state or an error.
 */
package com.pridezo.contract2;

import com.pridezo.proto.AppInfoProto;

public interface PreviewContract {
    interface Presenter{
        void detach();

        void attach(View2 view);

        void loadPreview(String sign);

        void loadDetail();
    }

    interface View2{
        void showPreview(AppInfoProto.AppInfo preview);

        void showEmpty();

        void showError();
    }
}
