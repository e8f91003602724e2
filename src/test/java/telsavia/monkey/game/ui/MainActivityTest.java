/*
 * Robolectric tests of MainActivity, the screen hosting the web view: each starts the activity,
 * runs the main looper until the first load, and checks the outcome through the web view's shadow.
 * The start address comes from the remote-config properties file, and a test may point
 * remoteconfig.file elsewhere. The After hook clears that setting so later tests read the default
 * file again. Popup tests call the chrome client's onCreateWindow with a transport message, then
 * check where the new view is placed and what back does: close the popup first, then go back in
 * history, then finish.
 */
package telsavia.monkey.game.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telsavia.monkey.game.Start.awaitStartPage;
import static telsavia.monkey.game.Start.startWithPageEvents;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import telsavia.monkey.game.R;
import telsavia.monkey.game.UnityPlayerActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  /**
   * Address the activity must answer by starting the game; tests load it directly to cause that.
   */
  private static final String FORUM = "https://goodgame.ru/forum/";

  /**
   * Runs after each test, so a missing-file setting from one test cannot make the next test's
   * fetch fail.
   */
  @After
  public void useDefaultConfig() {
    System.clearProperty("remoteconfig.file");
  }

  /**
   * Builds a fresh activity, set up through resume, and waits until its web view has loaded
   * something; the shadow's page callbacks stay off here, so no page events reach the clients.
   */
  private static MainActivity startOnStartPage() throws InterruptedException {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    awaitStartPage(webView(activity));
    return activity;
  }

  private static WebView webView(MainActivity activity) {
    return activity.findViewById(R.id.webView);
  }

  // The host asks for a pop-up window, as a page's window.open does, and gets the web view the app gave it.
  private static WebView openPopup(WebView webView, List<Message> sent) {
    // The callback adds each message it receives to sent and returns true, so a test can count how
    // often the app sent the result back.
    Message message = Message.obtain(new Handler(getMainLooper(), sent::add));
    // The app is expected to put its new web view into this transport and send the message; the
    // helper reads the view back afterwards.
    WebView.WebViewTransport transport = webView.new WebViewTransport();
    message.obj = transport;
    // Not a dialog, opened by a user gesture; the client must return true to accept the window.
    assertTrue(shadowOf(webView).getWebChromeClient().onCreateWindow(webView, false, true, message));
    return transport.getWebView();
  }

  @Test
  public void loadsStartPageFromRemoteConfigWithUidAndDeviceId() throws InterruptedException {
    MainActivity activity = startOnStartPage();
    String deviceId = AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
    String url = shadowOf(webView(activity)).getLastLoadedUrl();
    assertTrue(url, url.matches("http://localhost:8080/start\\?uid=[0-9a-f-]{36}&deviceid=" + deviceId));
  }

  @Test
  public void keepsTheUidOnASecondLaunch() throws InterruptedException {
    String first = shadowOf(webView(startOnStartPage())).getLastLoadedUrl();
    assertEquals(first, shadowOf(webView(startOnStartPage())).getLastLoadedUrl());
  }

  @Test
  public void failedFetchLoadsTheStartPageFetchedBefore() throws InterruptedException {
    String first = shadowOf(webView(startOnStartPage())).getLastLoadedUrl();
    System.setProperty("remoteconfig.file", "stubs/missing.properties");
    assertEquals(first, shadowOf(webView(startOnStartPage())).getLastLoadedUrl());
  }

  @Test
  public void pageEventsDriveProgressAndShowThePage() throws InterruptedException {
    MainActivity activity = startWithPageEvents(Robolectric.buildActivity(MainActivity.class));
    WebView webView = webView(activity);
    ProgressBar loadingProgress = activity.findViewById(R.id.loadingProgress);
    String url = shadowOf(webView).getLastLoadedUrl();

    // The first PageLogger entry must be the start address, logged when its load began.
    assertEquals(url, ShadowLog.getLogsForTag("PageLogger").get(0).msg);
    // After the load finishes, progress must be full, the page shown, the bar gone and no other
    // activity started.
    assertEquals(100, loadingProgress.getProgress());
    assertEquals(View.VISIBLE, webView.getVisibility());
    assertEquals(View.GONE, loadingProgress.getVisibility());
    assertNull(shadowOf(activity).getNextStartedActivity());

    // A new page start must bring the progress bar back.
    shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
    assertEquals(View.VISIBLE, loadingProgress.getVisibility());
  }

  @Test
  public void forumStartsTheGameOnlyTheFirstTime() throws InterruptedException {
    MainActivity activity = startOnStartPage();
    WebView webView = webView(activity);
    // Callbacks are turned on only after the start page, so the forum load is the first one the
    // clients see.
    shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
    webView.loadUrl(FORUM);
    shadowOf(getMainLooper()).idle();

    Intent game = shadowOf(activity).getNextStartedActivity();
    assertEquals(UnityPlayerActivity.class.getName(), game.getComponent().getClassName());
    // The game must open as a new task that clears the old one, and the web view must be hidden.
    assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, game.getFlags());
    assertEquals(View.GONE, webView.getVisibility());

    // A second forum load in the same activity must start nothing.
    webView.loadUrl(FORUM);
    shadowOf(getMainLooper()).idle();
    assertNull(shadowOf(activity).getNextStartedActivity());
  }

  @Test
  public void popupOpensFullSizeWithTheSameClients() throws InterruptedException {
    MainActivity activity = startOnStartPage();
    WebView webView = webView(activity);
    ViewGroup superDuperParent = activity.findViewById(R.id.superDuperParent);
    List<Message> sent = new ArrayList<>();
    WebView popup = openPopup(webView, sent);
    // Idling delivers the message the app sent back to the handler, which sent then records.
    shadowOf(getMainLooper()).idle();

    // The popup must be the app's own web view class, added full size to the root layout, sharing
    // the main view's client objects, with the message sent once.
    assertTrue(popup instanceof MonkeyWebView);
    assertSame(superDuperParent, popup.getParent());
    assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, popup.getLayoutParams().width);
    assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, popup.getLayoutParams().height);
    ShadowWebView main = shadowOf(webView);
    assertSame(main.getWebViewClient(), shadowOf(popup).getWebViewClient());
    assertSame(main.getWebChromeClient(), shadowOf(popup).getWebChromeClient());
    assertEquals(1, sent.size());
  }

  @Test
  public void backClosesThePopupFirstThenGoesBack() throws InterruptedException {
    MainActivity activity = startOnStartPage();
    WebView webView = webView(activity);
    // Two history entries give the main view somewhere to go back to.
    shadowOf(webView).pushEntryToHistory("http://localhost:8080/a");
    shadowOf(webView).pushEntryToHistory("http://localhost:8080/b");
    WebView popup = openPopup(webView, new ArrayList<>());

    // The first back only removes the popup; goBack must not be called yet.
    activity.onBackPressed();
    assertNull(popup.getParent());
    assertEquals(0, shadowOf(webView).getGoBackInvocations());

    // With no popup left, back moves through history instead of finishing.
    activity.onBackPressed();
    assertEquals(1, shadowOf(webView).getGoBackInvocations());
    assertFalse(activity.isFinishing());
  }

  @Test
  public void backWithNoHistoryClosesThePopupThenFinishes() throws InterruptedException {
    MainActivity activity = startOnStartPage();
    WebView popup = openPopup(webView(activity), new ArrayList<>());

    activity.onBackPressed();
    assertNull(popup.getParent());
    assertFalse(activity.isFinishing());

    // With no popup and no history, back has nowhere to go, so the activity finishes.
    activity.onBackPressed();
    assertTrue(activity.isFinishing());
  }
}
