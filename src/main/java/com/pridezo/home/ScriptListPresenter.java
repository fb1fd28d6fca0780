/*
 * Builds the script management list from the games that AppRegistry knows. The list shows the
 * added games, then a header row, then the remaining games sorted by their pinyin spelling.
 * loadPage(0), addGame and removeGame run loadScripts on a TaskExecutor thread; loadScripts is
 * synchronized, so rebuilds run one at a time. Add and remove first show a non-cancelable floating
 * message and update the registry, and loadScripts removes that message when it finishes.
 * requestRefresh only posts a ListRefreshEvent and does not rebuild the list itself.
 */
package com.pridezo.home;

import android.text.TextUtils;
import android.util.Log;

import com.pridezo.device.AppContext;
import com.pridezo.device.ToastUtils2;
import com.pridezo.contract3.ScriptListContract;
import com.pridezo.event.ListRefreshEvent;
import com.pridezo.item.ScriptItem;
import com.pridezo.game.AppRegistry;
import com.pridezo.game.GameInfo;
import com.pridezo.floatview.FloatViewConfigs;
import com.pridezo.floatview.LocalFloatViewManager;
import org.greenrobot.eventbus.EventBus;
import com.pridezo.pinyin.PinyinConversionException;
import com.pridezo.pinyin.PinyinConverter;
import com.pridezo.codec.StringDecoder;
import com.pridezo.task.TaskExecutor;
import com.pridezo.widget.AppIconCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ScriptListPresenter implements ScriptListContract.Presenter {

    private ScriptListContract.View2 view;
    private static final String logTag = StringDecoder.decode("");

    /**
     * Both lists are replaced on each collectScripts call and are null before the first load.
     */
    private List installedScripts;
    private List otherScripts;
    /**
     * These rows are single instances of type 3 that are reused across rebuilds, so the header's
     * name is changed in place.
     */
    private ScriptItem installedHeader = new ScriptItem(StringDecoder.decode(""));
    private ScriptItem addScriptItem = new ScriptItem(StringDecoder.decode(""));

    /**
     * Fetched from AppRegistry on the first load and then reused for every later rebuild.
     */
    private Map packageMap;

    /**
     * Orders games by the lowercased pinyin of their names, comparing one char at a time; when one
     * string is a prefix of the other, the shorter one comes first. A null game or null name sorts
     * before the others. For example, "ab" against "abc" returns -1: both shared chars match and 2
     * < 3.
     */
    private Comparator<GameInfo> scriptComparator = new Comparator<GameInfo>() {
        @Override
        public int compare(GameInfo o1, GameInfo o2) {
            if (o1 == o2) {
                return 0;
            } else if (o1 == null || o1.name == null) {
                return -1;
            } else if (o2 == null || o2.name == null) {
                return 1;
            }

            String py1 = null;
            String py2 = null;
            try {
                py1 = PinyinConverter.toPinyin(o1.name);
                py2 = PinyinConverter.toPinyin(o2.name);
            } catch (PinyinConversionException e) {
                // Only a value that is still empty gets the fallback. If the first conversion
                // succeeded and the second failed, py1 keeps its pinyin and py2 uses the raw name.
                e.printStackTrace();

                // fall back to the plain names when the conversion fails
                if (TextUtils.isEmpty(py1)) {
                    py1 = o1.name;
                }

                if (TextUtils.isEmpty(py2)) {
                    py2 = o2.name;
                }
            }

            Log.i(StringDecoder.decode(""), StringDecoder.decode("") + py1 + StringDecoder.decode("") + py2 + StringDecoder.decode(""));
            // Lowercasing makes the comparison ignore letter case.
            py1 = py1.toLowerCase();
            py2 = py2.toLowerCase();

            int len1 = py1.length();
            int len2 = py2.length();
            int lim = Math.min(len1, len2);

            int k = 0;
            while (k < lim) {
                char c1 = py1.charAt(k);
                char c2 = py2.charAt(k);
                if (c1 > c2) {
                    return 1;
                } else if (c1 < c2) {
                    return -1;
                }
                k++;
            }

            // All shared chars are equal at this point, so the length decides the order.
            return len1 > len2 ? 1 : len2 > len1 ? -1 : 0;
        }
    };

    public ScriptListPresenter(ScriptListContract.View2 view) {
        this.view = view;
    }

    /**
     * Runs on an executor thread. It pauses 200 ms first; if interrupted, it prints the stack
     * trace and continues loading.
     */
    private synchronized void loadScripts() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        collectScripts();

        // Only the not-added games are sorted. The added games keep the order the registry
        // returned them in.
        Collections.sort(otherScripts, scriptComparator);


        List result = new ArrayList();
        // The add row and the added games appear only when at least one game is added. The header
        // and the other games are always appended, even when the other list is empty.
        if (installedScripts.size() > 0) {
            result.add(addScriptItem);
            for (GameInfo scriptInfo : (List<GameInfo>) installedScripts) {
                ScriptItem item = new ScriptItem(scriptInfo, 1);
                result.add(item);
            }
        }

        if (otherScripts.size() <= 0) {
            installedHeader.setName(StringDecoder.decode(""));
        } else {
            installedHeader.setName(StringDecoder.decode(""));
        }

        result.add(installedHeader);
        for (GameInfo scriptInfo : (List<GameInfo>) otherScripts) {
            ScriptItem item = new ScriptItem(scriptInfo, 2);
            result.add(item);
        }

        // Called on the executor thread, not the main thread.
        view.showGames(result);
        // Removes the floating message that addGame and removeGame show.
        LocalFloatViewManager.getInstance().removeMessage();

    }

    /**
     * Splits the cached game map into games without a saved entry, which go to otherScripts, and
     * the registry's added list. It looks up an icon from AppIconCache for every game on each
     * call.
     */
    private void collectScripts() {
        if (packageMap == null) {
            packageMap = AppRegistry.getInstance().getGames();
            // prepare runs only once, right after the map is first fetched.
            AppRegistry.getInstance().prepare();
        }

        Map scriptMap = packageMap;

        List savedInfoList = AppRegistry.getInstance().getSavedGames();
        List tempList = new ArrayList();
        for (Map.Entry<String, GameInfo> entry : (Set<Map.Entry<String, GameInfo>>) scriptMap.entrySet()) {
            // This app's own package never appears in the list.
            if (entry.getKey().equals(AppContext.getContext().getPackageName())) {
                continue;
            }

            boolean notAdded = true;
            // A game counts as added when any saved game has the same package name. The check is a
            // linear scan per map entry.
            for (GameInfo scriptInfo : (List<GameInfo>) savedInfoList) {
                if (scriptInfo.packageName.equals(entry.getKey())) {
                    notAdded = false;
                    break;
                }
            }

            if (notAdded) {
                GameInfo scriptInfo = entry.getValue();
                // The icon is written onto the GameInfo object held in the map itself.
                scriptInfo.icon = AppIconCache.getIcon(scriptInfo.packageName);
                tempList.add(scriptInfo);
            }
        }

        otherScripts = tempList;
        installedScripts = AppRegistry.getInstance().getAddedGames();
        for (GameInfo scriptInfo : (List<GameInfo>) installedScripts) {
            scriptInfo.icon = AppIconCache.getIcon(scriptInfo.packageName);
        }
    }

    @Override
    public void requestRefresh() {
        EventBus.getDefault().post(new ListRefreshEvent());
    }

    @Override
    public void loadPage(int offset) {
        // Only offset 0 loads content. Any later offset gets an empty list at once, so paging ends
        // after the first page.
        if (offset > 0) {
            view.showGames(new ArrayList());
        } else {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    loadScripts();
                }
            });
        }
    }

    @Override
    public void addGame(final ScriptItem scriptItem) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FloatViewConfigs.MessageConfig messageConfig = new FloatViewConfigs.MessageConfig().setCancelable(false).setText(StringDecoder.decode(""));
                // removeGame uses the same id for its message view.
                LocalFloatViewManager.getInstance().addViewWithConfig(100002, messageConfig);

                // The removed flag is cleared before the game is handed back to the registry.
                scriptItem.getScript().removed = false;
                AppRegistry.getInstance().addGame(scriptItem.getScript());
                loadScripts();
                ToastUtils2.show(StringDecoder.decode(""));
            }
        });
    }

    @Override
    public void removeGame(final ScriptItem scriptItem) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FloatViewConfigs.MessageConfig messageConfig = new FloatViewConfigs.MessageConfig().setCancelable(false).setText(StringDecoder.decode(""));
                LocalFloatViewManager.getInstance().addViewWithConfig(100002, messageConfig);

                AppRegistry.getInstance().removeGame(scriptItem.getScript());
                loadScripts();
                ToastUtils2.show(StringDecoder.decode(""));
            }
        });
    }

}
