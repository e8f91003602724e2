/*
 * Sets up a WebView in its constructor. It turns on cookies, JavaScript that may open windows, a
 * wide viewport shown zoomed out, DOM storage, database and app cache kept in the app's cache
 * directory, and pinch zoom without on-screen buttons.
 */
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
    // Passing null attributes lets both constructors share one setup.
    this(context, null);
  }
  
  public MonkeyWebView(Context c, AttributeSet attrs) {
    super(c, attrs);
    CookieManager.getInstance().setAcceptCookie(true);
    // These file-URL setters exist only from API 16, so older devices skip them.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      getSettings().setAllowFileAccessFromFileURLs(false);
      getSettings().setAllowUniversalAccessFromFileURLs(false);
    } 
    setLayerType(LAYER_TYPE_HARDWARE, null);
    WebSettings webSettings = getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    // Without this, a WebChromeClient's onCreateWindow is never called when script opens a window.
    getSettings().setSupportMultipleWindows(true);
    webSettings.setUseWideViewPort(true);
    webSettings.setLoadWithOverviewMode(true);
    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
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
