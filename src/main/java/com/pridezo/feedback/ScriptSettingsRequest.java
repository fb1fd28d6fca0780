/*
 * Sends script setting packets under command 2204 on the SCRIPT_SETTING page id, through
 * buildRawRequest so the header carries the user id. Operation 3 carries a single setting, 1 an
 * empty settings query and 5 a setting update; each method returns the result of
 * RequestSender.send.
 */
package com.pridezo.feedback;

import com.pridezo.config.PageIds;
import com.pridezo.net.RequestSender;
import com.pridezo.net.ResultCallback;
import com.pridezo.proto.ScriptSettingProtos;

public class ScriptSettingsRequest extends BaseRequest {
    public static boolean sendScriptSetting(int scriptId, int value, ResultCallback resultCallback) {
        // The builder is passed unbuilt; setSetting builds it when the packet is assembled.
        ScriptSettingProtos.ScriptSetting.Builder settingBuilder = ScriptSettingProtos.ScriptSetting.newBuilder().setScriptId(scriptId).setValue(value);
        return RequestSender.getInstance().send(PageIds.SCRIPT_SETTING, buildRawRequest(2204, ScriptSettingProtos.ScriptSettingPacket.newBuilder().setVersion(0).setOperation(3).setSetting(settingBuilder).build().toByteArray()).toByteArray(), resultCallback);
    }

    public static boolean sendSettingsQuery(ResultCallback resultCallback) {
        // The query has no fields set, so only the operation code marks the request.
        ScriptSettingProtos.SettingsQuery settingsQuery = ScriptSettingProtos.SettingsQuery.newBuilder().build();
        return RequestSender.getInstance().send(PageIds.SCRIPT_SETTING, buildRawRequest(2204, ScriptSettingProtos.ScriptSettingPacket.newBuilder().setVersion(0).setOperation(1).setQuery(settingsQuery).build().toByteArray()).toByteArray(), resultCallback);
    }

    public static boolean sendScriptSettingUpdate(int scriptId, int value, ResultCallback resultCallback) {
        ScriptSettingProtos.ScriptSettingUpdate.Builder updateBuilder = ScriptSettingProtos.ScriptSettingUpdate.newBuilder().setScriptId(scriptId).setValue(value);
        return RequestSender.getInstance().send(PageIds.SCRIPT_SETTING, buildRawRequest(2204, ScriptSettingProtos.ScriptSettingPacket.newBuilder().setVersion(0).setOperation(5).setUpdate(updateBuilder).build().toByteArray()).toByteArray(), resultCallback);
    }
}
