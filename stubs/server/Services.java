/*
 * STAND-IN for the app's backend server (the real one can't be had): answers each request the
 * app's request layer sends (see the protocol in net.RequestSender / net.ReplyParser), computed
 * from the request and the Store. Replies are envelope messages of the reply types of ReplyParser;
 * a command that needs a login and has no session (header device id + user id) answers 1001.
 */
package server;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.pridezo.net.ReplyParser;
import com.pridezo.proto.ApiModel;
import com.pridezo.proto.AppInfoProto;
import com.pridezo.proto.CommandProtos;
import com.pridezo.proto.CommonProtos;
import com.pridezo.proto.DeviceProtos;
import com.pridezo.proto.DeviceType;
import com.pridezo.proto.FeedbackProtos;
import com.pridezo.proto.InputProtos;
import com.pridezo.proto.ItemProtos;
import com.pridezo.proto.ListProtos;
import com.pridezo.proto.ProtoMessage;
import com.pridezo.proto.RankInfoProtos;
import com.pridezo.proto.RankResponseProtos;
import com.pridezo.proto.RecommendProtos;
import com.pridezo.proto.RecordModel;
import com.pridezo.proto.ResponseProtos;
import com.pridezo.proto.ResultProto;
import com.pridezo.proto.ScriptFeedbackProtos;
import com.pridezo.proto.ScriptListProto;
import com.pridezo.proto.ScriptProto;
import com.pridezo.proto.ScriptProtos;
import com.pridezo.proto.ScriptSettingProtos;
import com.pridezo.proto.SearchProtos;
import com.pridezo.proto.SharedScriptProtos;
import com.pridezo.proto.UpdateProto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class Services {
    static final int CODE_OK = 1000;
    static final int CODE_LOGIN_EXPIRED = 1001;
    /** Envelope codes of this stand-in: no such script; the user may not add it (VIP only). */
    static final int CODE_NOT_FOUND = 1404;
    static final int CODE_FORBIDDEN = 1403;

    /** One envelope reply: a reply type and its message, or only a result code. */
    static final class Reply {
        final int type;
        final int code;
        final MessageLite message;

        Reply(int type, int code, MessageLite message) {
            this.type = type;
            this.code = code;
            this.message = message;
        }

        byte[] toByteArray() {
            DeviceType.Message.Builder envelope = DeviceType.Message.newBuilder().setType(type).setCode(code);
            if (message != null) {
                envelope.setPayload(message.toByteString());
            }
            return envelope.build().toByteArray();
        }
    }

    private final Store store;

    Services(Store store) {
        this.store = store;
    }

    private static Reply ok(int type, MessageLite message) {
        return new Reply(type, CODE_OK, message);
    }

    private static Reply code(int code) {
        return new Reply(0, code, null);
    }

    /** A RequestPacket, dispatched on its header's command; null for a command or operation it doesn't know. */
    Reply answer(CommonProtos.RequestPacket packet, String base) throws InvalidProtocolBufferException {
        CommonProtos.RequestHeader header = packet.getHeader();
        ByteString body = packet.getBody();
        Store.User user = store.sessionUser(header.getDeviceId(), header.getUserId());
        switch (header.getCommand()) {
            case 1001:
                return feedback(FeedbackProtos.FeedbackPacket.parseFrom(body));
            case 1201:
            case 1202:
            case 1203:
            case 1204:
            case 1205:
            case 1206:
            case 1207:
                return account(header, ApiModel.AccountRequest.parseFrom(body), user, base);
            case 1901:
                return status(DeviceProtos.DeviceQueryPacket.parseFrom(body), user);
            case 2101:
                return download(CommandProtos.CommandEnvelope.parseFrom(body), user, base);
            case 2102:
                return scriptService(ResponseProtos.ScriptQueryResponse.parseFrom(body), user, base);
            case 2202:
                return lists(InputProtos.InputRequest.parseFrom(body), user, base);
            case 2203:
                return scriptFeedback(ScriptFeedbackProtos.ScriptFeedbackPacket.parseFrom(body), user, base);
            case 2204:
                return records(ScriptSettingProtos.ScriptSettingPacket.parseFrom(body), user, base);
            case 2301:
                return ok(ReplyParser.TYPE_HOME_BANNER, banners(base));
            case 2302:
                return ok(ReplyParser.TYPE_PREVIEW, preview(AppInfoProto.Request.parseFrom(body), base));
            default:
                return null;
        }
    }

    // ---- accounts (1201-1207): ApiModel.AccountRequest -> ApiModel.ErrorInfo, code 0 done

    private static Reply info(ApiModel.ErrorInfo.Builder info) {
        return ok(ReplyParser.TYPE_ERROR_INFO, info.build());
    }

    private static Reply error(int code, String message) {
        return info(ApiModel.ErrorInfo.newBuilder().setCode(code).setMessage(message));
    }

    private Reply account(CommonProtos.RequestHeader header, ApiModel.AccountRequest r, Store.User user, String base) {
        String device = header.getDeviceId();
        switch (header.getCommand()) {
            case 1201: { // token: account + password
                Store.User u = store.findUser(r.getAccount());
                if (u == null) {
                    return error(1028, "account not registered");
                }
                if (!u.password.equals(r.getPassword())) {
                    return error(1002, "wrong password");
                }
                String token = store.newToken();
                store.tokens.put(token, u.id + "/" + device);
                return info(ApiModel.ErrorInfo.newBuilder().setAccountInfo(
                        ApiModel.AccountInfo.newBuilder().setUserId(u.id).setToken(token)));
            }
            case 1202: { // bind (login): account + password + this device's token
                Store.User u = store.findUser(r.getAccount());
                if (u == null) {
                    return error(1028, "account not registered");
                }
                if (!u.password.equals(r.getPassword())) {
                    return error(1002, "wrong password");
                }
                if (!(u.id + "/" + device).equals(store.tokens.get(r.getToken()))) {
                    return error(1028, "token not known for this account on this device");
                }
                store.openSession(device, u);
                return info(ApiModel.ErrorInfo.newBuilder().setAccountInfo(
                        ApiModel.AccountInfo.newBuilder().setUserId(u.id).setToken(r.getToken())));
            }
            case 1203: // profile of the session's user
                if (user == null) {
                    return code(CODE_LOGIN_EXPIRED);
                }
                return info(ApiModel.ErrorInfo.newBuilder().setType(14)
                        .setSession(ApiModel.SessionInfo.newBuilder().setUserId(user.id)
                                .setToken(store.sessions.get(device + "/" + user.id))
                                .setUserName(user.account).setUserType(user.userType).setAvatar(avatar(user, base)))
                        .setData(ApiModel.UserData.newBuilder().setUserInfo(userInfo(user, base))));
            case 1204:
                return register(device, r, base);
            case 1205:
                return changePassword(r, user);
            case 1206: { // SMS code: 101 to register (phone not registered yet), 103 to reset (phone registered)
                if (r.getPhone().isEmpty()) {
                    return error(1, "no phone number");
                }
                Store.User u = store.findUser(r.getPhone());
                if (r.getType() == 101 && u != null) {
                    return error(1003, "phone already registered");
                }
                if (r.getType() == 103 && u == null) {
                    return error(1028, "phone not registered");
                }
                store.issueSmsCode(r.getPhone(), r.getType());
                return info(ApiModel.ErrorInfo.newBuilder());
            }
            case 1207: // checks a code; the register / password call that follows uses it up
                if (r.getType() == 101 && store.findUser(r.getPhone()) != null) {
                    return error(1003, "phone already registered");
                }
                if (store.smsCode(r.getPhone(), r.getCode(), r.getType()) == null) {
                    return error(1030, "wrong or used SMS code");
                }
                return info(ApiModel.ErrorInfo.newBuilder());
            default:
                return null;
        }
    }

    /** By user id (account + password) or by phone + SMS code (type 101) + password; logs the new user in. */
    private Reply register(String device, ApiModel.AccountRequest r, String base) {
        String phone = r.getPhone();
        String name = r.getAccount().isEmpty() ? phone : r.getAccount();
        if (name.isEmpty() || r.getPassword().isEmpty()) {
            return error(1, "account and password needed");
        }
        if (store.findUser(name) != null || store.findUser(phone) != null) {
            return error(1003, "already registered");
        }
        if (!phone.isEmpty()) {
            Store.SmsCode sms = store.smsCode(phone, r.getCode(), 101);
            if (sms == null) {
                return error(1030, "wrong or used SMS code");
            }
            sms.used = true;
        }
        Store.User u = store.addUser(name, phone, r.getPassword());
        store.openSession(device, u);
        return info(ApiModel.ErrorInfo.newBuilder().setData(ApiModel.UserData.newBuilder().setUserInfo(userInfo(u, base))));
    }

    /** Type 1: by phone + SMS code (type 103); else the session's user with the old password. Ends the user's sessions. */
    private Reply changePassword(ApiModel.AccountRequest r, Store.User user) {
        if (r.getType() != 1 && user == null) {
            return code(CODE_LOGIN_EXPIRED);
        }
        if (r.getPassword().isEmpty()) {
            return error(1, "no new password");
        }
        Store.User u = user;
        if (r.getType() == 1) {
            u = store.findUser(r.getPhone());
            if (u == null || !r.getPhone().equals(u.phone)) {
                return error(1028, "phone not registered");
            }
            Store.SmsCode sms = store.smsCode(r.getPhone(), r.getCode(), 103);
            if (sms == null) {
                return error(1030, "wrong or used SMS code");
            }
            sms.used = true;
        } else if (!u.password.equals(r.getOldPassword())) {
            return error(1002, "wrong password");
        }
        u.password = r.getPassword();
        store.closeSessions(u);
        return info(ApiModel.ErrorInfo.newBuilder());
    }

    private static String avatar(Store.User u, String base) {
        return base + "img/avatar_" + u.id + ".png";
    }

    private static ApiModel.UserInfo userInfo(Store.User u, String base) {
        return ApiModel.UserInfo.newBuilder().setUserId(u.id).setNickname(u.nickname).setAvatarUrl(avatar(u, base))
                .setVip(u.vip).setMember(u.vip).setMoney(u.money).setMoneyTipsState(u.tips).build();
    }

    // ---- feedback (1001), status (1901)

    private Reply feedback(FeedbackProtos.FeedbackPacket p) {
        if (p.getOperation() != 5) {
            return null;
        }
        FeedbackProtos.FeedbackInfo info = p.getFeedbackInfo();
        if (info.getContent().trim().isEmpty() && !info.hasLogFile()) {
            return ok(ReplyParser.TYPE_FEEDBACK, FeedbackProtos.FeedbackResponse.newBuilder().setResult(1).setMessage("empty feedback").build());
        }
        store.feedback.add(info);
        return ok(ReplyParser.TYPE_FEEDBACK, FeedbackProtos.FeedbackResponse.newBuilder().setResult(0).build());
    }

    private Reply status(DeviceProtos.DeviceQueryPacket p, Store.User user) {
        if (p.getOperation() != 3) {
            return null;
        }
        return ok(ReplyParser.TYPE_STATUS, ResultProto.Result.newBuilder().setResult(0)
                .setMessage(user == null ? "guest" : "user " + user.id).build());
    }

    // ---- scripts

    /** A script as this user sees it: its kind (free, paid with trial or bought, VIP only, advanced), links under the root. */
    private ScriptProtos.ScriptInfo script(Store.Script s, Store.User user, String base) {
        Store.Game g = store.games.get(s.game);
        ScriptProtos.ScriptInfo.Builder b = ScriptProtos.ScriptInfo.newBuilder()
                .setId(s.id).setName(s.name).setVersion(s.version).setDescription(s.description).setInfo(s.info)
                .setNotice(base + "script_problem.html?script_id=" + s.id)
                .setUpdateTime(s.updated).setUpdateInfo(s.updateInfo)
                .setIcon(ScriptProtos.Icon.newBuilder().setUrl(base + "img/script_" + s.id + ".png"))
                .setAuthor(ScriptProtos.Author.newBuilder().setId(s.authorId).setNickname(s.author))
                .setRating(ScriptProtos.Rating.newBuilder().setValue(store.rating(s)))
                .setGameName(g == null ? "" : g.name)
                .setGame(ScriptProtos.Game.newBuilder().setGameId(s.game))
                .setAppId(g == null ? "" : String.valueOf(g.id))
                .setPackageFilter(ScriptProtos.PackageFilter.newBuilder().setMode(1))
                .setDetailUrl(base + "purchase.html?script_id=" + s.id)
                .setOpenUrl(base + "purchase.html?script_id=" + s.id)
                .setDownloadUrl(base + "script_problem.html?script_id=" + s.id)
                .setShareUrl(base + "share.html?script_id=" + s.id)
                .setRunState(s.advanced ? 1 : 0)
                .setLockState("vip".equals(s.kind) ? 1 : 0)
                .setApprovalStatus(s.approval);
        for (int[] ratio : s.ratios) {
            b.addScreenRatio(DeviceType.ScreenRatio.newBuilder().setWidth(ratio[0]).setHeight(ratio[1]));
        }
        if ("free".equals(s.kind)) {
            b.setQuota(1).setUnrestricted(1).setActiveCount(1);
        } else if ("paid".equals(s.kind)) {
            Store.Purchase bought = store.purchase(user, s.id);
            if (bought != null) {
                long now = System.currentTimeMillis() / 1000;
                b.setLimitType(2).setDurationMinutes((int) ((bought.expire - now) / 60));
            } else if (s.trial > 0) {
                b.setLimitType(0).setLimitMinutes(s.trial).setWarningCount(1);
            }
        }
        return b.build();
    }

    private Reply download(CommandProtos.CommandEnvelope request, Store.User user, String base) {
        if (request.getSubcmd() != 3) {
            return null;
        }
        if (user == null) {
            return code(CODE_LOGIN_EXPIRED);
        }
        Store.Script s = store.scripts.get(request.getRequest().getScriptId());
        CommandProtos.CommandEnvelope.Builder reply = CommandProtos.CommandEnvelope.newBuilder().setSubcmd(4);
        if (s == null || !store.mayRun(user, s)) {
            return ok(ReplyParser.TYPE_COMMAND, reply.setResult(1).build());
        }
        String name = "script_" + s.id;
        reply.setResult(0).setPayload(CommandProtos.DownloadPayload.newBuilder()
                .setHeader(CommandProtos.DownloadFile.newBuilder().setUrl(base + "files/" + name + ".lua")
                        .setFile(CommandProtos.FilePath.newBuilder().setPath(name + ".lua")))
                .setVerifyType(CommandProtos.VerifyType.XXTouchAssistVerifyType_XSP3)
                .setResource(CommandProtos.DownloadFile.newBuilder().setUrl(base + "files/" + name + ".chk")
                        // the stand-in runs on the app's machine: the checksum file is handed over by its path
                        .setFile(CommandProtos.FilePath.newBuilder().setPath(store.checksumFiles.get(s.id).getAbsolutePath()))));
        return ok(ReplyParser.TYPE_COMMAND, reply.build());
    }

    private Reply scriptService(ResponseProtos.ScriptQueryResponse request, Store.User user, String base) {
        ResponseProtos.ScriptQueryResponse.Builder reply = ResponseProtos.ScriptQueryResponse.newBuilder().setResult(0);
        switch (request.getSubcmd()) {
            case 1: { // detail by id(s)
                List<Integer> ids = new ArrayList<>(request.getQuery().getScriptIdsList());
                if (request.getQuery().getScriptId() != 0) {
                    ids.add(0, request.getQuery().getScriptId());
                }
                ResponseProtos.ScriptList.Builder list = ResponseProtos.ScriptList.newBuilder();
                for (int id : ids) {
                    Store.Script s = store.scripts.get(id);
                    if (s != null) {
                        list.addScripts(script(s, user, base));
                    }
                }
                return ok(ReplyParser.TYPE_SCRIPT_QUERY, reply.setSubcmd(2).setScriptList(list).build());
            }
            case 13: { // my scripts: key_code = offset, action = count
                if (user == null) {
                    return code(CODE_LOGIN_EXPIRED);
                }
                List<Store.Script> added = new ArrayList<>();
                for (int id : user.added) {
                    if (store.scripts.containsKey(id)) {
                        added.add(store.scripts.get(id));
                    }
                }
                ResponseProtos.ScriptListResult.Builder result = ResponseProtos.ScriptListResult.newBuilder().setTotal(added.size());
                for (Store.Script s : Store.page(added, request.getKeyEvent().getKeyCode(), request.getKeyEvent().getAction())) {
                    result.addItems(script(s, user, base));
                }
                return ok(ReplyParser.TYPE_SCRIPT_QUERY, reply.setSubcmd(14).setScriptListResult(result).build());
            }
            case 15: { // add (enabled 1) or remove (enabled 0) a script of the user
                if (user == null) {
                    return code(CODE_LOGIN_EXPIRED);
                }
                int id = request.getScriptSwitch().getScriptId();
                Store.Script s = store.scripts.get(id);
                if (s == null) {
                    return code(CODE_NOT_FOUND);
                }
                if (request.getScriptSwitch().getEnabled() != 0) {
                    if ("vip".equals(s.kind) && !user.vip) {
                        return code(CODE_FORBIDDEN);
                    }
                    if (!user.added.contains(id)) {
                        user.added.add(id);
                    }
                } else {
                    user.added.remove(Integer.valueOf(id));
                }
                return ok(ReplyParser.TYPE_SCRIPT_QUERY, reply.setSubcmd(16)
                        .setScriptList(ResponseProtos.ScriptList.newBuilder().addScripts(script(s, user, base))).build());
            }
            case 19: { // fonts: x = offset, y = count
                ResponseProtos.FontList.Builder fonts = ResponseProtos.FontList.newBuilder();
                for (Store.Font font : Store.page(store.fonts, request.getSwipe().getX(), request.getSwipe().getY())) {
                    String file = "font_" + font.id + ".zip";
                    fonts.addItems(ScriptProtos.FontItem.newBuilder().setId(font.id).setName(font.name).setVersion(font.version)
                            .setDownloadUrl(base + "files/" + file).setMd5(FileMaker.md5(store.files.get("files/" + file)))
                            .setFileName(file));
                }
                return ok(ReplyParser.TYPE_SCRIPT_QUERY, reply.setSubcmd(20).setData(fonts).build());
            }
            default:
                return null;
        }
    }

    /** Does the game match attr (its name, package or id)? */
    private static boolean matches(Store.Game g, String attr) {
        return g != null && !attr.isEmpty() && (attr.equals(g.name) || attr.equals(g.pkg) || attr.equals(String.valueOf(g.id)));
    }

    private List<Store.Script> ofGame(List<Store.Script> scripts, String attr1, String attr2) {
        List<Store.Script> list = new ArrayList<>();
        for (Store.Script s : scripts) {
            Store.Game g = store.games.get(s.game);
            if (matches(g, attr1) || matches(g, attr2)) {
                list.add(s);
            }
        }
        return list;
    }

    /** The list service: event type 201 recommended, 7 free, 105 of a game, 104 search, else a rank id; x = offset, y = count. */
    private Reply lists(InputProtos.InputRequest request, Store.User user, String base) {
        if (request.getSubcmd() == 5) {
            RankResponseProtos.RankList.Builder ranks = RankResponseProtos.RankList.newBuilder();
            for (Store.Rank rank : store.ranks) {
                ranks.addRanks(RankInfoProtos.Rank.newBuilder().setId(rank.id).setName(rank.name));
            }
            return ok(ReplyParser.TYPE_RANK, RankResponseProtos.RankResponse.newBuilder().setRankList(ranks).build());
        }
        if (request.getSubcmd() != 1) {
            return null;
        }
        InputProtos.InputEvent event = request.getEvent();
        List<Store.Script> listed = store.listed();
        switch (event.getType()) {
            case 201: {
                List<Store.Script> list = event.getAttr1().isEmpty() && event.getAttr2().isEmpty()
                        ? listed : ofGame(listed, event.getAttr1(), event.getAttr2());
                ListProtos.ScriptEntryList.Builder items = ListProtos.ScriptEntryList.newBuilder();
                for (Store.Script s : Store.page(list, event.getX(), event.getY())) {
                    items.addItems(ListProtos.ScriptEntry.newBuilder().setScript(script(s, user, base)));
                }
                return ok(ReplyParser.TYPE_RECOMMEND, RecommendProtos.RecommendResponse.newBuilder().setScriptList(items).build());
            }
            case 7:
            case 105: {
                List<Store.Script> list = new ArrayList<>();
                if (event.getType() == 7) {
                    for (Store.Script s : listed) {
                        if ("free".equals(s.kind)) {
                            list.add(s);
                        }
                    }
                } else {
                    list = ofGame(listed, event.getAttr1(), event.getAttr2());
                }
                ScriptListProto.ScriptEntries.Builder entries = ScriptListProto.ScriptEntries.newBuilder();
                for (Store.Script s : Store.page(list, event.getX(), event.getY())) {
                    entries.addScripts(ScriptProto.ScriptEntry.newBuilder().setScriptInfo(script(s, user, base)));
                }
                return ok(ReplyParser.TYPE_SCRIPT_LIST, ScriptListProto.ScriptListResponse.newBuilder().setData(entries).build());
            }
            case 104:
                return ok(ReplyParser.TYPE_SEARCH, search(listed, event, user, base));
            default:
                return ok(ReplyParser.TYPE_RANK, rankPage(listed, event, user, base));
        }
    }

    /** Scripts whose name, description, game or author holds the keyword; when none does, the first page of all as fallback. */
    private SearchProtos.SearchResponse search(List<Store.Script> listed, InputProtos.InputEvent event, Store.User user, String base) {
        String key = event.getText().trim().toLowerCase(Locale.ROOT);
        List<Store.Script> found = new ArrayList<>();
        for (Store.Script s : listed) {
            Store.Game g = store.games.get(s.game);
            String text = (s.name + "\n" + s.description + "\n" + s.author + "\n" + (g == null ? "" : g.name)).toLowerCase(Locale.ROOT);
            if (text.contains(key)) {
                found.add(s);
            }
        }
        SearchProtos.ResultGroup.Builder group = SearchProtos.ResultGroup.newBuilder();
        for (Store.Script s : Store.page(found, event.getX(), event.getY())) {
            group.addItems(ItemProtos.SearchItem.newBuilder().setScriptInfo(script(s, user, base)));
        }
        if (found.isEmpty() && event.getX() == 0) {
            for (Store.Script s : Store.page(listed, 0, event.getY())) {
                group.addFallbackItems(ItemProtos.SearchItem.newBuilder().setScriptInfo(script(s, user, base)));
            }
        }
        return SearchProtos.SearchResponse.newBuilder().setResultGroup(group).build();
    }

    /** A page of the rank whose id is the event type: most added first, or newest first; an unknown rank is empty. */
    private RankResponseProtos.RankResponse rankPage(List<Store.Script> listed, InputProtos.InputEvent event, Store.User user, String base) {
        Store.Rank rank = null;
        for (Store.Rank r : store.ranks) {
            if (r.id == event.getType()) {
                rank = r;
            }
        }
        RankResponseProtos.RankScriptPage.Builder page = RankResponseProtos.RankScriptPage.newBuilder();
        if (rank != null) {
            List<Store.Script> sorted = new ArrayList<>(listed);
            final boolean byUsers = "users".equals(rank.order);
            Collections.sort(sorted, new Comparator<Store.Script>() {
                @Override
                public int compare(Store.Script a, Store.Script b) {
                    return byUsers ? store.addedCount(b.id) - store.addedCount(a.id) : Long.compare(b.updated, a.updated);
                }
            });
            for (Store.Script s : Store.page(sorted, event.getX(), event.getY())) {
                page.addScripts(RankInfoProtos.RankScript.newBuilder().setScript(script(s, user, base)));
            }
        }
        return RankResponseProtos.RankResponse.newBuilder().setScriptPage(page).build();
    }

    /** 2203: 1 unshare, 3 my shared scripts (script_id = offset, score = count), 5 rating, 7 complaint. */
    private Reply scriptFeedback(ScriptFeedbackProtos.ScriptFeedbackPacket p, Store.User user, String base) {
        if (p.getOperation() != 7 && user == null) {
            return code(CODE_LOGIN_EXPIRED);
        }
        switch (p.getOperation()) {
            case 1: {
                Store.Script s = store.scripts.get(p.getStatus().getScriptInfo().getId());
                if (s == null || s.authorId != user.id) {
                    return ok(ReplyParser.TYPE_FEEDBACK, FeedbackProtos.FeedbackResponse.newBuilder().setResult(1).setMessage("not a script you share").build());
                }
                s.shared = false;
                return ok(ReplyParser.TYPE_FEEDBACK, FeedbackProtos.FeedbackResponse.newBuilder().setResult(0).build());
            }
            case 3: {
                List<Store.Script> shared = new ArrayList<>();
                for (Store.Script s : store.scripts.values()) {
                    if (s.shared && s.authorId == user.id) {
                        shared.add(s);
                    }
                }
                ResponseProtos.ScriptPage.Builder page = ResponseProtos.ScriptPage.newBuilder();
                for (Store.Script s : Store.page(shared, p.getRating().getScriptId(), p.getRating().getScore())) {
                    page.addScripts(script(s, user, base));
                }
                return ok(ReplyParser.TYPE_SHARED_SCRIPTS, SharedScriptProtos.SharedScriptListResponse.newBuilder().setScriptPage(page).build());
            }
            case 5: {
                int stars = p.getOption().getOption();
                if (!store.scripts.containsKey(p.getOption().getScriptId()) || stars < 1 || stars > 5) {
                    return error(1, "rate a known script with 1 to 5 stars");
                }
                store.ratings.put(user.id + "/" + p.getOption().getScriptId(), stars);
                return info(ApiModel.ErrorInfo.newBuilder());
            }
            case 7: {
                if (!store.scripts.containsKey(p.getDetail().getScriptId())) {
                    return ok(ReplyParser.TYPE_FEEDBACK, FeedbackProtos.FeedbackResponse.newBuilder().setResult(1).setMessage("no such script").build());
                }
                store.complaints.add(p.getDetail());
                return ok(ReplyParser.TYPE_FEEDBACK, FeedbackProtos.FeedbackResponse.newBuilder().setResult(0).build());
            }
            default:
                return null;
        }
    }

    /** 2204: 5 bought scripts (update: script_id = offset, value = count), 3 recharges (setting: the same), 1 both in full. */
    private Reply records(ScriptSettingProtos.ScriptSettingPacket p, Store.User user, String base) {
        if (user == null) {
            return code(CODE_LOGIN_EXPIRED);
        }
        List<Store.Purchase> bought = new ArrayList<>();
        for (Store.Purchase purchase : store.purchases) {
            if (purchase.userId == user.id) {
                bought.add(purchase);
            }
        }
        List<Store.Recharge> recharged = new ArrayList<>();
        for (Store.Recharge recharge : store.recharges) {
            if (recharge.userId == user.id) {
                recharged.add(recharge);
            }
        }
        switch (p.getOperation()) {
            case 1:
                break;
            case 3:
                bought.clear();
                recharged = Store.page(recharged, p.getSetting().getScriptId(), p.getSetting().getValue());
                break;
            case 5:
                recharged.clear();
                bought = Store.page(bought, p.getUpdate().getScriptId(), p.getUpdate().getValue());
                break;
            default:
                return null;
        }
        ProtoMessage.ScriptRecords.Builder scripts = ProtoMessage.ScriptRecords.newBuilder();
        for (Store.Purchase purchase : bought) {
            scripts.addItems(RecordModel.RecordCallback.newBuilder().setScriptDetail(ScriptProtos.ScriptDetail.newBuilder()
                    .setScriptInfo(script(store.scripts.get(purchase.scriptId), user, base))
                    .setPayType(1).setPayName(purchase.payName)
                    .setBeginTime(purchase.begin).setExpireTime(purchase.expire)));
        }
        ProtoMessage.PayRecords.Builder records = ProtoMessage.PayRecords.newBuilder();
        for (Store.Recharge recharge : recharged) {
            records.addItems(RecordModel.RecordInfo.newBuilder().setTimestamp(recharge.time).setPayType(recharge.payType)
                    .setComboType(recharge.combo).setPrice(recharge.price).setDetail(recharge.detail));
        }
        return ok(ReplyParser.TYPE_RECORDS, ProtoMessage.Response.newBuilder().setScripts(scripts).setRecords(records).build());
    }

    // ---- games: banners (2301), app info (2302), game launch (raw AppInfoProto.Request to the root)

    private AppInfoProto.BannerInfo.Builder banner(Store.Banner banner, String base) {
        AppInfoProto.BannerInfo.Builder b = AppInfoProto.BannerInfo.newBuilder().setId(banner.id).setKind(banner.kind)
                .setImageUrl(base + "img/banner_" + banner.id + ".png")
                .setDataType(banner.simple ? AppInfoProto.BannerDataType.XXGameMarketBannerDataType_SimpleGame
                        : AppInfoProto.BannerDataType.XXGameMarketBannerDataType_None);
        if (banner.game != 0) {
            b.setAppId(String.valueOf(banner.game)).setGameId(banner.game)
                    .setGameInfo(AppInfoProto.IdRef.newBuilder().setId(String.valueOf(banner.game)));
        }
        if (banner.link != null) {
            b.setLink(base + banner.link);
        }
        if (banner.page != null) {
            b.setPageInfo(AppInfoProto.PageInfo.newBuilder().setTarget(AppInfoProto.IdRef.newBuilder().setId(banner.page)));
        }
        return b;
    }

    private AppInfoProto.HomeBannerResponse banners(String base) {
        AppInfoProto.HomeBannerResponse.Builder reply = AppInfoProto.HomeBannerResponse.newBuilder();
        for (Store.Banner banner : store.banners) {
            reply.addBanner(banner(banner, base));
        }
        if (store.popup != null) {
            reply.setPopup(AppInfoProto.PopupConfig.newBuilder().setKey(store.popupKey).setShowMode(store.popupShowMode)
                    .setImageUrl(base + "img/popup.png")
                    .setData(AppInfoProto.PopupData.newBuilder().setContent(banner(store.popup, base))));
        }
        return reply.build();
    }

    private AppInfoProto.PreviewResult preview(AppInfoProto.Request request, String base) {
        Store.Game g = null;
        try {
            g = store.games.get(Integer.parseInt(request.getParam().getValue()));
        } catch (NumberFormatException e) {
            // not a game id: no game
        }
        if (g == null) {
            return AppInfoProto.PreviewResult.getDefaultInstance();
        }
        String apk = "game_" + g.id + ".apk";
        byte[] apkBytes = store.files.get("files/" + apk);
        String media = base + "img/media_" + g.id + ".png";
        AppInfoProto.AppDetail.Builder detail = AppInfoProto.AppDetail.newBuilder()
                .setBaseInfo(AppInfoProto.AppBaseInfo.newBuilder().setId(String.valueOf(g.id)).setName(g.name)
                        .setPackageName(g.pkg).setVersionName(g.version).setUpdateTime(g.updated)
                        .setOpenLink(base + "store.html?game_id=" + g.id)
                        .setDownloadInfo(AppInfoProto.DownloadInfo.newBuilder().setUrl(base + "files/" + apk)
                                .setSizeBytes(apkBytes.length).setMd5(FileMaker.md5(apkBytes)).setFileName(apk))
                        .setMedia(AppInfoProto.Image.newBuilder().setUrl(media)).setMediaUrl(media))
                .setIcon(AppInfoProto.Image.newBuilder().setUrl(base + "img/game_" + g.id + ".png"))
                .setCategory(g.category).setDownloadCount(g.downloads)
                .setDescription(g.description).setUpdateLog(g.updateLog);
        for (int i = 1; i <= 3; i++) {
            detail.addPreview(DeviceType.ScriptItem.newBuilder().setUrl(base + "img/preview_" + g.id + "_" + i + ".png"));
        }
        int scriptCount = 0;
        for (Store.Script s : store.listed()) {
            if (s.game == g.id) {
                scriptCount++;
            }
        }
        return AppInfoProto.PreviewResult.newBuilder()
                .setAppInfo(AppInfoProto.AppInfo.newBuilder().setDetail(detail).setScriptCount(scriptCount)).build();
    }

    /** The game a launch names by id (type): result 0 and a game-detail banner of it, or result 1. */
    Reply gameLaunch(AppInfoProto.Request request, String base) {
        Store.Game g = store.games.get(request.getType());
        AppInfoProto.GameLaunchResponse.Builder reply = AppInfoProto.GameLaunchResponse.newBuilder().setResult(g == null ? 1 : 0);
        if (g != null) {
            Store.Banner game = new Store.Banner();
            game.kind = 101;
            game.game = g.id;
            reply.setGame(banner(game, base).setImageUrl(base + "img/game_" + g.id + ".png"));
        }
        return ok(ReplyParser.TYPE_GAME_LAUNCH, reply.build());
    }

    /**
     * The update check: the seed's code and version, and the package when there is an update (the
     * request, a SendProtos.SendRequest, names the device but not the app's version).
     */
    Reply update(String base) {
        UpdateProto.CheckResponse.Builder reply = UpdateProto.CheckResponse.newBuilder()
                .setStatus(UpdateProto.Status.newBuilder().setCode(store.updateCode))
                .setVersion(store.updateVersion).setMessage(store.updateMessage);
        if (store.updateCode != 0) {
            String apk = "files/app_" + store.updateVersion + ".apk";
            reply.setPackage(UpdateProto.Package.newBuilder().setUrl(base + apk).setMd5(FileMaker.md5(store.files.get(apk))));
        }
        return ok(ReplyParser.TYPE_UPDATE, reply.build());
    }
}
