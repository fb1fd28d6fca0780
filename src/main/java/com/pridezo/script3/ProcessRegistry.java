/*
 * Holds two script records, a primary and a secondary process, whose ids depend on the device
 * platform. Both public static fields are filled from the local ScriptRepository when the class
 * loads, or from the server through loadProcesses. The static block and loadProcesses write the
 * same two fields, and loadProcesses skips the network only when both are already set. Callers
 * learn the outcome through ProcessCallback, which gets one onSuccess or onFailure per call.
 */
package com.pridezo.script3;

import com.pridezo.net.DeviceInfo;
import com.pridezo.net.Result;
import com.pridezo.net.ResultCallback;
import com.pridezo.proto.DeviceType;
import com.pridezo.proto.ResponseProtos;
import com.pridezo.proto.ScriptProtos;

import java.util.ArrayList;
import java.util.List;

public class ProcessRegistry {
    public static LimitState secondaryProcess = null;
    public static LimitState primaryProcess = null;

    static {
        // Runs once, when the class is first used. On other platforms the id is -1 and is still
        // looked up; a field stays null when the repository has no entry for its id.
        if (ScriptRepository.getInstance().contains(getSecondaryProcessId())) {
            secondaryProcess = ScriptRepository.getInstance().get(getSecondaryProcessId());
        }
        if (ScriptRepository.getInstance().contains(getPrimaryProcessId())) {
            primaryProcess = ScriptRepository.getInstance().get(getPrimaryProcessId());
        }
    }

    public static int getSecondaryProcessId() {
        // Both supported platforms share the same secondary id, and every other platform gets -1.
        if (DeviceInfo.getInstance().getPlatform() == DeviceType.PlatformId.PI_Coolplay
                || DeviceInfo.getInstance().getPlatform() == DeviceType.PlatformId.PI_XXGameAssistant) {
            return 10304;
        }
        return -1;
    }

    public static int getPrimaryProcessId() {
        // The primary id differs per platform; any platform besides these two gets -1.
        if (DeviceInfo.getInstance().getPlatform() == DeviceType.PlatformId.PI_Coolplay) {
            return 10953;
        } else if (DeviceInfo.getInstance().getPlatform() == DeviceType.PlatformId.PI_XXGameAssistant) {
            return 10952;
        } else {
            return -1;
        }
    }

    public static void loadProcesses(final ProcessCallback callback) {
        // The server is skipped only when both records are present. If either one is null, both
        // ids are queried again, even -1 on an unsupported platform.
        if (secondaryProcess != null && primaryProcess != null) {
            callback.onSuccess();
        } else {
            List<Integer> queryIds = new ArrayList<Integer>();
            queryIds.add(getSecondaryProcessId());
            queryIds.add(getPrimaryProcessId());
            if (!ScriptRequest.queryScriptsByList(queryIds, new ResultCallback() {
                @Override
                public void onProgress(int maxProgress, int currentProgress) {

                }

                @Override
                public void onSuccess(Result result) {
                    // The cast assumes the reply to a queryScriptsByList request arrives as a
                    // ScriptQueryResponse.
                    ResponseProtos.ScriptQueryResponse responseEnvelope = (ResponseProtos.ScriptQueryResponse) result.data;
                    if (responseEnvelope.getResult() == 0 && responseEnvelope.getSubcmd() == 2) {
                        ResponseProtos.ScriptList scriptList = responseEnvelope.getScriptList();
                        // An empty or missing list counts as failure. A non-empty list reports
                        // success even when neither id matched, so a field can still be null after
                        // onSuccess.
                        if (scriptList != null
                                && scriptList.getScriptsCount() > 0) {
                            List<ScriptProtos.ScriptInfo> scriptInfoList = scriptList.getScriptsList();
                            for (int i = 0; i < scriptInfoList.size(); i++) {
                                ScriptProtos.ScriptInfo scriptInfo = scriptList.getScripts(i);
                                // The primary id is checked first, and ids matching neither are
                                // ignored. A later entry with the same id replaces the earlier
                                // record.
                                if (scriptInfo.getId() == getPrimaryProcessId()) {
                                    primaryProcess = new LimitState(scriptInfo);
                                } else if (scriptInfo.getId() == getSecondaryProcessId()) {
                                    secondaryProcess = new LimitState(scriptInfo);
                                }
                            }
                            callback.onSuccess();
                        } else {
                            callback.onFailure();
                        }
                    } else {
                        callback.onFailure();
                    }
                }

                @Override
                public void onFailure(Result result) {
                    callback.onFailure();
                }
            })) {
                // False means RequestSender did not accept the send, and that is reported as
                // failure right away.
                callback.onFailure();
            }
        }
    }

    public interface ProcessCallback {
        void onSuccess();

        void onFailure();
    }
}
