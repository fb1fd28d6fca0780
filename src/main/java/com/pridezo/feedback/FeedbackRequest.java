/*
 * Assembles a FeedbackInfo message from user input and device details and can attach a log file
 * read from disk. It then wraps the message in a FeedbackPacket with operation 5 and sends it
 * under command 1001 through RequestSender. sendFeedback is the entry point without a log (empty
 * path, no zip); sendFeedbackWithLogs does all the work and returns whatever send reports.
 */
package com.pridezo.feedback;

import android.os.Build;
import android.text.TextUtils;

import com.pridezo.archive.ZipUtils;
import com.google.protobuf.ByteString;
import com.pridezo.config.PageIds;
import com.pridezo.device.FileUtils;
import com.pridezo.env.EmulatorDetector;
import com.pridezo.log.Logger;
import com.pridezo.net.DeviceInfo;
import com.pridezo.net.RequestSender;
import com.pridezo.net.ResultCallback;
import com.pridezo.proto.CommonProtos;
import com.pridezo.proto.FeedbackProtos;

import java.io.File;
import java.util.ArrayList;

public class FeedbackRequest extends BaseRequest {
    public static boolean sendFeedback(FeedbackProtos.FeedbackType feedbackType, String content, String contact, int contactType, String extraInfo, ArrayList attachments, ResultCallback resultCallback) {
        return sendFeedbackWithLogs(feedbackType, content, contact, contactType, extraInfo, attachments, "", false, resultCallback);
    }

    /**
     * A failure while zipping or reading the log is logged and swallowed, so the feedback is still
     * sent, just without a log file.
     */
    public static boolean sendFeedbackWithLogs(FeedbackProtos.FeedbackType feedbackType, String content, String contact, int contactType, String extraInfo, ArrayList attachments, String logPath, boolean zipLog, ResultCallback resultCallback) {
        String deviceModel;
        String model = Build.MODEL;
        // On an emulator the reported model gets a fixed suffix saying the device is an emulator.
        // For example, model X is sent as X, a colon, then that note.
        if (EmulatorDetector.isEmulator()) {
            StringBuilder sb = new StringBuilder();
            sb.append(model);
            sb.append(":此设备是模拟器");
            deviceModel = sb.toString();
        } else {
            deviceModel = model;
        }
        CommonProtos.BaseInfo baseInfo = DeviceInfo.getBaseInfo();
        FeedbackProtos.FeedbackInfo.Builder builder = FeedbackProtos.FeedbackInfo.newBuilder();
        builder.setBaseInfo(baseInfo).setContent(content).setProductId(0).setDeviceModel(deviceModel).setExtraInfo(extraInfo).setFeedbackType(feedbackType);
        // contactType picks the one field the contact goes into: 1 phone, 2 QQ, 3 email. Any other
        // value, or an empty contact, drops the contact.
        if (!TextUtils.isEmpty(contact)) {
            switch (contactType) {
                case 1:
                    builder.setMobilePhone(contact);
                    break;
                case 2:
                    builder.setQq(contact);
                    break;
                case 3:
                    builder.setEmail(contact);
                    break;
                default:
                    break;
            }
        }
        if (attachments != null) {
            builder.addAllAttachments(attachments);
        }
        if (!TextUtils.isEmpty(logPath)) {
            File file = new File(logPath);
            // The zip target sits beside the log; for example, /a/b/log.txt zips to
            // /a/b/log.txt.zip.
            String zipPath = file.getParent() + "/" + file.getName() + ".zip";
            try {
                CommonProtos.FileData fileData = null;
                // A missing log file is not an error: fileData stays null and no log file is set
                // on the message.
                if (file.exists()) {
                    byte[] bytes;
                    if (zipLog) {
                        ZipUtils.zip(logPath, zipPath);
                        Logger.log("FeedbackRequest", "zip log suc");
                        bytes = FileUtils.readBytes(zipPath);
                    } else {
                        bytes = FileUtils.readBytes(logPath);
                    }
                    fileData = CommonProtos.FileData.newBuilder().setFileType(0).setFormat(CommonProtos.FileFormat.FT_ZIP).setData(ByteString.copyFrom(bytes)).build();
                    Logger.log("FeedbackRequest", "buile file obj suc");
                }
                if (fileData != null) {
                    builder.setLogFile(fileData).build();
                }
            } catch (Exception e) {
                Logger.logError("FeedbackRequest", e);
            }
        }
        builder.build();
        // Serializes the feedback packet, wraps it with buildRawRequest so the header carries the
        // user id, and sends the packet bytes on the FEEDBACK page id.
        return RequestSender.getInstance().send(PageIds.FEEDBACK, buildRawRequest(1001, FeedbackProtos.FeedbackPacket.newBuilder().setVersion(0).setOperation(5).setFeedbackInfo(builder).build().toByteArray()).toByteArray(), resultCallback);
    }
}
