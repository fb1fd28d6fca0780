/*
 * Builds and sends the script-related protobuf requests. Each method puts a typed message inside
 * an outer envelope, converts it to bytes, wraps it with a command number through buildRawRequest
 * and hands the packet to RequestSender on a page id. Asynchronous methods return only whether the
 * send was accepted, and the reply goes to the ResultCallback. queryScript, downloadScript and
 * requestDownloadUrl use sendSync and return a Result. downloadScript chains requestDownloadUrl
 * with a file copy and a download, then maps the outcome onto its own small set of codes.
 */
package com.pridezo.script3;

import android.text.TextUtils;

import com.pridezo.cloud.EventCallbacks;
import com.pridezo.cloud.FileDownloader;
import com.pridezo.config.PageIds;
import com.pridezo.device.AppContext;
import com.pridezo.device.FileUtils;
import com.pridezo.device.Md5Utils;
import com.pridezo.feedback.BaseRequest;
import com.pridezo.log.Logger;
import com.pridezo.net.RequestSender;
import com.pridezo.net.Result;
import com.pridezo.net.ResultCallback;
import com.pridezo.proto.CommandProtos;
import com.pridezo.proto.CommonProtos;
import com.pridezo.proto.InputProtos;
import com.pridezo.proto.ResponseProtos;
import com.pridezo.scriptengine.ScriptRunner;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ScriptRequest extends BaseRequest {

    /**
     * Blocking form of queryScriptAsync: the same type 1 query for one id with subcmd 1 on the
     * COMMAND page. It goes through sendSync, so the caller waits for the Result instead of
     * getting a callback.
     */
    public static Result queryScript(int scriptId) {
        ResponseProtos.ScriptQueryRequest.Builder builder
                = ResponseProtos.ScriptQueryRequest.newBuilder().setType(1).setScriptId(scriptId);
        byte[] payload = ResponseProtos.ScriptQueryResponse.newBuilder()
                .setResult(0).setSubcmd(1)
                .setQuery(builder).build().toByteArray();
        // Command 2102 carries a ScriptQueryResponse envelope. queryMyScripts, setScriptAdded,
        // queryScriptsByList and queryFonts use it too, and the subcmd together with the nested
        // message set on the builder tells them apart.
        CommonProtos.RequestPacket requestEnvelope = buildRawRequest(2102, payload);

        return RequestSender.getInstance().sendSync(
                PageIds.COMMAND, requestEnvelope.toByteArray());

    }

    /**
     * One page of a rank's scripts; the rank id goes as the event type. The return value only says
     * whether send accepted it; the outcome arrives on callback.
     */
    public static boolean queryRankScripts(int rankId, int offset, int count, ResultCallback callback) {
        // Page position travels in the event's coordinate fields: offset goes in x and count in y,
        // as in the other list queries built on InputEvent.
        InputProtos.InputEvent.Builder builder =
                InputProtos.InputEvent.newBuilder()
                        .setType(rankId)
                        .setX(offset)
                        .setY(count);
        // Command 2202 carries an InputRequest envelope; each event-based list query here uses it
        // with subcmd 1.
        CommonProtos.RequestPacket requestEnvelope = buildRawRequest(2202,
                InputProtos.InputRequest.newBuilder()
                        .setResult(0).setSubcmd(1)
                        .setEvent(builder)
                        .build().toByteArray());
        return RequestSender.getInstance()
                .send(PageIds.INPUT, requestEnvelope.toByteArray(), callback);
    }

    /**
     * One page of the user's added scripts: 2102 with subcmd 13, offset as key code and count as
     * action, sent on the KEY_EVENT page, not the INPUT page.
     */
    public static boolean queryMyScripts(int offset, int count, ResultCallback callback) {
        ResponseProtos.KeyEventRequest keyEventRequest
                = ResponseProtos.KeyEventRequest.newBuilder().setAction(count).setKeyCode(offset).build();
        byte[] payload = ResponseProtos.ScriptQueryResponse.newBuilder()
                .setResult(0).setSubcmd(13)
                .setKeyEvent(keyEventRequest).build().toByteArray();
        CommonProtos.RequestPacket requestEnvelope = buildRawRequest(2102, payload);
        return RequestSender.getInstance()
                .send(PageIds.KEY_EVENT, requestEnvelope.toByteArray(), callback);
    }

    public static boolean searchScripts(int offset, int count, final String text, final ResultCallback callback) {
        // Null and empty text both become "", so setText never receives null.
        String textValue = "";
        if (!TextUtils.isEmpty(text)) {
            textValue = text;
        }
        InputProtos.InputEvent.Builder builder = InputProtos.InputEvent.newBuilder()
                .setType(104).setX(offset).setY(count).setFlags(0)
                .setText(textValue);
        final CommonProtos.RequestPacket requestEnvelope = buildRawRequest(2202,
                InputProtos.InputRequest.newBuilder()
                        .setResult(0).setEvent(builder).setSubcmd(1)
                        .build().toByteArray());
        return RequestSender.getInstance()
                .send(PageIds.INPUT, requestEnvelope.toByteArray(), callback);
    }


    /**
     * One page of the scripts of a game: same shape as searchScripts but with type 105 and a fixed
     * empty text. attr1 and attr2 are passed unchecked, so they must not be null.
     */
    public static boolean queryGameScriptList(int offset, int count,
                                              String attr1, String attr2,
                                              ResultCallback callback) {
        InputProtos.InputEvent.Builder builder = InputProtos.InputEvent.newBuilder()
                .setType(105).setX(offset).setY(count).setFlags(0)
                .setText("").setAttr1(attr1).setAttr2(attr2);
        final CommonProtos.RequestPacket requestEnvelope = buildRawRequest(2202,
                InputProtos.InputRequest.newBuilder()
                        .setResult(0).setEvent(builder).setSubcmd(1)
                        .build().toByteArray());
        return RequestSender.getInstance()
                .send(PageIds.INPUT, requestEnvelope.toByteArray(), callback);
    }

    /**
     * Same request as queryScript, but the send is asynchronous. The return value only says
     * whether it was accepted, and the reply reaches callback.
     */
    public static boolean queryScriptAsync(int scriptId, final ResultCallback callback) {
        ResponseProtos.ScriptQueryRequest.Builder builder
                = ResponseProtos.ScriptQueryRequest.newBuilder().setType(1).setScriptId(scriptId);
        byte[] payload = ResponseProtos.ScriptQueryResponse.newBuilder()
                .setResult(0).setSubcmd(1)
                .setQuery(builder).build().toByteArray();
        CommonProtos.RequestPacket requestEnvelope = buildRawRequest(2102, payload);

        return RequestSender.getInstance()
                .send(PageIds.COMMAND, requestEnvelope.toByteArray(), callback);
    }

    /**
     * 添加/移除用户的脚本
     *
     * @param scriptId 脚本编号
     * @param added    添加/移除
     */
    public static boolean setScriptAdded(int scriptId, boolean added, ResultCallback callback) {
        // added becomes 1 or 0 in the enabled field; the request goes with subcmd 15 on the
        // SCRIPT_ENABLE page.
        ResponseProtos.ScriptSwitchRequest scriptSwitchRequest = ResponseProtos.ScriptSwitchRequest.newBuilder()
                .setScriptId(scriptId).setEnabled(added ? 1 : 0)
                .build();
        byte[] payload = ResponseProtos.ScriptQueryResponse.newBuilder()
                .setResult(0).setSubcmd(15)
                .setScriptSwitch(scriptSwitchRequest)
                .build().toByteArray();
        CommonProtos.RequestPacket requestEnvelope = buildRawRequest(2102, payload);

        return RequestSender.getInstance().send(PageIds.SCRIPT_ENABLE,
                requestEnvelope.toByteArray(), callback);
    }

    public static boolean queryRankList(final ResultCallback callback) {
        // The rank list sends a DeviceInfoRequest of type 1 with subcmd 5 on the DEVICE_INFO page,
        // unlike the other 2202 requests, which send an InputEvent with subcmd 1.
        InputProtos.DeviceInfoRequest.Builder builder = InputProtos.DeviceInfoRequest.newBuilder().setType(1);
        final CommonProtos.RequestPacket requestEnvelope = buildRawRequest(2202,
                InputProtos.InputRequest.newBuilder()
                        .setResult(0)
                        .setDeviceInfo(builder).setSubcmd(5)
                        .build().toByteArray());
        return RequestSender.getInstance()
                .send(PageIds.DEVICE_INFO, requestEnvelope.toByteArray(), callback);
    }

    public static boolean queryScriptsByList(List<Integer> scriptIds, final ResultCallback callback) {
        ResponseProtos.ScriptQueryRequest.Builder builder
                = ResponseProtos.ScriptQueryRequest.newBuilder().setType(1).addAllScriptIds(scriptIds);
        byte[] payload = ResponseProtos.ScriptQueryResponse.newBuilder()
                .setResult(0).setSubcmd(1)
                .setQuery(builder)
                .build().toByteArray();
        CommonProtos.RequestPacket requestEnvelope = buildRawRequest(2102, payload);
        return RequestSender.getInstance()
                .send(PageIds.COMMAND, requestEnvelope.toByteArray(), callback);
    }

    /**
     * Blocking. It first fetches the download address, then either copies a file and downloads the
     * script tail, or just returns the header file path, depending on the verify type. Returned
     * codes: 0 on success, 1 when the server result is 1, 3 when the sender reports 1001, and 2
     * for everything else, including a failed copy or tail download. progressCallback must not be null.
     */
    public static Result downloadScript(final int scriptId, final ResultCallback progressCallback) {
        // Only progress is used from this callback; success and failure are read from the Result
        // that sendSync returns.
        ResultCallback requestDownloadUrlCallback = new ResultCallback() {
            @Override
            public void onProgress(int max, int current) {
                // The address request fills the first half of the bar, 0 to 50 of 100; for
                // example, max 10 and current 4 give 4*50/10 = 20. The integer division requires
                // max above 0.
                progressCallback.onProgress(100, current * 50 / max);
            }

            @Override
            public void onSuccess(Result result) {
            }

            @Override
            public void onFailure(Result result) {
            }
        };
        Result protoResult = requestDownloadUrl(scriptId, requestDownloadUrlCallback);
        Logger.log("ScriptRequest", "protoResult.getErrorCode() = " + protoResult.getCode());
        // Only code 1000 has a CommandEnvelope read from data. 1001 becomes 3, and any other code
        // becomes 2.
        if (protoResult.getCode() == 1000) {
            CommandProtos.CommandEnvelope proto = (CommandProtos.CommandEnvelope) protoResult.data;
            // Result 0 with subcmd 4 means the payload holds the download details. Result 1 alone
            // maps to code 1, and every other combination maps to 2 after both values are logged.
            if (proto.getResult() == 0 && proto.getSubcmd() == 4) {
                // 可以请求下载地址
                CommandProtos.DownloadPayload downloadPayload = proto.getPayload();
                Logger.log("ScriptRequest", "协议请求成功:" + downloadPayload.getHeader().getUrl());

                // 需要根据VerifyType选择不用的下载方式
                if (downloadPayload.getVerifyType() == CommandProtos.VerifyType.XXTouchAssistVerifyType_XSP3) {
                    // 通过纯文件方式下载脚本文件
                    ScriptRunner.getInstance(AppContext.getContext());
                    String checksumfilePath = ScriptRunner.getSmallScriptPath(scriptId);
                    Logger.log("ScriptRequest", "通过XPS3方式下载:" + checksumfilePath);
                    try {
                        FileUtils.copyFile(downloadPayload.getResource().getFile().getPath(), checksumfilePath);
                    } catch (IOException ioException) {
                        // A failed copy skips the tail download and returns code 2. The Result
                        // still holds the envelope as data.
                        protoResult.setCode(2);
                        return protoResult;
                    }
                    String url = downloadPayload.getHeader().getUrl();
                    String tailFilePath = ScriptRunner.getScriptFilePath(scriptId);
                    // download blocks until it finishes, and its boolean is the only success
                    // signal checked afterwards.
                    boolean downSucc = FileDownloader.download(url, tailFilePath, new EventCallbacks.EventListener() {
                        @Override
                        public void onEvent(int max, int current, Object... args) {
                            // The tail download is the second half, 50..100 of 100; for example max
                            // 200 and current 100 give 75.
                            progressCallback.onProgress(100, 50 + current*50/max);
                        }
                    });
                    Logger.log("ScriptRequest", "通过XPS3方式下载尾部文件成功：" + tailFilePath + ", downSucc " + downSucc);
                    // A failed tail download also returns 2. The copied checksum file is left in
                    // place.
                    if (!downSucc) {
                        protoResult.setCode(2);
                        return protoResult;
                    }
                    // On success the Result carries both paths: scriptPath is the downloaded tail
                    // and checksum is the copied file.
                    ScriptRunner.ScriptDownloadResult downloadResult = new ScriptRunner.ScriptDownloadResult();
                    downloadResult.resultCode = 0;
                    protoResult.setCode(0);
                    downloadResult.scriptPath = tailFilePath;
                    downloadResult.checksum = checksumfilePath;
                    protoResult.setDownloadResult(downloadResult);

                    // Debug-only logging of each file's path, existence and MD5; it changes no
                    // state.
                    if (Logger.debugEnabled) {
                        File scriptFile1 = new File(tailFilePath);
                        Logger.log("ScriptRequest", "scriptFilePath1 = " + tailFilePath);
                        Logger.log("ScriptRequest", "exists" + scriptFile1.exists());
                        Logger.log("ScriptRequest", "md5" + Md5Utils.getFileMd5(scriptFile1));


                        File scriptFile2 = new File(checksumfilePath);
                        Logger.log("ScriptRequest", "scriptFilePath2 = " + checksumfilePath);
                        Logger.log("ScriptRequest", "exists" + scriptFile2.exists());
                        Logger.log("ScriptRequest", "md5" + Md5Utils.getFileMd5(scriptFile2));
                    }
                } else {
                    // Other verify types need no transfer here. The bar jumps straight to 100, and
                    // data holds the header file path, while scriptPath and checksum stay unset.
                    progressCallback.onProgress(100, 100);
                    Logger.log("ScriptRequest", "通过XPS2方式下载成功");
                    ScriptRunner.ScriptDownloadResult downloadResult = new ScriptRunner.ScriptDownloadResult();
                    downloadResult.resultCode = 0;
                    protoResult.setCode(0);
                    downloadResult.data = downloadPayload.getHeader().getFile().getPath();
                    protoResult.setDownloadResult(downloadResult);
                }
            } else if (proto.getResult() == 1) {
                protoResult.setCode(1);
            } else {
                Logger.log("ScriptRequest", "proto.getResult() " + proto.getResult());
                Logger.log("ScriptRequest", "proto.getSubcmd() " + proto.getSubcmd());

                protoResult.setCode(2);
            }
        } else if (protoResult.getCode() == 1001) {
            protoResult.setCode(3);
        } else {
            protoResult.setCode(2);
        }
        return protoResult;
    }

    /**
     * One page of the font list: subcmd 19 on the COMMAND page, offset as x and count as y.
     */
    public static boolean queryFonts(int offset, int count, ResultCallback callback) {
        // The page goes in a SwipeRequest, offset as x and count as y, inside the 2102 envelope
        // with subcmd 19.
        ResponseProtos.SwipeRequest swipeRequest = ResponseProtos.SwipeRequest.newBuilder()
                .setY(count).setX(offset)
                .build();
        CommonProtos.RequestPacket requestEnvelope = buildRawRequest(2102,
                ResponseProtos.ScriptQueryResponse.newBuilder()
                        .setResult(0).setSwipe(swipeRequest).setSubcmd(19).build()
                        .toByteArray());
        return RequestSender.getInstance()
                .send(PageIds.COMMAND, requestEnvelope.toByteArray(), callback);
    }

    /**
     * Synchronous request for the download address, using command 2101 and subcmd 3. The callback
     * only sees progress reported by sendSync.
     */
    private static Result requestDownloadUrl(int scriptId, ResultCallback callback) {
        CommandProtos.ScriptIdRequest request = CommandProtos.ScriptIdRequest.newBuilder()
                .setScriptId(scriptId).build();
        // Command 2101 with a CommandEnvelope is used only here. Its reply is read in
        // downloadScript as a CommandEnvelope whose subcmd 4 holds the download payload.
        CommonProtos.RequestPacket requestEnvelope = buildRawRequest(2101,
                CommandProtos.CommandEnvelope.newBuilder()
                        .setResult(0).setSubcmd(3).setRequest(request).build()
                        .toByteArray());
        return RequestSender.getInstance()
                .sendSync(PageIds.DOWNLOAD_URL, requestEnvelope.toByteArray(), callback);
    }

    /**
     * 推荐脚本列表的一页
     */
    public static boolean queryRecommendScripts(int offset, int count, ResultCallback callback) {
        // Type 201 with no attributes gives the general recommended list; queryGameScripts uses
        // the same type with the game's name and package.
        InputProtos.InputEvent.Builder builder =
                InputProtos.InputEvent.newBuilder()
                        .setType(201)
                        .setX(offset)
                        .setY(count);
        CommonProtos.RequestPacket requestEnvelope = buildRawRequest(2202,
                InputProtos.InputRequest.newBuilder()
                        .setResult(0).setSubcmd(1)
                        .setEvent(builder)
                        .build().toByteArray());
        return RequestSender.getInstance()
                .send(PageIds.INPUT, requestEnvelope.toByteArray(), callback);
    }

    /**
     * 免费脚本列表的一页
     *
     * @param offset
     * @param count
     */
    public static boolean queryFreeScripts(int offset, int count, ResultCallback callback) {
        // Free scripts are type 7 and recommended ones (above) type 201; both are sent the same
        // way as queryRankScripts.
        InputProtos.InputEvent.Builder builder =
                InputProtos.InputEvent.newBuilder()
                        .setType(7)
                        .setX(offset)
                        .setY(count);
        CommonProtos.RequestPacket requestEnvelope = buildRawRequest(2202,
                InputProtos.InputRequest.newBuilder()
                        .setResult(0).setSubcmd(1)
                        .setEvent(builder)
                        .build().toByteArray());
        return RequestSender.getInstance()
                .send(PageIds.INPUT, requestEnvelope.toByteArray(), callback);
    }

    /**
     * One page of the recommended scripts of a game (type 201 with the game's name and package
     * in attr1 and attr2); the reply is a RecommendResponse.
     */
    public static boolean queryGameScripts(int offset, int count, String gameName, String packageName,
                                           ResultCallback callback) {
        // A null name or package becomes "". queryGameScriptList instead passes its attributes
        // unchecked.
        InputProtos.InputEvent.Builder builder = InputProtos.InputEvent.newBuilder()
                .setType(201).setX(offset).setY(count)
                .setAttr1(gameName == null ? "" : gameName)
                .setAttr2(packageName == null ? "" : packageName);
        CommonProtos.RequestPacket requestEnvelope = buildRawRequest(2202,
                InputProtos.InputRequest.newBuilder()
                        .setResult(0).setSubcmd(1)
                        .setEvent(builder)
                        .build().toByteArray());
        return RequestSender.getInstance()
                .send(PageIds.INPUT, requestEnvelope.toByteArray(), callback);
    }
}
