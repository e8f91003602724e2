/*
 * Forwards page start and finish events from a WebView to one Listener given at construction. Each
 * time, the base WebViewClient method runs first.
 */
package telsavia.monkey.game.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class PageLoadClient extends WebViewClient {
  /**
   * Set once in the constructor. A null listener makes each forwarded event throw
   * NullPointerException.
   */
  private final Listener listener;

  public PageLoadClient(Listener listener) {
    this.listener = listener;
  }
  
  @Override
  public void onPageFinished(WebView webView, String url) {
    super.onPageFinished(webView, url);
    this.listener.onPageFinished(webView, url);
  }
  
  @Override
  public void onPageStarted(WebView webView, String url, Bitmap favicon) {
    super.onPageStarted(webView, url, favicon);
    this.listener.onPageStarted(webView, url, favicon);
  }
  
  // Receives the page load events forwarded by this client.
  public static interface Listener {
    void onPageFinished(WebView view, String url);
    
    void onPageStarted(WebView view, String url, Bitmap favicon);
  }
}
