/*
 * Switches one paged list between two modes held in state: 1 lists scripts for a game and 2 lists
 * installed games. loadPage reads state, promoting the initial 0 to 1, and either loads games from
 * AppRegistry on a background task or queries scripts for the selected game. With no game
 * selected, this app's own package is used. selectGame and showGameList change the mode and reset
 * and refresh the adapter, which leads to new loadPage calls. start and stop register and
 * unregister with EventBus, which delivers game clicks and app installs.
 */
package com.pridezo.gamelist;

import android.view.View;

import com.pridezo.R;
import com.pridezo.adapter3.ContentState;
import com.pridezo.contract.MoneyContract.MoneyView;
import com.pridezo.contract.ScriptListContract.Presenter;
import com.pridezo.contract.ScriptListContract.ScriptListView;
import com.pridezo.gameselect.GameClickEvent;
import com.pridezo.item.GameItem;
import com.pridezo.item.RecommendScriptItem;
import com.pridezo.game.AppRegistry;
import com.pridezo.game.GameInfo;
import com.pridezo.event.AppInstallEvent;
import com.pridezo.task.TaskExecutor;
import com.pridezo.net.Result;
import com.pridezo.net.ResultCallback;
import com.pridezo.proto.ListProtos;
import com.pridezo.proto.RecommendProtos;
import com.pridezo.script3.LimitState;
import com.pridezo.script3.ScriptRequest;
import com.pridezo.app.ActivityHolder;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class ScriptListPresenter implements Presenter {
    private ScriptListView view;
    private MoneyView chooseZoneView;
    private List games;
    private GameInfo selectedGame;
    private List scripts;
    /**
     * 0 means nothing has loaded yet. loadPage promotes it to 1, so the first page always shows
     * scripts.
     */
    private int state = 0;

    public ScriptListPresenter(ScriptListView view) {
        this.view = view;
        games = new ArrayList();
        scripts = new ArrayList();
    }

    @Override
    public void start() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void stop() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void loadPage(final int pageIndex, final int pageSize, final ContentState contentState) {
        if (state == 0) {
            state = 1;
        }
        if (state == 2) { //game list
            view.setNoDataText(view.getContext().getResources().getString(R.string.script_no_game));
            // Game loading is started from a TaskExecutor task instead of the calling thread.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    AppRegistry.getInstance().loadGames(new AppRegistry.LoadCallback() {
                        @Override
                        public void onLoadFailed() {
                            contentState.showError();
                        }

                        @Override
                        public void onLoaded(List games) {
                            List itemList = new ArrayList();
                            GameInfo gameInfo;
                            // The position value is i % 4 and cycles 0, 1, 2, 3: the fifth game (i
                            // = 4) gets 0 again.
                            for (int i = 0; i < games.size(); i++) {
                                gameInfo = (GameInfo) games.get(i);
                                itemList.add(new GameItem().setScript(gameInfo).setPosition2(i % 4));
                            }
                            contentState.onLoaded(itemList);
                        }
                    });
                }
            });
        } else if (state == 1) {
            view.setNoDataText(view.getContext().getResources().getString(R.string.script_no_script_for_game));
            // chooseZoneView is null-checked here, but selectGame and showGameList use it without
            // a check, so setChooseZoneView must run before either of them.
            if (chooseZoneView != null) {
                chooseZoneView.setChooseZoneVisibility(View.VISIBLE);
            }

            final String packageName;
            final String gameName;
            // With no selection, this app's package name is the key into the installed-games map,
            // and a package not found there gives an empty game name.
            if (selectedGame == null) {
                packageName = ActivityHolder.getContext().getPackageName();
                GameInfo g = (GameInfo) AppRegistry.getInstance().getGames().get(packageName);
                if (g != null) {
                    gameName = g.name;
                } else {
                    gameName = "";
                }
            } else {
                packageName = selectedGame.packageName;
                gameName = selectedGame.name;
            }
            if(!ScriptRequest.queryGameScripts(pageIndex, pageSize, gameName, packageName, new ResultCallback() {
                @Override
                public void onProgress(int i, int i1) {
                }

                @Override
                public void onSuccess(Result result) {
                    RecommendProtos.RecommendResponse pb=(RecommendProtos.RecommendResponse)result.getData();
                    if(pb!=null&&pb.getScriptList()!=null){
                        List<ListProtos.ScriptEntry> itemList=pb.getScriptList().getItemsList();
                        List items=new ArrayList();
                        RecommendScriptItem recommendScriptItem;
                        for(ListProtos.ScriptEntry item:itemList){
                            LimitState limitState=new LimitState(item.getScript());
                            // Items are built directly with position value 4, with no process
                            // filtering as in the loader classes.
                            recommendScriptItem=new RecommendScriptItem().setRecommendScript(limitState).setPosition3(4);
                            items.add(recommendScriptItem);
                        }
                        contentState.onLoaded(items);
                    }else {
                        contentState.showError();
                    }
                }

                @Override
                public void onFailure(Result result) {
                    contentState.showError();
                }
            })){
                // No request was sent, so the callback will not fire.
                contentState.showError();
            }

        }
    }

    @Override
    public void setChooseZoneView(MoneyView chooseZoneView) {
        this.chooseZoneView = chooseZoneView;
    }

    /**
     * Runs on the main thread; a posted GameClickEvent switches the list to that game's scripts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickGame(GameClickEvent event) {
        selectGame(event.game);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppInstallEvent(AppInstallEvent event){
        // A new install only changes the game list, so the list is refreshed only in mode 2.
        if(state==2){
            view.getAdapter().refresh();
        }
    }

    /**
     * The adapter is reset before refresh so the next load starts from an empty list in script
     * mode.
     */
    public void selectGame(GameInfo gameInfo) {
        selectedGame = gameInfo;
        chooseZoneView.setChooseZoneVisibility(View.VISIBLE);
        state = 1;
        view.getAdapter().reset();
        view.getAdapter().refresh();
    }

    @Override
    public void showGameList() {
        chooseZoneView.setChooseZoneVisibility(View.GONE);
        state = 2;
        view.getAdapter().reset();
        view.getAdapter().refresh();
    }
}
