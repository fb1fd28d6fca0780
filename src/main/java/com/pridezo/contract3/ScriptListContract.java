package com.pridezo.contract3;

import com.pridezo.item.ScriptItem;

import java.util.List;

public interface ScriptListContract {

    interface Presenter {
        void requestRefresh();

        void handleDataCount(int dataCount);

        void addScript(ScriptItem scriptItem);

        void removeScript(ScriptItem scriptItem);

    }

    interface View2 {
        void showScripts(List scripts);
    }
}
