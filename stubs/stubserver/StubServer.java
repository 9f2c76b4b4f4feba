/*
 * Stands for the app's own server (AppConstants.serverBaseUrl: /iface/..., /duiba/getUrl,
 * /share/getShareUrl, /upload/screenshot), which can't be had here. A small HTTP server on a
 * loopback port that keeps users, money, tasks and records in memory and computes every answer
 * from that state and the request. Ads and their tasks, and the amounts it pays, come from
 * stubs/stubserver/stubdata.json. It also serves the files its answers point to (generated APK
 * archives and PNG images, uploaded screenshots) and small pages for the credit mall, the share
 * link and the watching reward.
 *
 * A POST carries the request bean's JSON in the form field "data" (FORM_FIELD); the answer is the
 * response bean's JSON. The screenshot upload is multipart/form-data (fields uid, resId,
 * resVersion, taskId, phoneNumber and the file part).
 *
 * Start for a person: java stubserver.StubServer [port] (default 8080). In-process: new
 * StubServer().start(0), getBaseUrl(), setTime(millis) (tests that need another day or hour), stop().
 */
package stubserver;

import com.google.gson.Gson;
import com.selvenex.mkmoney.heromodule.bean.THeroListReq;
import com.selvenex.mkmoney.heromodule.bean.THeroListResp;
import com.selvenex.mkmoney.ui.bean.commonbean.TAdDetail;
import com.selvenex.mkmoney.ui.bean.commonbean.TAdResBase;
import com.selvenex.mkmoney.ui.bean.commonbean.TAdTaskBase;
import com.selvenex.mkmoney.ui.bean.commonbean.TUserInfo;
import com.selvenex.mkmoney.ui.bean.reqbean.TActivateUserReq;
import com.selvenex.mkmoney.ui.bean.reqbean.TConvertPointReq;
import com.selvenex.mkmoney.ui.bean.reqbean.TFeedbackReq;
import com.selvenex.mkmoney.ui.bean.reqbean.TGetAdDetailReq;
import com.selvenex.mkmoney.ui.bean.reqbean.TGetAdListReq;
import com.selvenex.mkmoney.ui.bean.reqbean.TGetDuibaUrlReq;
import com.selvenex.mkmoney.ui.bean.reqbean.TGetUserMoneyInfoReq;
import com.selvenex.mkmoney.ui.bean.reqbean.TMoneyRecordReq;
import com.selvenex.mkmoney.ui.bean.reqbean.TRegularUpdateReq;
import com.selvenex.mkmoney.ui.bean.reqbean.TResPacketReq;
import com.selvenex.mkmoney.ui.bean.reqbean.TSignInReq;
import com.selvenex.mkmoney.ui.bean.reqbean.TTaskCompleteReq;
import com.selvenex.mkmoney.ui.bean.reqbean.TUpdateReq;
import com.selvenex.mkmoney.ui.bean.reqbean.TUploadPkgReq;
import com.selvenex.mkmoney.ui.bean.reqbean.TUploadResourceActionReq;
import com.selvenex.mkmoney.ui.bean.reqbean.TUserDetailReq;
import com.selvenex.mkmoney.ui.bean.reqbean.TWithdrawMoneyReq;
import com.selvenex.mkmoney.ui.bean.rspbean.TActivateUserResp;
import com.selvenex.mkmoney.ui.bean.rspbean.TBaseResp;
import com.selvenex.mkmoney.ui.bean.rspbean.TConvertPointResp;
import com.selvenex.mkmoney.ui.bean.rspbean.TFeedbackResp;
import com.selvenex.mkmoney.ui.bean.rspbean.TGetAdDetailResp;
import com.selvenex.mkmoney.ui.bean.rspbean.TGetAdListResp;
import com.selvenex.mkmoney.ui.bean.rspbean.TGetDuibaUrlResp;
import com.selvenex.mkmoney.ui.bean.rspbean.TGetUserMoneyInfoResp;
import com.selvenex.mkmoney.ui.bean.rspbean.TMoneyRecordResp;
import com.selvenex.mkmoney.ui.bean.rspbean.TRedPacketResp;
import com.selvenex.mkmoney.ui.bean.rspbean.TRegularUpdateResp;
import com.selvenex.mkmoney.ui.bean.rspbean.TSignInResp;
import com.selvenex.mkmoney.ui.bean.rspbean.TTaskCompleteResp;
import com.selvenex.mkmoney.ui.bean.rspbean.TUpdateResp;
import com.selvenex.mkmoney.ui.bean.rspbean.TUserDetailResp;
import com.selvenex.mkmoney.ui.bean.rspbean.TWithdrawMoneyResp;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.springframework.util.FileCopyUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class StubServer {
    /** The form field that carries the request bean's JSON. */
    public static final String FORM_FIELD = "data";
    /** How long a red packet stays open after its start. */
    private static final long WINDOW = 5 * 60 * 1000L;
    /** Names of the payments that are not ad tasks (taskComplete resIds and others). */
    private static final Map<String, String> NAMES = new HashMap<>();
    static {
        NAMES.put("newUserReward", "新人红包");
        NAMES.put("watchingHtml", "观看奖励");
        NAMES.put("taskRP", "任务红包");
        NAMES.put("signInRP", "签到红包");
        NAMES.put("signIn", "签到奖励");
        NAMES.put("redPacket", "抢红包");
        NAMES.put("userDetail", "资料奖励");
        NAMES.put("convertPoint", "积分兑换");
        NAMES.put("hero", "英雄榜奖励");
        NAMES.put("withdraw", "支付宝提现");
    }

    private final Gson gson = new Gson();
    private final Data data;
    private final Map<String, U> users = new LinkedHashMap<>();
    private final Map<String, String> uidByCid = new HashMap<>();
    private final List<Rec> records = new ArrayList<>();
    private final List<byte[]> shots = new ArrayList<>();
    private final Set<Long> settledPeriods = new HashSet<>();
    private int nextUid = 100001;
    /** How far the server's clock is from the system clock (setTime). */
    private volatile long clockOffset;
    private HttpServer server;
    private String baseUrl;

    public StubServer() {
        this("stubs/stubserver/stubdata.json");
    }

    public StubServer(String dataPath) {
        try (Reader r = new InputStreamReader(new FileInputStream(dataPath), StandardCharsets.UTF_8)) {
            data = gson.fromJson(r, Data.class);
        } catch (IOException e) {
            throw new IllegalStateException("can't read " + dataPath, e);
        }
    }

    /** Binds 127.0.0.1 on the port (0 = a free one) and starts answering. */
    public StubServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        return this;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /** What the user of this uid has sent that no answer shows (feedback, package lists, action reports), as sent. */
    public synchronized List<Object> reports(String uid) {
        U u = users.get(uid);
        return u == null ? new ArrayList<>() : new ArrayList<>(u.reports);
    }

    /** Sets the server's clock to the millis; it runs on from there (System.currentTimeMillis() puts it back). */
    public void setTime(long millis) {
        clockOffset = millis - System.currentTimeMillis();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer s = new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server at " + s.getBaseUrl());
    }

    private synchronized void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> form = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), form);
        byte[] body = FileCopyUtils.copyToByteArray(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] file = null;
        String json;
        if (type != null && type.startsWith("multipart/form-data")) {
            file = parseMultipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), form);
            json = null;
        } else {
            String text = new String(body, StandardCharsets.UTF_8);
            if (text.startsWith("{")) {
                json = text;
            } else {
                parseForm(text, form);
                json = form.get(FORM_FIELD);
            }
        }
        Object out;
        try {
            out = answer(path, json == null ? "{}" : json, form, file, System.currentTimeMillis() + clockOffset);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (out == null) {
            send(ex, 404, "text/plain; charset=utf-8", new byte[0]);
        } else if (out instanceof byte[]) {
            send(ex, 200, path.endsWith(".apk") ? "application/vnd.android.package-archive"
                    : path.endsWith(".png") ? "image/png" : "image/jpeg", (byte[]) out);
        } else if (out instanceof String) {
            send(ex, 200, ((String) out).startsWith("<!DOCTYPE") ? "text/html; charset=utf-8"
                    : "text/plain; charset=utf-8", ((String) out).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object answer(String path, String json, Map<String, String> form, byte[] file, long now) throws IOException {
        if (path.startsWith("/files/")) {
            return file(path.substring("/files/".length()));
        }
        long today = day(now);
        Object out;
        switch (path) {
            case "/iface/activateUser": {
                TUserInfo info = gson.fromJson(json, TActivateUserReq.class).getUserInfo();
                String cid = info == null ? null : info.getCid();
                String uid = cid == null ? null : uidByCid.get(cid);
                if (uid == null) {
                    do {
                        uid = String.valueOf(nextUid++);
                    } while (users.containsKey(uid));
                    if (cid != null) {
                        uidByCid.put(cid, uid);
                    }
                }
                U u = user(uid);
                TActivateUserResp r = new TActivateUserResp();
                r.setUid(uid);
                r.setRewardMoney(count(u, "newUserReward", 0) == 0 ? data.newUserReward : 0);
                r.setUserMoney(moneyInfo(u, now));
                r.setRewardUploadInfo(count(u, "userDetail", 0) == 0 ? data.profileReward : 0);
                r.setRewardWatching(count(u, "watchingHtml", 0) == 0 ? data.watchingReward : 0);
                r.setLastUploadInfoTime(u.profile.getLastModyfyTime());
                r.setHtmlUrl(baseUrl + "/html/watch");
                out = r;
                break;
            }
            case "/iface/getAdList": {
                U u = user(gson.fromJson(json, TGetAdListReq.class).getUserInfo());
                List<TAdResBase> all = new ArrayList<>(), fresh = new ArrayList<>(), running = new ArrayList<>(),
                        done = new ArrayList<>(), missed = new ArrayList<>();
                for (TAdDetail ad : data.ads) {
                    TAdResBase b = gson.fromJson(gson.toJson(view(ad, u, now)), TAdResBase.class);
                    all.add(b);
                    int s = b.getAdStatus();
                    (s == 0 ? fresh : s == 2 ? done : s == -1 ? missed : running).add(b);
                }
                TGetAdListResp r = new TGetAdListResp();
                r.setAds(all);
                r.setNewRes(fresh);
                r.setRunningRes(running);
                r.setDoneRes(done);
                r.setMissRes(missed);
                r.setEarnedMsg(totals(0));
                r.setWithdrawMsg(totals(-1));
                r.setSignRPMsg(totals(1));
                out = r;
                break;
            }
            case "/iface/getAdDetail": {
                TGetAdDetailReq q = gson.fromJson(json, TGetAdDetailReq.class);
                TAdDetail ad = ad(q.getResId());
                if (ad == null) {
                    return null;
                }
                TGetAdDetailResp r = new TGetAdDetailResp();
                r.setAdDetail(view(ad, user(q.getUserInfo()), now));
                out = r;
                break;
            }
            case "/iface/taskComplete": {
                TTaskCompleteReq q = gson.fromJson(json, TTaskCompleteReq.class);
                U u = user(q.getUserInfo());
                String resId = q.getResId();
                TTaskCompleteResp r = new TTaskCompleteResp();
                r.setResId(resId);
                r.setResVersion(q.getResVersion());
                r.setTaskId(q.getTaskId());
                TAdDetail ad = ad(resId);
                if (ad == null) {
                    double price = q.getTaskPrice(), pay = 0;
                    if ("newUserReward".equals(resId) && count(u, resId, 0) == 0) {
                        // 关闭红包框时应用发来金额 0, 但同样按已领取记账并进入任务页
                        pay = data.newUserReward;
                    } else if ("watchingHtml".equals(resId) && count(u, resId, 0) == 0) {
                        pay = data.watchingReward;
                    } else if ("taskRP".equals(resId) && count(u, resId, 0) < taskCount(u)) {
                        pay = Math.max(data.minTaskRP, Math.min(price, data.maxTaskRP));
                    } else if ("signInRP".equals(resId) && u.signDay == today && data.signInRPDays.contains(u.signDays)
                            && count(u, resId, millis(today)) == 0) {
                        pay = Math.min(price, data.signInMaxMoney);
                    }
                    if (pay > 0) {
                        pay(u, resId, 0, 1, pay, null, now);
                        r.setTaskStatus(1);
                    }
                } else {
                    int i = taskIndex(ad, q.getTaskId());
                    if (i < 0) {
                        return null;
                    }
                    TAdTaskBase t = ad.getTasks().get(i);
                    if (q.isIns()) {
                        accept(u, ad, today);
                    } else if (statuses(ad, u, today)[i] == 2 && t.getTaskType() != 2) {
                        payTask(u, ad, t, now);
                    }
                    int[] st = statuses(ad, u, today);
                    r.setTaskStatus(st[i]);
                    r.setResStatus(adStatus(st, u.accepted.containsKey(resId)));
                }
                r.setUserMoney(moneyInfo(u, now));
                out = r;
                break;
            }
            case "/iface/getUserMoneyInfo":
                out = moneyInfo(user(gson.fromJson(json, TGetUserMoneyInfoReq.class).getUserInfo()), now);
                break;
            case "/iface/withdrawMoney": {
                TWithdrawMoneyReq q = gson.fromJson(json, TWithdrawMoneyReq.class);
                U u = user(q.getUserInfo());
                TWithdrawMoneyResp r = new TWithdrawMoneyResp();
                if (q.getMoney() <= 0 || q.getMoney() > moneyInfo(u, now).getMoney()) {
                    r.setReason(-1);
                } else {
                    pay(u, "withdraw", 0, -1, q.getMoney(), q.getAccount() == null ? null : "支付宝提现 " + q.getAccount(), now);
                }
                out = r;
                break;
            }
            case "/iface/convertPoint": {
                TConvertPointReq q = gson.fromJson(json, TConvertPointReq.class);
                U u = user(q.getUserInfo());
                double gained = r2(q.getPoint() / data.pointsPerYuan);
                if (gained > 0) {
                    pay(u, "convertPoint", q.getPlatformId(), 2, gained, null, now);
                }
                TConvertPointResp r = new TConvertPointResp();
                r.setGainedMoney(Math.max(gained, 0));
                r.setUserMoney(moneyInfo(u, now));
                out = r;
                break;
            }
            case "/iface/moneyRecord": {
                TMoneyRecordReq q = gson.fromJson(json, TMoneyRecordReq.class);
                U u = user(q.getUserInfo());
                List<TMoneyRecordResp.MoneyRecord> list = new ArrayList<>();
                for (int i = records.size() - 1; i >= 0; i--) {
                    Rec rec = records.get(i);
                    if (rec.uid.equals(u.uid) && (q.getReqType() == 1) == (rec.r.getType() == -1)) {
                        list.add(rec.r);
                    }
                }
                TMoneyRecordResp r = new TMoneyRecordResp();
                r.setRecords(list);
                out = r;
                break;
            }
            case "/iface/userDetail": {
                TUserDetailReq q = gson.fromJson(json, TUserDetailReq.class);
                U u = user(q.getUserInfo());
                TUserDetailResp p = u.profile;
                if (q.getReqType() == 1) {
                    p.setName(q.getName());
                    p.setBirthday(q.getBirthday());
                    p.setSex(q.getSex());
                    p.setFriendsNumber(q.getFriendsNumber());
                    p.setNickName(q.getNickName());
                    p.setMobileNumber(q.getMobileNumber());
                    p.setCareer(q.getCareer());
                    p.setLastModyfyTime(now);
                    if (q.getReward() > 0 && count(u, "userDetail", 0) == 0) {
                        pay(u, "userDetail", 0, 1, data.profileReward, null, now);
                    }
                }
                out = p;
                break;
            }
            case "/iface/signIn": {
                TSignInReq q = gson.fromJson(json, TSignInReq.class);
                U u = user(q.getUserInfo());
                boolean signed = u.signDay == today;
                int day = signed ? u.signDays : u.signDay == today - 1 ? u.signDays % data.maxSignInDay + 1 : 1;
                if (q.getReqType() == 1 && !signed) {
                    u.signDays = day;
                    u.signDay = today;
                    signed = true;
                    // 红包日当天的钱在分享后由 signInRP 发放
                    if (!data.signInRPDays.contains(day)) {
                        pay(u, "signIn", day, 3, data.signInMoney, null, now);
                    }
                }
                TSignInResp r = new TSignInResp();
                r.setIsSigned(signed ? 1 : 0);
                r.setDay(day);
                r.setMoney(data.signInMoney);
                r.setMaxMoney(data.signInMaxMoney);
                r.setMsg("已连续签到" + day + "天");
                r.setDaysRP(data.signInRPDays);
                r.setAd(suggest(u, now));
                r.setShareUrl(shareUrl(u.uid));
                r.setMaxSignInDay(data.maxSignInDay);
                out = r;
                break;
            }
            case "/iface/redPacket": {
                TResPacketReq q = gson.fromJson(json, TResPacketReq.class);
                U u = user(q.getUserInfo());
                long period = data.redPacketPeriodMinutes * 60000L, start = now / period * period;
                boolean open = now - start < WINDOW;
                TRedPacketResp r = new TRedPacketResp();
                r.setNextTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(open ? start : start + period)));
                if (q.getReqType() == 1 && open && count(u, "redPacket", start) == 0) {
                    pay(u, "redPacket", 0, 1, data.redPacketMoney, null, now);
                    r.setResult(1);
                    r.setMoney(data.redPacketMoney);
                    r.setShareMsg(shareUrl(u.uid));
                    TAdResBase ad = suggest(u, now);
                    if (ad != null) {
                        r.setResId(ad.getResId());
                        r.setResVersion(ad.getResVersion());
                    }
                }
                out = r;
                break;
            }
            case "/iface/regularUpdate": {
                U u = user(gson.fromJson(json, TRegularUpdateReq.class).getUserInfo());
                // 审核: 截图任务和提现在此时通过, 并留下推送
                for (TAdDetail ad : data.ads) {
                    for (TAdTaskBase t : ad.getTasks()) {
                        if (u.shots.containsKey(key(ad, t)) && !paid(u, ad, t)) {
                            payTask(u, ad, t, now);
                            push(u, 2, ad.getTitle() + " 截图审核成功, 获得￥" + t.getTaskPrice());
                        }
                    }
                }
                for (Rec rec : records) {
                    if (rec.uid.equals(u.uid) && rec.r.getType() == -1 && rec.r.getStatus() == 0) {
                        rec.r.setStatus(1);
                        push(u, 4, "提现成功 ￥" + rec.r.getMoney());
                    }
                }
                TRegularUpdateResp r = new TRegularUpdateResp();
                Map<String, Object> configs = new HashMap<>();
                configs.put("minTaskRP", data.minTaskRP);
                configs.put("maxTaskRP", data.maxTaskRP);
                r.setConfigs(configs);
                r.setModuleFeatures(data.moduleFeatures);
                r.setPushes(new ArrayList<>(u.pushes));
                u.pushes.clear();
                out = r;
                break;
            }
            case "/iface/checkUpdate": {
                TUserInfo info = gson.fromJson(json, TUpdateReq.class).getUserInfo();
                String vs = info == null || info.getVs() == null ? "" : info.getVs();
                int code;
                try {
                    code = Integer.parseInt(vs.substring(vs.lastIndexOf('_') + 1));
                } catch (NumberFormatException e) {
                    code = 0;
                }
                TUpdateResp r = new TUpdateResp();
                if (code < data.updateVersionCode) {
                    r.setHasUpdate(1);
                    r.setUrl(baseUrl + "/files/apk/app.apk");
                    r.setUpdateMsg(data.updateMsg);
                }
                out = r;
                break;
            }
            case "/iface/heroList": {
                THeroListReq q = gson.fromJson(json, THeroListReq.class);
                out = heroes(user(q.getUserInfo()), q, now);
                break;
            }
            case "/iface/feedback": {
                TFeedbackReq q = gson.fromJson(json, TFeedbackReq.class);
                user(q.getUserInfo()).reports.add(q);
                out = new TFeedbackResp();
                break;
            }
            case "/iface/uploadPkg": {
                TUploadPkgReq q = gson.fromJson(json, TUploadPkgReq.class);
                user(q.getUserInfo()).reports.add(q);
                out = new TBaseResp();
                break;
            }
            case "/iface/uploadResourceAction": {
                TUploadResourceActionReq q = gson.fromJson(json, TUploadResourceActionReq.class);
                user(q.getUserInfo()).reports.add(q);
                out = new TBaseResp();
                break;
            }
            case "/duiba/getUrl": {
                TGetDuibaUrlReq q = gson.fromJson(json, TGetDuibaUrlReq.class);
                U u = user(q.getUserInfo());
                TGetDuibaUrlResp r = new TGetDuibaUrlResp();
                r.setUrl(baseUrl + "/duiba/mall?uid=" + u.uid + (q.getRedirect() == null || q.getRedirect().isEmpty()
                        ? "" : "&redirect=" + URLEncoder.encode(q.getRedirect(), "UTF-8")));
                out = r;
                break;
            }
            case "/duiba/mall": {
                U u = users.get(form.get("uid"));
                if (u == null) {
                    return page("积分商城", "<p>未登录</p>");
                }
                double money = moneyInfo(u, now).getMoney();
                // 兑换码由用户和余额算出; 按钮经 window.creditBridge 交给应用复制
                String code = "DB" + u.uid + "-" + Math.round(money * 100);
                return page("积分商城", "<p>" + name(u) + " 可用余额 ￥" + money + "</p><p>兑换码 " + code
                        + "</p><button onclick=\"window.creditBridge.copyCode('" + code + "')\">复制兑换码</button>");
            }
            case "/share/getShareUrl":
                return shareUrl(form.get("uid"));
            case "/share/page":
                return page("动动手指，月入千元！", "<p>推荐给你一个在手机上能赚钱的app</p><a href=\"" + baseUrl
                        + "/files/apk/app.apk\">下载</a>");
            case "/html/watch":
                return page("看一看", "<p>看完回到应用领取￥" + data.watchingReward + "</p>");
            case "/upload/screenshot": {
                U u = users.get(form.get("uid"));
                TAdDetail ad = ad(form.get("resId"));
                int i = ad == null ? -1 : taskIndex(ad, Integer.parseInt(form.get("taskId")));
                if (u == null || i < 0 || file == null || statuses(ad, u, today)[i] != 2) {
                    return null;
                }
                shots.add(file);
                u.shots.put(key(ad, ad.getTasks().get(i)), baseUrl + "/files/shot/" + shots.size() + ".jpg");
                accept(u, ad, today);
                out = new TBaseResp();
                break;
            }
            default:
                return null;
        }
        if (out instanceof TBaseResp) {
            ((TBaseResp) out).setTimeMillis(now);
        }
        return out;
    }

    /** 英雄榜: 本周(周一起)的收益排名, 点赞; 上周前几名领奖, 在上周结束后第一次请求时发放. */
    private THeroListResp heroes(U u, THeroListReq q, long now) {
        LocalDate today = Instant.ofEpochMilli(now).atZone(ZoneId.systemDefault()).toLocalDate();
        LocalDate monday = today.minusDays(today.getDayOfWeek().getValue() - 1);
        long from = millis(monday.toEpochDay()), to = millis(monday.toEpochDay() + 7), last = millis(monday.toEpochDay() - 7);
        String likeKey = from + ":";
        if (q.getReqType() == 1 && users.containsKey(q.getLikedUid())) {
            users.get(q.getLikedUid()).likedBy.add(likeKey + u.uid);
        }
        List<U> current = rank(from, to), before = rank(from, millis(today.toEpochDay())), lastRank = rank(last, from);
        List<THeroListResp.Hero> list = new ArrayList<>(), lastList = new ArrayList<>();
        for (int i = 0; i < current.size() && i < 20 && value(current.get(i), from, to) > 0; i++) {
            U h = current.get(i);
            list.add(hero(h, i + 1, value(h, from, to), change(before.indexOf(h), i),
                    h.likedBy.contains(likeKey + u.uid) ? 1 : 0, 0));
        }
        for (int i = 0; i < lastRank.size() && i < data.heroAwards.size() && value(lastRank.get(i), last, from) > 0; i++) {
            U h = lastRank.get(i);
            lastList.add(hero(h, i + 1, value(h, last, from), 0, 0, data.heroAwards.get(i)));
            if (!settledPeriods.contains(last)) {
                pay(h, "hero", 0, 4, data.heroAwards.get(i), null, now);
            }
        }
        settledPeriods.add(last);
        THeroListResp r = new THeroListResp();
        r.setHeroList(list);
        r.setLastHeroes(lastList);
        r.setHeroValue(value(u, from, to));
        r.setPosition(current.indexOf(u) + 1);
        r.setChanges(change(before.indexOf(u), current.indexOf(u)));
        int likes = 0;
        for (String k : u.likedBy) {
            likes += k.startsWith(likeKey) ? 1 : 0;
        }
        r.setLikes(likes);
        r.setPeriod(monday + " 至 " + monday.plusDays(6));
        return r;
    }

    private THeroListResp.Hero hero(U h, int position, double value, int changes, int like, int award) {
        THeroListResp.Hero x = new THeroListResp.Hero();
        x.setUid(h.uid);
        x.setNickName(h.profile.getNickName());
        x.setPosition(position);
        x.setHeroValue(value);
        x.setChanges(changes);
        x.setLike(like);
        x.setAwardMoney(award);
        return x;
    }

    private static int change(int before, int after) {
        return after < before ? 1 : after > before ? 2 : 0;
    }

    /** All users, highest earnings in [from, to) first. */
    private List<U> rank(long from, long to) {
        List<U> list = new ArrayList<>(users.values());
        Collections.sort(list, (a, b) -> {
            int c = Double.compare(value(b, from, to), value(a, from, to));
            return c != 0 ? c : a.uid.compareTo(b.uid);
        });
        return list;
    }

    /** Earnings in [from, to), hero awards left out. */
    private double value(U u, long from, long to) {
        double sum = 0;
        for (Rec rec : records) {
            if (rec.uid.equals(u.uid) && rec.r.getType() >= 0 && rec.r.getType() != 4 && rec.time >= from && rec.time < to) {
                sum += rec.r.getMoney();
            }
        }
        return r2(sum);
    }

    /**
     * Each task's status for this user: 1 paid, 3 screenshot in review, else the first open task is
     * due on the day the user took the ad plus its taskday - 1: 2 on that day, 0 before, -1 after
     * (and every later task -1 with it); later tasks 0.
     */
    private int[] statuses(TAdDetail ad, U u, long today) {
        List<TAdTaskBase> tasks = ad.getTasks();
        int[] st = new int[tasks.size()];
        Long taken = u.accepted.get(ad.getResId());
        int open = 0;
        for (int i = 0; i < st.length; i++) {
            TAdTaskBase t = tasks.get(i);
            if (paid(u, ad, t)) {
                st[i] = 1;
            } else if (u.shots.containsKey(key(ad, t))) {
                st[i] = 3;
            } else if (open != 0) {
                st[i] = open == -1 ? -1 : 0;
            } else {
                long due = taken == null ? today : taken + Math.max(t.getTaskday(), 1) - 1;
                st[i] = today < due ? 0 : today == due ? 2 : -1;
                open = st[i] == -1 ? -1 : 1;
            }
        }
        return st;
    }

    /** -1 missed, 2 done, 0 not taken, 1 running with a task due today, 3 running and waiting. */
    private static int adStatus(int[] st, boolean taken) {
        boolean done = true, due = false;
        for (int s : st) {
            if (s == -1) {
                return -1;
            }
            done &= s == 1;
            due |= s == 2;
        }
        return done ? 2 : !taken ? 0 : due ? 1 : 3;
    }

    /** The ad as this user sees it, with the server's URLs filled in. */
    private TAdDetail view(TAdDetail ad, U u, long now) {
        TAdDetail v = gson.fromJson(gson.toJson(ad), TAdDetail.class);
        int[] st = statuses(ad, u, day(now));
        double earn = 0;
        for (int i = 0; i < st.length; i++) {
            TAdTaskBase t = v.getTasks().get(i);
            t.setTaskStatus(st[i]);
            t.setScreenShot(u.shots.get(key(ad, t)));
            earn += t.getTaskPrice();
        }
        int received = 0;
        for (U o : users.values()) {
            received += o.accepted.containsKey(ad.getResId()) ? 1 : 0;
        }
        v.setReceived(received);
        v.setRemain(ad.getRemain() - received);
        v.setUserEarn(r2(earn));
        v.setAdStatus(adStatus(st, u.accepted.containsKey(ad.getResId())));
        v.setIcon(baseUrl + "/files/icon/" + ad.getResId() + ".png");
        v.setDownload(baseUrl + "/files/apk/" + ad.getResId() + ".apk");
        v.setImgUrls(Arrays.asList(baseUrl + "/files/img/" + ad.getResId() + "_1.png",
                baseUrl + "/files/img/" + ad.getResId() + "_2.png"));
        return v;
    }

    /** The ad to point the user at: the first one not taken, else the first running one. */
    private TAdResBase suggest(U u, long now) {
        TAdDetail pick = null;
        for (TAdDetail ad : data.ads) {
            TAdDetail v = view(ad, u, now);
            if (v.getAdStatus() == 0) {
                pick = v;
                break;
            }
            if (pick == null && (v.getAdStatus() == 1 || v.getAdStatus() == 3)) {
                pick = v;
            }
        }
        return pick == null ? null : gson.fromJson(gson.toJson(pick), TAdResBase.class);
    }

    private TGetUserMoneyInfoResp moneyInfo(U u, long now) {
        double earned = 0, withdrawn = 0, missed = 0, await = 0;
        for (Rec rec : records) {
            if (rec.uid.equals(u.uid)) {
                if (rec.r.getType() == -1) {
                    withdrawn += rec.r.getMoney();
                } else {
                    earned += rec.r.getMoney();
                }
            }
        }
        for (TAdDetail ad : data.ads) {
            int[] st = statuses(ad, u, day(now));
            boolean taken = u.accepted.containsKey(ad.getResId());
            for (int i = 0; i < st.length; i++) {
                double price = ad.getTasks().get(i).getTaskPrice();
                missed += st[i] == -1 ? price : 0;
                await += taken && st[i] != -1 && st[i] != 1 ? price : 0;
            }
        }
        TGetUserMoneyInfoResp r = new TGetUserMoneyInfoResp();
        r.setEarnedTotal(r2(earned));
        r.setWithdrawed(r2(withdrawn));
        r.setMoney(r2(earned - withdrawn));
        r.setMissed(r2(missed));
        r.setAwait(r2(await));
        r.setTimeMillis(now);
        return r;
    }

    /** name -> total of every user's records of this type, for the home page's marquee. */
    private Map<String, String> totals(int type) {
        Map<String, Double> sums = new LinkedHashMap<>();
        for (Rec rec : records) {
            if (rec.r.getType() == type) {
                String n = name(users.get(rec.uid));
                sums.put(n, (sums.containsKey(n) ? sums.get(n) : 0) + rec.r.getMoney());
            }
        }
        Map<String, String> out = new LinkedHashMap<>();
        for (Map.Entry<String, Double> e : sums.entrySet()) {
            out.put(e.getKey(), String.format("%.2f", e.getValue()));
        }
        return out;
    }

    private void payTask(U u, TAdDetail ad, TAdTaskBase t, long now) {
        Rec rec = pay(u, ad.getResId(), t.getTaskId(), 0, t.getTaskPrice(), ad.getTitle(), now);
        rec.r.setIconUrl(baseUrl + "/files/icon/" + ad.getResId() + ".png");
        accept(u, ad, day(now));
    }

    private Rec pay(U u, String resId, int taskId, int type, double money, String name, long now) {
        Rec rec = new Rec();
        rec.uid = u.uid;
        rec.resId = resId;
        rec.taskId = taskId;
        rec.time = now;
        rec.r.setType(type);
        rec.r.setMoney(r2(money));
        rec.r.setName(name != null ? name : NAMES.get(resId));
        records.add(rec);
        return rec;
    }

    private static void accept(U u, TAdDetail ad, long today) {
        if (!u.accepted.containsKey(ad.getResId())) {
            u.accepted.put(ad.getResId(), today);
        }
    }

    private boolean paid(U u, TAdDetail ad, TAdTaskBase t) {
        for (Rec rec : records) {
            if (rec.uid.equals(u.uid) && rec.r.getType() == 0 && rec.resId.equals(ad.getResId()) && rec.taskId == t.getTaskId()) {
                return true;
            }
        }
        return false;
    }

    /** The user's records of this resId since the time. */
    private int count(U u, String resId, long since) {
        int n = 0;
        for (Rec rec : records) {
            n += rec.uid.equals(u.uid) && rec.resId.equals(resId) && rec.time >= since ? 1 : 0;
        }
        return n;
    }

    /** The user's paid ad tasks. */
    private int taskCount(U u) {
        int n = 0;
        for (Rec rec : records) {
            n += rec.uid.equals(u.uid) && rec.r.getType() == 0 ? 1 : 0;
        }
        return n;
    }

    private static void push(U u, int type, String msg) {
        TRegularUpdateResp.PushMsg p = new TRegularUpdateResp.PushMsg();
        p.setPushType(type);
        p.setMsg(msg);
        u.pushes.add(p);
    }

    private TAdDetail ad(String resId) {
        for (TAdDetail ad : data.ads) {
            if (ad.getResId().equals(resId)) {
                return ad;
            }
        }
        return null;
    }

    private static int taskIndex(TAdDetail ad, int taskId) {
        for (int i = 0; i < ad.getTasks().size(); i++) {
            if (ad.getTasks().get(i).getTaskId() == taskId) {
                return i;
            }
        }
        return -1;
    }

    private static String key(TAdDetail ad, TAdTaskBase t) {
        return ad.getResId() + "#" + t.getTaskId();
    }

    private U user(TUserInfo info) {
        return user(info == null || info.getUid() == null ? "" : info.getUid());
    }

    /** The user of this uid, made on first sight (a uid the server has not given out yet). */
    private U user(String uid) {
        U u = users.get(uid);
        if (u == null) {
            u = new U(uid);
            users.put(uid, u);
        }
        return u;
    }

    private static String name(U u) {
        String nick = u.profile.getNickName();
        return nick == null || nick.isEmpty() ? u.uid : nick;
    }

    private String shareUrl(String uid) {
        return baseUrl + "/share/page" + (uid == null ? "" : "?uid=" + uid);
    }

    /** Day number (days since 1970-01-01) in the server's time zone. */
    private static long day(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate().toEpochDay();
    }

    /** Start of the day number, in millis. */
    private static long millis(long day) {
        return LocalDate.ofEpochDay(day).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static double r2(double x) {
        return Math.round(x * 100) / 100.0;
    }

    /** Files the answers point to: icon/, img/ (generated PNG), apk/ (generated archive), shot/ (uploaded). */
    private byte[] file(String name) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        if (name.startsWith("shot/")) {
            int n = Integer.parseInt(name.replaceAll("\\D", ""));
            return n >= 1 && n <= shots.size() ? shots.get(n - 1) : null;
        } else if (name.endsWith(".png")) {
            int color = name.hashCode() | 0xFF404040;
            BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 96; x++) {
                for (int y = 0; y < 96; y++) {
                    img.setRGB(x, y, x > 24 && x < 72 && y > 24 && y < 72 ? 0xFFFFFF : color);
                }
            }
            ImageIO.write(img, "png", o);
        } else if (name.startsWith("apk/") && name.endsWith(".apk")) {
            // A stand-in archive naming the package; not installable.
            String resId = name.substring(4, name.length() - 4);
            TAdDetail ad = ad(resId);
            if (ad == null && !resId.equals("app")) {
                return null;
            }
            try (ZipOutputStream zip = new ZipOutputStream(o)) {
                zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
                zip.write("Manifest-Version: 1.0\r\nCreated-By: stubserver\r\n\r\n".getBytes(StandardCharsets.UTF_8));
                zip.putNextEntry(new ZipEntry("assets/package.txt"));
                zip.write((ad == null ? "com.selvenex.mkmoney " + data.updateVersionCode
                        : ad.getPackageName() + " " + ad.getResVersion()).getBytes(StandardCharsets.UTF_8));
            }
        } else {
            return null;
        }
        return o.toByteArray();
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    private static void parseForm(String text, Map<String, String> form) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String kv : text.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                form.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
    }

    /** Puts the text parts into form and returns the file part's bytes. */
    private static byte[] parseMultipart(byte[] body, String boundary, Map<String, String> form) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        byte[] file = null;
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher m = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
            if (!m.find()) {
                continue;
            }
            String value = part.substring(h + 4);
            value = value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value;
            if (part.substring(0, h).contains("filename=")) {
                file = value.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                form.put(m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** What stubdata.json holds. */
    private static class Data {
        List<TAdDetail> ads;
        double newUserReward, watchingReward, profileReward, minTaskRP, maxTaskRP, signInMoney, signInMaxMoney,
                redPacketMoney;
        Map<Integer, Integer> moduleFeatures;
        List<Integer> signInRPDays, heroAwards;
        int maxSignInDay, redPacketPeriodMinutes, pointsPerYuan, updateVersionCode;
        String updateMsg;
    }

    /** A user as the server keeps it. */
    private static class U {
        final String uid;
        final TUserDetailResp profile = new TUserDetailResp();
        /** resId -> the day the user took the ad */
        final Map<String, Long> accepted = new HashMap<>();
        /** resId#taskId -> URL of the uploaded screenshot */
        final Map<String, String> shots = new HashMap<>();
        final List<TRegularUpdateResp.PushMsg> pushes = new ArrayList<>();
        /** week start + ":" + uid of each user who liked this one */
        final Set<String> likedBy = new HashSet<>();
        /** feedback, package lists and action reports, as sent */
        final List<Object> reports = new ArrayList<>();
        int signDays;
        long signDay = Long.MIN_VALUE;

        U(String uid) {
            this.uid = uid;
        }
    }

    /** One money record: earnings (type 0..4) or a withdrawal (type -1, with its status). */
    private static class Rec {
        String uid, resId;
        int taskId;
        long time;
        final TMoneyRecordResp.MoneyRecord r = new TMoneyRecordResp.MoneyRecord();
    }
}
