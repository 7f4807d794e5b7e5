/*
 * Hosts a web page from the "url" extra inside a WebView that has pull-to-refresh, fullscreen
 * video, a JavaScript bridge and a toolbar title that follows the page. onCreate wires the clients
 * and bridge, adds the app user agent and, for the app's own hosts, a bearer-style Authorization
 * header, then loads the page. For an invitation-card URL, the finished page is captured to a
 * bitmap after a delay and shown with two share buttons; any share outcome finishes the activity.
 * A login link shows a wait dialog, and a later login event (code 1) dismisses it and reloads with
 * fresh credentials.
 */
package com.norlatra.video.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.logger.core.Logger;
import com.norlatra.common.bar.BarHide;
import com.norlatra.common.util.APILevel;
import com.norlatra.common.util.StringUtils;
import com.norlatra.common.util.Utils;
import com.norlatra.common.util.ViewUtils;
import com.norlatra.router.Router;
import com.norlatra.video.R;
import com.norlatra.video.app.MyApplication;
import com.norlatra.video.app.account.AccountManager;
import com.norlatra.video.app.account.ShareHelper;
import com.norlatra.video.app.share.ShareCallback;
import com.norlatra.video.event.Event;
import com.norlatra.video.model.api.interceptor.CommonParamsInterceptor;
import com.norlatra.video.model.bridge.JsBridge;
import com.norlatra.video.util.AppHelper;
import com.norlatra.video.util.DialogHelper;
import com.norlatra.video.ui.view.webview.AdvancedWebView;
import com.norlatra.video.ui.view.webview.VideoChromeClient;
import com.norlatra.video.ui.view.webview.WebCookieHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends CameraPermissionActivity implements SwipeRefreshLayout.OnRefreshListener, AdvancedWebView.Listener {

  @BindView(R.id.webview)
  AdvancedWebView mWebview;
  @BindView(R.id.swipeLayout)
  SwipeRefreshLayout mSwipeRefreshLayout;
  @BindView(R.id.share_text)
  AppCompatTextView mShareText;
  @BindView(R.id.share_wechat_layout)
  LinearLayout mShareWechatLayout;
  @BindView(R.id.share_wechat_moments_layout)
  LinearLayout mShareWechatMomentsLayout;
  @BindView(R.id.videoLayout)
  FrameLayout mVideoLayout;
  @BindView(R.id.share_layout)
  RelativeLayout mShareLayout;
  /**
   * Created in onCreate and exposed to page scripts; its listener is cleared in onDestroy so late
   * script calls no longer reach this activity.
   */
  private JsBridge jsBridge;
  /**
   * Set only when the start URL has the invitation-card prefix; it drives text zoom, loading
   * dismissal on resume and the delayed capture.
   */
  private boolean isInvitationCard = false;
  /**
   * Captured page image used by share(); it stays null until shareRunnable runs or a share button
   * forces a capture.
   */
  private Bitmap shareBitmap;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final Intent intent = getIntent();
    // Without an intent or a non-blank "url" extra there is nothing to show, so the activity
    // closes before any layout is set.
    if (intent == null) {
      finish();
      return;
    }
    final String webUrl = intent.getStringExtra("url");
    if (StringUtils.isTrimEmpty(webUrl)) {
      finish();
    } else {
      if (webUrl.startsWith("https://www.shortvideo.example/invitation_card/")) {
        isInvitationCard = true;
        // Whole-document drawing must be switched on before any WebView is created, so it happens
        // before setContentView inflates one; captureWebView needs it to draw content beyond the
        // visible area.
        if (APILevel.requireLollipop()) {
          WebView.enableSlowWholeDocumentDraw();
        }
      }
      setContentView(R.layout.activity_web);
      setupToolbar(new View.OnClickListener() {
        @Override public void onClick(View v) {
          onBackPressed();
        }
      });
      // The share panel stays hidden until shareRunnable reveals it for invitation cards.
      ViewUtils.setGone(mShareLayout, true);
      mSwipeRefreshLayout.setOnRefreshListener(this);
      mSwipeRefreshLayout.setColorSchemeColors(Utils.getResources().getColor(R.color.colorPrimaryDark));
      jsBridge = new JsBridge(mWebview);
      jsBridge.setListener(jsListener);
      // Page scripts reach the bridge through the global name "CallAndroid"; its messages arrive
      // at jsListener.
      mWebview.addJavascriptInterface(jsBridge, "CallAndroid");
      mWebview.setListener(this, this);
      mWebview.setWebViewClient(new WebViewClient() {

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
          if (!StringUtils.isTrimEmpty(url)) {
            if (url.startsWith("https://www.shortvideo.example/login")) {
              DialogHelper.showWaitDialog(WebActivity.this, new DialogInterface.OnDismissListener() {
                @Override public void onDismiss(DialogInterface dialog) {
                }
              });
              return true;
            } else if (url.startsWith("https://www.shortvideo.example/launch")) {
              try {
                String uri = Uri.parse(url).getQueryParameter("uri");
                String launchUrl = "armin://com.norlatra.video" + uri;
                return Router.open(WebActivity.this, launchUrl);
              } catch (Throwable t) {
                if (t != null) {
                  CrashReport.postCatchedException(t);
                  // Bugly 会将这次 Exception 上报。
                  Logger.tag("CATCH_ERROR").e(t.toString());
                }
              }
            }
          }
          // Reached for all other URLs, and for a launch link whose parsing or routing threw.
          return super.shouldOverrideUrlLoading(view, url);
        }
      });
      mWebview.setWebChromeClient(new WebChromeClient() {

        @Override
        public void onReceivedTitle(WebView webView, String title) {
          super.onReceivedTitle(webView, title);
          toolbar.setTitle(title);
        }
      });
      videoChromeClient = new VideoChromeClient(mSwipeRefreshLayout, mVideoLayout, null,
          mWebview) {
        @Override public void onReceivedTitle(WebView view, String title) {
          super.onReceivedTitle(view, title);
          // A title that is only part of the current address does not replace the toolbar text.
          if (!mWebview.getUrl()
              .contains(title)) {
            toolbar.setTitle(title);
          }
        }
      };
      videoChromeClient.setFullscreenListener(new VideoChromeClient.FullscreenListener() {
        @Override public void onFullscreenChanged(boolean fullScreen) {
          try {
            // Entering fullscreen hides status and navigation bars, keeps the screen on and forces
            // landscape; leaving clears both flags, restores the bars and returns to sensor
            // portrait.
            if (fullScreen) {
              android.view.WindowManager.LayoutParams attrs = getWindow().getAttributes();
              attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
              attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
              getWindow().setAttributes(attrs);
              if (immersionBar != null) {
                immersionBar.hideBar(BarHide.FLAG_HIDE_BAR).init();
              }
              setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
              android.view.WindowManager.LayoutParams attrs = getWindow().getAttributes();
              attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
              attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
              getWindow().setAttributes(attrs);
              if (immersionBar != null) {
                immersionBar.hideBar(BarHide.FLAG_SHOW_BAR).init();
              }
              setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
          } catch (Throwable t) {
            if (t != null) {
              CrashReport.postCatchedException(t);
              // Bugly 会将这次 Exception 上报。
              Logger.tag("CATCH_ERROR").e(t.toString());
            }
          }
        }
      });
      // Makes the video-aware client the chrome client, so fullscreen switching and title updates
      // both go through it.
      mWebview.setWebChromeClient(videoChromeClient);

      // The app's own user-agent part is appended to the WebView default rather than replacing it.
      mWebview.getSettings()
          .setUserAgentString(mWebview.getSettings()
              .getUserAgentString() + " " + CommonParamsInterceptor.buildUserAgent());
      // The header value is the token type, a space and the access token, e.g. "Bearer abc123"; it
      // is added only when signed in and the start URL's host is one of the app's own.
      if (AccountManager.getInstance()
          .isLoggedIn() && isAppPage(webUrl)) {
        mWebview.addHttpHeader("Authorization",
            AccountManager.getInstance()
                .getTokenType() + " " + AccountManager.getInstance()
                .getAccessToken());
      }
      if (isInvitationCard) {
        // A fixed 100 percent text zoom keeps the card layout independent of the system font size
        // setting.
        mWebview.getSettings()
            .setTextZoom(100);
      }
      if (!AccountManager.getInstance()
          .isLoggedIn()) {
        // Clearing cookies when signed out keeps a previous session's cookies out of the page.
        WebCookieHelper.clearCookies(mWebview.getContext());
      }
      mWebview.loadUrl(webUrl);
    }
  }

  /** The token goes only to the app's own pages: its server's host or its site's. */
  private static boolean isAppPage(String url) {
    // Hosts must match exactly, so a subdomain does not count; a URL without a host gives null and
    // returns false.
    String host = Uri.parse(url).getHost();
    return host != null && (host.equals(Uri.parse(Utils.getContext().getString(R.string.api_base_url)).getHost())
        || host.equals("www.shortvideo.example"));
  }

  @Override protected void onResume() {
    // Returning from the share target closes the loading dialog that share() opened.
    if (isInvitationCard) {
      DialogHelper.dismissLoading();
    }
    // Analytics page start here is paired with page end in onPause under the same class name.
    MobclickAgent.onPageStart(getClass().getSimpleName());
    super.onResume();
    if (mWebview != null) {
      mWebview.onResume();
    }
  }

  @Override protected void onPause() {
    if (mWebview != null) {
      mWebview.onPause();
    }
    MobclickAgent.onPageEnd(getClass().getSimpleName());
    super.onPause();
  }

  @Override protected void onDestroy() {
    if (mWebview != null) {
      mWebview.onDestroy();
      if (jsBridge != null) {
        jsBridge.setListener(null);
      }
    }
    // Drops a pending delayed capture so it cannot run against a destroyed activity.
    MyApplication.getHandler()
        .removeCallbacks(shareRunnable);
    super.onDestroy();
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    if (mWebview != null) {
      mWebview.onActivityResult(requestCode, resultCode, intent);
    }
  }

  @Override public void onBackPressed() {
    // Back first walks the WebView history, and leaves the activity once there is none or the
    // WebView asks to exit.
    if (!mWebview.shouldExitOnBack()) {
      if (mWebview.canGoBack()) {
        mWebview.goBack();
      } else {
        super.onBackPressed();
      }
    } else {
      super.onBackPressed();
    }
  }

  @Override public void onPageStarted(String url, Bitmap favicon) {
    mSwipeRefreshLayout.setRefreshing(true);
  }

  @Override public void onPageFinished(String url) {
    // Both branches stop the spinner; only invitation cards also schedule a capture.
    if (!isInvitationCard) {
      mSwipeRefreshLayout.setRefreshing(false);
    } else {
      mSwipeRefreshLayout.setRefreshing(false);
      if (mWebview != null) {
        // 截图1秒延迟
        MyApplication.getHandler()
            .removeCallbacks(shareRunnable);
        // Removing first means repeated page finishes, e.g. after redirects, leave a single
        // capture pending, run one second after the last finish.
        MyApplication.getHandler()
            .postDelayed(shareRunnable, 1000);
      }
    }
  }

  @Override public void onPageError(int errorCode, String description, String failingUrl) {
    mSwipeRefreshLayout.setRefreshing(false);
  }

  @Override public void onDownloadRequested(String url, String userAgent, String contentDisposition, long contentLength,
      String mimetype, String downloadUrl) {
    if (AdvancedWebView.handleDownload(this, url, userAgent)) { }
  }

  @Override public void onRefresh() {
    if (mWebview != null) {
      mWebview.reload();
    }
  }

  /**
   * Runs on the application handler one second after an invitation card finishes: reveals the
   * share panel, captures the page and wires button 1 and button 2 to share with platform types 1
   * and 2, logging an "invitefriend" event with the matching type. The null check skips everything
   * once views are unbound.
   */
  Runnable shareRunnable = new Runnable() {
    @Override public void run() {
      if (mShareWechatLayout != null) {
        ViewUtils.setGone(mShareLayout, false);
        // 分享截图
        shareBitmap = captureWebView();
        mShareWechatLayout.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            share(1);
            HashMap<String, String> map = new HashMap<>();
            map.put("type", "wx");
            MobclickAgent.onEvent(Utils.getContext(), "invitefriend", map);
          }
        });
        mShareWechatMomentsLayout.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            share(2);
            HashMap<String, String> map = new HashMap<>();
            map.put("type", "wxmoment");
            MobclickAgent.onEvent(Utils.getContext(), "invitefriend", map);
          }
        });
        mSwipeRefreshLayout.setRefreshing(false);
      }
    }
  };

  /**
   * Measuring with UNSPECIFIED in both directions lets the WebView size itself to its full
   * content, and laying out to that size lets draw cover the whole page rather than only the
   * visible area. At four bytes per pixel, a 1080 by 5000 page needs about 21.6 MB. Returns null
   * when the WebView is gone or any step throws.
   */
  private Bitmap captureWebView() {
    Bitmap bmp = null;
    try {
      if (mWebview != null) {
        mWebview.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mWebview.layout(0, 0, mWebview.getMeasuredWidth(), mWebview.getMeasuredHeight());
        mWebview.setDrawingCacheEnabled(true);
        mWebview.buildDrawingCache();

        bmp = Bitmap.createBitmap(mWebview.getMeasuredWidth(), mWebview.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        canvas.drawBitmap(bmp, 0, mWebview.getMeasuredHeight(), paint);
        mWebview.draw(canvas);
      }
    } catch (Throwable t) {
      if (t != null) {
        CrashReport.postCatchedException(t);
        // Bugly 会将这次 Exception 上报。
        Logger.tag("CATCH_ERROR").e(t.toString());
      }
    }
    return bmp;
  }

  private void share(int platformType) {
    // A missing or recycled image is captured again just before sharing.
    if (shareBitmap == null || shareBitmap.isRecycled()) {
      shareBitmap = captureWebView();
    }
    if (shareBitmap != null && !shareBitmap.isRecycled()) {
      DialogHelper.showLoadingDialog(this, Utils.getResources()
          .getString(R.string.loading), true);
      // Every outcome, including the not-installed case in onFinish, closes the loading dialog,
      // shows a toast and finishes the activity.
      ShareHelper.shareImage(WebActivity.this, platformType, shareBitmap, new ShareCallback() {
        @Override public void onSuccess() {
          DialogHelper.dismissLoading();
          AppHelper.showLongToast(getString(R.string.share_success));
          WebActivity.this.finish();
        }

        @Override public void onError(Exception e) {
          DialogHelper.dismissLoading();
          AppHelper.showToast(getString(R.string.share_fail));
          WebActivity.this.finish();
        }

        @Override public void onCancel() {
          DialogHelper.dismissLoading();
          AppHelper.showToast(getString(R.string.share_cancel));
          WebActivity.this.finish();
        }

        @Override public void onFinish() {
          DialogHelper.dismissLoading();
          AppHelper.showToast(getString(R.string.no_install_weixin));
          WebActivity.this.finish();
        }
      });
    } else {
      AppHelper.showToastOnUi("截图失败，请退出重试！");
    }
  }

  /**
   * Only the "open_shoot" action, matched regardless of case, is handled; other actions are
   * ignored. Bridge calls come off the main thread, so the dialog is posted with runOnUiThread. A
   * missing series_id gives an empty string, and invalid JSON leaves the bundle empty but still
   * opens the dialog.
   */
  private JsBridge.MessageListener jsListener = new JsBridge.MessageListener() {

    @Override public void onMessage(String action, String jsonString) {
      if (action.equalsIgnoreCase("open_shoot")) {
        Bundle bundle = new Bundle();
        try {
          JSONObject jsonObject = new JSONObject(jsonString);
          bundle.putString("series_id", jsonObject.optString("series_id"));
        } catch (JSONException e) {
          e.printStackTrace();
        }
        runOnUiThread(() -> DialogHelper.showShootDialog(WebActivity.this, bundle));
      }
    }
  };
  private VideoChromeClient videoChromeClient;

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.event, menu);
    return true;
  }

  /**
   * Any menu item opens the share dialog for the current page; when the page has no description,
   * its host is used instead.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    try {
      String description = StringUtils.isTrimEmpty(mWebview.getDescription()) ? Uri.parse(mWebview.getUrl())
          .getHost() : mWebview.getDescription();
      DialogHelper.showWeixinShareDialog(WebActivity.this, mWebview.getTitle(), description, mWebview.getIconUrl(), mWebview.getUrl());
    } catch (Throwable t) {
      if (t != null) {
        CrashReport.postCatchedException(t);
        // Bugly 会将这次 Exception 上报。
        Logger.tag("CATCH_ERROR").e(t.toString());
      }
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Handles login results posted on the sender's thread. Code 1 always closes the wait dialog;
   * when data is true and a page is loaded, the user agent and, for app hosts, the Authorization
   * header are applied before the current URL is reloaded. Other codes are ignored.
   */
  @Keep
  @Subscribe(threadMode = ThreadMode.POSTING, priority = 10)
  public void onEvent(Event<Boolean> event) {
    if (event != null && event.code == 1) {
      DialogHelper.dismissWaitDialog();
      if (event.data) {
        if (mWebview != null && !StringUtils.isTrimEmpty(mWebview.getUrl())) {
          mWebview.getSettings()
              .setUserAgentString(mWebview.getSettings()
                  .getUserAgentString() + " " + CommonParamsInterceptor.buildUserAgent());
          if (isAppPage(mWebview.getUrl())) {
            mWebview.addHttpHeader("Authorization",
                AccountManager.getInstance()
                    .getTokenType() + " " + AccountManager.getInstance()
                    .getAccessToken());
          }
          mWebview.loadUrl(mWebview.getUrl());
        }
      }
    }
  }
}
