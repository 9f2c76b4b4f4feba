/*
 * Builds its screen in code, without a layout file: a 48 dp title bar with a back label and the
 * page title sits over a WebView that fills the rest. The page loads the url extra and keeps
 * following links inside the same WebView. Finished pages and script bridge calls are reported to
 * the static callback. Back presses walk the WebView history before closing the activity.
 */
package com.selvenex.mkmoney.duiba;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvenex.mkmoney.ui.utils.DensityUtil;

/**
 * 积分商城：WebView 打开 extra "url"，标题栏颜色取 extra "navColor"，标题文字颜色取 "titleColor"。
 * 页面的事件交给静态的 callback：
 * - 每个页面加载完成时 onPageUrl；
 * - 页面脚本调用 window.creditBridge.copyCode(code) 时 onCopyCode（复制券码），
 *   credits(credits) 时 onCredits，share(url, thumbnail, title, subtitle) 时 onShare。
 *   脚本接口在后台线程被调用，回调都转到主线程。
 */
public class CreditActivity extends Activity {
    /**
     * Static, so every instance shares it; it must be set before the page fires events, and while
     * it is null each event is dropped.
     */
    public static Callback callback;

    private WebView webView;
    private TextView titleView;

    public interface Callback {
        void onShare(WebView webView, String url, String thumbnail, String title, String subtitle);

        void onPageUrl(WebView webView, String url);

        void onCredits(WebView webView, String credits);

        void onCopyCode(WebView webView, String code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        // Both colors are optional; when given they go through Color.parseColor, which throws
        // IllegalArgumentException for a string it cannot parse, such as a hex value without its
        // leading #.
        String navColor = getIntent().getStringExtra("navColor");
        String titleColor = getIntent().getStringExtra("titleColor");

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        // 标题栏：左边返回，中间页面标题
        RelativeLayout titleBar = new RelativeLayout(this);
        int padding = DensityUtil.dip2px(this, 15);
        TextView backView = new TextView(this);
        backView.setText("返回");
        backView.setGravity(Gravity.CENTER_VERTICAL);
        backView.setPadding(padding, 0, padding, 0);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The back label fills the bar height so the whole left strip takes the click, and
        // finish() closes the activity whatever the WebView history holds, unlike the system back
        // key.
        titleBar.addView(backView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleView = new TextView(this);
        titleView.setTextSize(18);
        titleView.setSingleLine(true);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centered in the whole bar rather than in the space beside the back label.
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBar.addView(titleView, titleParams);
        if (navColor != null) {
            titleBar.setBackgroundColor(Color.parseColor(navColor));
        }
        if (titleColor != null) {
            backView.setTextColor(Color.parseColor(titleColor));
            titleView.setTextColor(Color.parseColor(titleColor));
        }
        layout.addView(titleBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 48)));

        webView = new WebView(this);
        // JavaScript must be on for page scripts to reach window.creditBridge; the bridge is added
        // before the first load so it exists when those scripts run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new CreditBridge(), "creditBridge");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link the page follows loads in this WebView; returning true tells the
                // WebView the app handled the navigation itself instead of leaving it to default
                // handling.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs on the main thread after a page finishes loading and hands that page's url
                // to the callback.
                if (callback != null) {
                    callback.onPageUrl(view, url);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The title bar follows the document title of whichever page is current.
                titleView.setText(title);
            }
        });
        // Height 0 with weight 1 gives the WebView all the height left under the fixed title bar.
        layout.addView(webView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);

        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back first steps through pages visited inside the WebView; only when no history remains
        // does the activity close.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 页面脚本可调用的接口（window.creditBridge）
     */
    class CreditBridge {
        /**
         * Each bridge method only moves its arguments to the main thread; callback is read when
         * the Runnable runs, so the callback in place at that moment is the one used.
         */
        @JavascriptInterface
        public void copyCode(final String code) {
            // The code string is passed through unchanged; copying it is left to onCopyCode.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onCopyCode(webView, code);
                    }
                }
            });
        }

        @JavascriptInterface
        public void credits(final String credits) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onCredits(webView, credits);
                    }
                }
            });
        }

        @JavascriptInterface
        public void share(final String url, final String thumbnail, final String title, final String subtitle) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onShare(webView, url, thumbnail, title, subtitle);
                    }
                }
            });
        }
    }
}
