/*
 * Loads pages of the user's own scripts into a ContentState. loadPage sends the query. A response
 * with result 0 and subcommand 14 then waits for ProcessRegistry.loadProcesses, wraps each
 * ScriptInfo in a LimitState inside a RecommendScriptItem, drops items for the primary or
 * secondary process that do not allow this app's package, and delivers the list. Failure code 1001
 * clears the login and shows status 5. Other failures, unexpected responses and an unsent request
 * show the error state.
 */
package com.pridezo.gamelist;

import com.pridezo.proto.ResponseProtos;
import com.pridezo.proto.ScriptProtos;
import com.pridezo.adapter3.ContentState;
import com.pridezo.contract.AddedScriptMvp.AddedScriptContract;
import com.pridezo.contract.AddedScriptMvp.AddedScriptPresenter;
import com.pridezo.item.RecommendScriptItem;
import com.pridezo.codec.StringDecoder;
import com.pridezo.net.Result;
import com.pridezo.net.ResultCallback;
import com.pridezo.script3.LimitState;
import com.pridezo.script3.ProcessRegistry;
import com.pridezo.script3.ScriptRequest;
import com.pridezo.account.DeviceIdentity;
import com.pridezo.log.Logger;
import com.pridezo.app.ActivityHolder;

import java.util.ArrayList;
import java.util.List;

public class GameListLoader implements AddedScriptPresenter {
    public static final String TAG = StringDecoder.decode("");

    private AddedScriptContract callback;

    public GameListLoader(AddedScriptContract callback) {
        this.callback = callback;
    }

    @Override
    public void start() {}

    @Override
    public void loadPage(int page, int pageSize, final ContentState contentState) {
        Logger.debug(TAG,StringDecoder.decode("")+page);
        Logger.debug(TAG,StringDecoder.decode("")+pageSize);
        // Captured before the request so onSuccess can log the round-trip time.
        final long startTime=System.currentTimeMillis();
        Logger.debug(TAG,StringDecoder.decode("")+startTime);
        if(!ScriptRequest.queryMyScripts(page, pageSize, new ResultCallback() {
            @Override
            public void onProgress(int i, int i1) {

            }

            @Override
            public void onSuccess(Result result) {
                Logger.debug(StringDecoder.decode(""),StringDecoder.decode("")+(System.currentTimeMillis()-startTime));
                ResponseProtos.ScriptQueryResponse pb= (ResponseProtos.ScriptQueryResponse)result.data;
                // Only result 0 with subcommand 14 is treated as a script list; any other response
                // is shown as an error.
                if(pb.getResult()== 0&&pb.getSubcmd()== 14){
                   ResponseProtos.ScriptListResult listResponse=pb.getScriptListResult();
                    // A negative total is treated as an invalid list. A total of 0 still goes
                    // ahead and delivers an empty page.
                    if(listResponse!=null&&listResponse.getTotal()>=0){
                        final List<ScriptProtos.ScriptInfo> items=listResponse.getItemsList();
                        // Filled inside the process callback, so the page is delivered only after
                        // process loading finishes, whichever way it ends.
                        final List itemList=new ArrayList();
                        ProcessRegistry.loadProcesses(new ProcessRegistry.ProcessCallback() {
                            @Override
                            public void onSuccess() {
                                RecommendScriptItem recommendScriptItem;
                                for(ScriptProtos.ScriptInfo item:items){
                                    LimitState scriptDetail=new LimitState(item);
                                    // Every item from this query carries position value 3.
                                    recommendScriptItem=new RecommendScriptItem().setRecommendScript(scriptDetail).setPosition3(3);
                                    // A script whose id equals the secondary or primary process id
                                    // is kept only if that process record is null or allows the
                                    // current package; every other script is kept. For example, if
                                    // the secondary process record exists and isAllowed returns
                                    // false for this package, that script is left off the page.
                                    if(recommendScriptItem.getRecommendScript().getScriptId()==ProcessRegistry.getSecondaryProcessId()){
                                        if(ProcessRegistry.secondaryProcess!=null){
                                            if(ProcessRegistry.secondaryProcess.isAllowed(ActivityHolder.getContext().getPackageName()))
                                                itemList.add(recommendScriptItem);
                                        }else{
                                            itemList.add(recommendScriptItem);
                                        }

                                    }else if(recommendScriptItem.getRecommendScript().getScriptId()==ProcessRegistry.getPrimaryProcessId()){
                                        if(ProcessRegistry.primaryProcess!=null){
                                            if(ProcessRegistry.primaryProcess.isAllowed(ActivityHolder.getContext().getPackageName()))
                                                itemList.add(recommendScriptItem);
                                        }else{
                                            itemList.add(recommendScriptItem);
                                        }
                                    }else{
                                        itemList.add(recommendScriptItem);
                                    }
                                }
                                contentState.onLoaded(itemList);
                            }

                            @Override
                            public void onFailure() {
                                RecommendScriptItem recommendScriptItem;
                                for(ScriptProtos.ScriptInfo item:items){
                                    LimitState scriptDetail=new LimitState(item);
                                    recommendScriptItem=new RecommendScriptItem().setRecommendScript(scriptDetail).setPosition3(3);
                                    itemList.add(recommendScriptItem);
                                }
                                contentState.onLoaded(itemList);
                            }
                        });
                    }else{
                        contentState.showError();
                    }

                }else{
                    contentState.showError();
                }
            }

            @Override
            public void onFailure(Result result) {
                // Code 1001 is handled as a lost login: the stored login is cleared and status 5
                // is shown instead of the generic error.
                if(result.getCode()== 1001){
                    DeviceIdentity.clearLogin();
                    contentState.showStatus(5);
                }else{
                    contentState.showError();
                }
            }
        }))
            contentState.showError();
    }
}
