/*
 * Runs GsonRequest through real Volley queues against the test server. The first test sends two
 * requests through NetClient with one listener that files each result under its request code, then
 * waits for both. A JSON answer turns into a TGetDuibaUrlResp and a plain-text answer into a
 * ParseError. The second test builds a GsonRequest directly with its cache flag true. It checks
 * that the raw answer was written to the cache directory under the MD5 hex of the request's cache
 * key.
 */
package org.mirevo.net;

import android.app.Application;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.selvenex.mkmoney.Probe;
import com.selvenex.mkmoney.ui.bean.commonbean.TUserInfo;
import com.selvenex.mkmoney.ui.bean.reqbean.TGetDuibaUrlReq;
import com.selvenex.mkmoney.ui.bean.rspbean.TGetDuibaUrlResp;
import com.selvenex.mkmoney.ui.global.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mirevo.net.resp.ResponseMarker;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** GsonRequest on real Volley against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class GsonRequestTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The credit-mall request: its answer is computed from the posted uid and redirect. */
    private static String mallRequest(String uid) {
        // Callers pass a uid made from nanoTime, so an answer's URL can only match its own
        // request.
        TUserInfo info = new TUserInfo();
        info.setUid(uid);
        TGetDuibaUrlReq req = new TGetDuibaUrlReq();
        req.setUserInfo(info);
        req.setRedirect("/item?id=7");
        return new Gson().toJson(req);
    }

    @Test
    public void postsParamsParsesAnswerAndTurnsBadJsonIntoParseError() {
        // Successes and errors go into the same map, so got.size() counts finished requests
        // whatever their outcome.
        final Map<Integer, Object> got = new HashMap<>();
        NetClient.ResponseListener listener = new NetClient.ResponseListener() {
            @Override
            public void onSuccess(int requestCode, ResponseMarker response) {
                got.put(requestCode, response);
            }

            @Override
            public void onError(int requestCode, VolleyError error) {
                got.put(requestCode, error);
            }
        };
        String uid = "g" + System.nanoTime();
        NetClient.getInstance(app).request(AppConstants.duibaUrl, mallRequest(uid), 7001,
                TGetDuibaUrlResp.class, listener, false);
        // /share/getShareUrl answers the link as plain text
        NetClient.getInstance(app).request(AppConstants.shareUrl, mallRequest(uid), 7002,
                TGetDuibaUrlResp.class, listener, false);
        // Both requests must finish before either is checked.
        Probe.until(() -> got.size() == 2);

        // String.valueOf as the message shows what did arrive if the check fails.
        assertTrue(String.valueOf(got.get(7001)), got.get(7001) instanceof TGetDuibaUrlResp);
        // The redirect /item?id=7 comes back URL-encoded: / becomes %2F, ? becomes %3F and =
        // becomes %3D.
        assertTrue(((TGetDuibaUrlResp) got.get(7001)).getUrl().endsWith("?uid=" + uid + "&redirect=%2Fitem%3Fid%3D7"));
        assertTrue(String.valueOf(got.get(7002)), got.get(7002) instanceof ParseError);
    }

    @Test
    public void keepsRawAnswerUnderMd5OfCacheKeyWhenAsked() throws Exception {
        final TGetDuibaUrlResp[] got = new TGetDuibaUrlResp[1];
        Map<String, String> params = Collections.singletonMap("data", mallRequest("g" + System.nanoTime()));
        // The error listener throws, so a failed request shows up as an AssertionError rather than
        // as a silent wait.
        GsonRequest<TGetDuibaUrlResp> request = new GsonRequest<TGetDuibaUrlResp>(Request.Method.POST,
                AppConstants.duibaUrl, params, TGetDuibaUrlResp.class, r -> got[0] = r,
                e -> { throw new AssertionError(e); }, true, app);
        // A plain Volley queue runs the request without NetClient in between.
        Volley.newRequestQueue(app).add(request);
        Probe.until(() -> got[0] != null);

        // %032x pads the digest to 32 hex digits; BigInteger drops leading zeros, so without the
        // padding a digest starting with 0 would name a different file.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest(request.getCacheKey().getBytes(StandardCharsets.UTF_8))));
        byte[] raw = Files.readAllBytes(new File(app.getCacheDir(), md5).toPath());
        // The cached bytes parse to the same url and time as the delivered answer, which shows the
        // raw text was kept unchanged.
        TGetDuibaUrlResp kept = new Gson().fromJson(new String(raw, StandardCharsets.UTF_8), TGetDuibaUrlResp.class);
        assertEquals(got[0].getUrl(), kept.getUrl());
        assertEquals(got[0].getTimeMillis(), kept.getTimeMillis());
    }
}
