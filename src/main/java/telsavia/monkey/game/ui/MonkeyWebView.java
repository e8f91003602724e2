package telsavia.monkey.game.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.File;

@SuppressLint({"SetJavaScriptEnabled"})
public final class MonkeyWebView extends WebView {
  public MonkeyWebView(Context context) {
    this(context, null);
  }
  
  public MonkeyWebView(Context c, AttributeSet attrs) {
    super(c, attrs);
    CookieManager.getInstance().setAcceptCookie(true);
    if (Build.VERSION.SDK_INT >= 16) {
      WebSettings webSettings2 = getSettings();
      webSettings2.setAllowFileAccessFromFileURLs(false);
      WebSettings webSettings1 = getSettings();
      webSettings1.setAllowUniversalAccessFromFileURLs(false);
    } 
    // 2 = hardware layer
    setLayerType(2, null);
    WebSettings settings = getSettings();
    settings.setJavaScriptEnabled(true);
    settings = getSettings();
    settings.setJavaScriptCanOpenWindowsAutomatically(true);
    getSettings().setSupportMultipleWindows(true);
    settings = getSettings();
    settings.setUseWideViewPort(true);
    settings = getSettings();
    settings.setLoadWithOverviewMode(true);
    settings = getSettings();
    // -1 = default cache mode
    settings.setCacheMode(-1);
    WebSettings webSettings = getSettings();
    Context context = getContext();
    File file = context.getCacheDir();
    webSettings.setAppCachePath(file.getPath());
    webSettings = getSettings();
    webSettings.setDomStorageEnabled(true);
    webSettings = getSettings();
    webSettings.setDatabaseEnabled(true);
    getSettings().setAppCacheEnabled(true);
    webSettings = getSettings();
    webSettings.setBuiltInZoomControls(true);
    webSettings = getSettings();
    webSettings.setDisplayZoomControls(false);
    webSettings = getSettings();
    webSettings.setAllowFileAccess(true);
    webSettings = getSettings();
    webSettings.setAllowContentAccess(true);
  }
}
