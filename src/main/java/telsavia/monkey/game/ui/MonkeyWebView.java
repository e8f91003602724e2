package telsavia.monkey.game.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

@SuppressLint({"SetJavaScriptEnabled"})
public final class MonkeyWebView extends WebView {
  public MonkeyWebView(Context context) {
    this(context, null);
  }
  
  public MonkeyWebView(Context c, AttributeSet attrs) {
    super(c, attrs);
    CookieManager.getInstance().setAcceptCookie(true);
    if (Build.VERSION.SDK_INT >= 16) {
      getSettings().setAllowFileAccessFromFileURLs(false);
      getSettings().setAllowUniversalAccessFromFileURLs(false);
    } 
    // 2 = hardware layer
    setLayerType(2, null);
    WebSettings webSettings = getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    getSettings().setSupportMultipleWindows(true);
    webSettings.setUseWideViewPort(true);
    webSettings.setLoadWithOverviewMode(true);
    // -1 = default cache mode
    webSettings.setCacheMode(-1);
    webSettings.setAppCachePath(getContext().getCacheDir().getPath());
    webSettings.setDomStorageEnabled(true);
    webSettings.setDatabaseEnabled(true);
    getSettings().setAppCacheEnabled(true);
    webSettings.setBuiltInZoomControls(true);
    webSettings.setDisplayZoomControls(false);
    webSettings.setAllowFileAccess(true);
    webSettings.setAllowContentAccess(true);
  }
}
