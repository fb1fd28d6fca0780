/*
 * Sends an empty device query with operation 3 under command 1901 on the STATUS page id. It passes
 * a ByteString to buildRequest, which stamps the same user header as buildRawRequest.
 */
package com.pridezo.feedback;

import com.pridezo.config.PageIds;
import com.pridezo.net.RequestSender;
import com.pridezo.net.ResultCallback;
import com.pridezo.proto.DeviceProtos;

public class StatusRequest {
    public static boolean requestStatus(ResultCallback resultCallback) {
        DeviceProtos.DeviceQuery deviceQuery = DeviceProtos.DeviceQuery.newBuilder().build();
        return RequestSender.getInstance().send(PageIds.STATUS, BaseRequest.buildRequest(1901, DeviceProtos.DeviceQueryPacket.newBuilder().setVersion(0).setOperation(3).setQuery(deviceQuery).build().toByteString()).toByteArray(), resultCallback);
    }
}
