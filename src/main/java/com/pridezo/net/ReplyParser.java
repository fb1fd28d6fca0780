/*
 * Maps the type number carried in a reply envelope to the protobuf message class of its payload.
 * parse picks one of two Handler instances: TYPE_STATUS goes to RequestDispatcher, and every other
 * type goes to replyHandler, whose switch calls the matching parseFrom on the payload bytes. An
 * unrecognized type raises IllegalArgumentException and a malformed payload raises
 * InvalidProtocolBufferException. RequestSender.execute turns both into CODE_BAD_REPLY.
 */
package com.pridezo.net;

import com.google.protobuf.InvalidProtocolBufferException;
import com.pridezo.proto.ApiModel;
import com.pridezo.proto.AppInfoProto;
import com.pridezo.proto.CommandProtos;
import com.pridezo.proto.DeviceType;
import com.pridezo.proto.FeedbackProtos;
import com.pridezo.proto.ProtoMessage;
import com.pridezo.proto.RankResponseProtos;
import com.pridezo.proto.RecommendProtos;
import com.pridezo.proto.ResponseProtos;
import com.pridezo.proto.ScriptListProto;
import com.pridezo.proto.SearchProtos;
import com.pridezo.proto.SharedScriptProtos;
import com.pridezo.proto.UpdateProto;
import com.pridezo.rpc.RequestDispatcher;

/**
 * The reply types of the backend. A reply envelope ({@link DeviceType.Message}) names the
 * message its payload holds by one of these types; the handler of that type parses it.
 */
public final class ReplyParser {
    /** ApiModel.ErrorInfo: the account services, and the script rating (2203 operation 5). */
    public static final int TYPE_ERROR_INFO = 1;
    /** FeedbackProtos.FeedbackResponse: feedback (1001), script complaint and unshare (2203). */
    public static final int TYPE_FEEDBACK = 2;
    /** ResponseProtos.ScriptQueryResponse: the script service (2102), the added scripts too (subcmd 13). */
    public static final int TYPE_SCRIPT_QUERY = 3;
    /** SharedScriptProtos.SharedScriptListResponse: the shared scripts page (2203 operation 3). */
    public static final int TYPE_SHARED_SCRIPTS = 4;
    /** RecommendProtos.RecommendResponse: recommended scripts (2202, event type 201). */
    public static final int TYPE_RECOMMEND = 5;
    /** ScriptListProto.ScriptListResponse: free scripts and the scripts of a game (2202, types 7, 105). */
    public static final int TYPE_SCRIPT_LIST = 6;
    /** SearchProtos.SearchResponse: search (2202, event type 104). */
    public static final int TYPE_SEARCH = 7;
    /** RankResponseProtos.RankResponse: the ranks (2202 subcmd 5) and a page of one rank. */
    public static final int TYPE_RANK = 8;
    /** ProtoMessage.Response: purchase and recharge records (2204). */
    public static final int TYPE_RECORDS = 9;
    /** CommandProtos.CommandEnvelope: the script download service (2101). */
    public static final int TYPE_COMMAND = 10;
    /** AppInfoProto.HomeBannerResponse: the home banners. */
    public static final int TYPE_HOME_BANNER = 11;
    /** AppInfoProto.PreviewResult: a game's information. */
    public static final int TYPE_PREVIEW = 12;
    /** AppInfoProto.GameLaunchResponse: the game a launch intent names. */
    public static final int TYPE_GAME_LAUNCH = 13;
    /** UpdateProto.CheckResponse: the update check. */
    public static final int TYPE_UPDATE = 14;
    /** ResultProto.Result: the status service (1901), parsed by rpc.RequestDispatcher. */
    public static final int TYPE_STATUS = 1901;

    /** Parses the payload of a reply of the given type. */
    public interface Handler {
        /**
         * Receives the type alongside the envelope, and replyHandler switches on it. The parsed
         * message comes back as an Object, which callers cast to the class named in that type
         * constant's doc.
         */
        Object handle(int type, DeviceType.Message message) throws InvalidProtocolBufferException;
    }

    /**
     * One shared instance, created when this class is initialized; parse sends it only
     * TYPE_STATUS.
     */
    private static final Handler statusHandler = new RequestDispatcher();

    /**
     * Holds no state; each call parses a new message from the payload.
     */
    private static final Handler replyHandler = new Handler() {
        @Override
        public Object handle(int type, DeviceType.Message message) throws InvalidProtocolBufferException {
            // Types 1 to 14 map one to one to message classes. A new reply type needs both a
            // constant and a case here, or parse throws for it.
            switch (type) {
                case TYPE_ERROR_INFO: return ApiModel.ErrorInfo.parseFrom(message.getPayload());
                case TYPE_FEEDBACK: return FeedbackProtos.FeedbackResponse.parseFrom(message.getPayload());
                case TYPE_SCRIPT_QUERY: return ResponseProtos.ScriptQueryResponse.parseFrom(message.getPayload());
                case TYPE_SHARED_SCRIPTS: return SharedScriptProtos.SharedScriptListResponse.parseFrom(message.getPayload());
                case TYPE_RECOMMEND: return RecommendProtos.RecommendResponse.parseFrom(message.getPayload());
                case TYPE_SCRIPT_LIST: return ScriptListProto.ScriptListResponse.parseFrom(message.getPayload());
                case TYPE_SEARCH: return SearchProtos.SearchResponse.parseFrom(message.getPayload());
                case TYPE_RANK: return RankResponseProtos.RankResponse.parseFrom(message.getPayload());
                case TYPE_RECORDS: return ProtoMessage.Response.parseFrom(message.getPayload());
                case TYPE_COMMAND: return CommandProtos.CommandEnvelope.parseFrom(message.getPayload());
                case TYPE_HOME_BANNER: return AppInfoProto.HomeBannerResponse.parseFrom(message.getPayload());
                case TYPE_PREVIEW: return AppInfoProto.PreviewResult.parseFrom(message.getPayload());
                case TYPE_GAME_LAUNCH: return AppInfoProto.GameLaunchResponse.parseFrom(message.getPayload());
                case TYPE_UPDATE: return UpdateProto.CheckResponse.parseFrom(message.getPayload());
                // Also reached by 1901 if this handler is called directly, because status replies
                // are parsed by statusHandler.
                default: throw new IllegalArgumentException("unknown reply type " + type);
            }
        }
    };

    /**
     * Has only static members, so it is never instantiated.
     */
    private ReplyParser() {
    }

    /** The reply message the envelope holds; IllegalArgumentException for an unknown type. */
    public static Object parse(DeviceType.Message message) throws InvalidProtocolBufferException {
        // Example: an envelope of type 1901 goes to statusHandler, while type 7 goes to
        // replyHandler and comes back as a SearchProtos.SearchResponse.
        Handler handler = message.getType() == TYPE_STATUS ? statusHandler : replyHandler;
        return handler.handle(message.getType(), message);
    }
}
