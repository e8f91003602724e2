/*
 * Forwards two WebView events, page load progress and requests to open a new window, to one
 * Listener given at construction.
 */
package telsavia.monkey.game.ui;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class ChromeClient extends WebChromeClient {
  private final Listener listener;

  public ChromeClient(Listener listener) {
    this.listener = listener;
  }
  
  @Override
  public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
    // The listener's answer is returned as is: true tells the WebView the listener will deliver a
    // new WebView through resultMsg, false declines the window.
    return this.listener.onCreateWindow(webView, isDialog, isUserGesture, resultMsg);
  }
  
  @Override
  public void onProgressChanged(WebView webView, int progress) {
    // The base handler runs before the listener is told.
    super.onProgressChanged(webView, progress);
    this.listener.onProgressChanged(webView, progress);
  }
  
  // Receives the progress and new-window events forwarded by this client.
  public static interface Listener {
    void onProgressChanged(WebView webView, int progress);
    
    boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg);
  }
}
