// Starts the app as the phone would, with Robolectric as the host: MainActivity through the manifest's
// launcher entry, its web view sending the page events of each load. Not a test: the README's start command.
package telsavia.monkey.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Start {
  public static void main(String[] args) {
    // Robolectric instruments the Android classes itself instead of using its preinstrumented
    // jars.
    System.setProperty("robolectric.usePreinstrumentedJars", "false");
    Result result = new JUnitCore().run(Start.class);
    result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
    // The exit code is 0 only when every test passed, so a script can check it.
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  // Runs the main looper until the web view is given a page or five seconds pass.
  public static void awaitStartPage(WebView webView) throws InterruptedException {
    long end = System.currentTimeMillis() + 5000;
    do {
      // Runs the tasks already posted to the main looper. The sleep lets background threads post
      // their results before the next pass.
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    } while (shadowOf(webView).getLastLoadedUrl() == null && System.currentTimeMillis() < end);
    // One more pass runs what was posted after the last check, such as the page events of the
    // load.
    shadowOf(Looper.getMainLooper()).idle();
  }

  // Creates the activity, has its web view send page events from before its first load on, as a phone's
  // does, and runs it until the start page is loaded.
  public static <T extends Activity> T startWithPageEvents(ActivityController<T> controller)
      throws InterruptedException {
    WebView webView = controller.create().get().findViewById(R.id.webView);
    // This must come before start and resume, so the events of the first load are sent.
    shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
    // A null bundle means the activity is created with no saved state.
    controller.start().postCreate(null).resume().visible();
    awaitStartPage(webView);
    return controller.get();
  }

  @Test
  public void start() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    // This is null when the manifest has no launcher entry, and the next line then fails.
    Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    Class<? extends Activity> launcher =
        Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
    Activity activity = startWithPageEvents(Robolectric.buildActivity(launcher, launch));
    WebView webView = activity.findViewById(R.id.webView);
    System.out.println("loaded: " + shadowOf(webView).getLastLoadedUrl());
    System.out.println("web view shown: " + (webView.getVisibility() == View.VISIBLE));
    System.out.println("progress bar shown: "
        + (activity.findViewById(R.id.loadingProgress).getVisibility() == View.VISIBLE));
  }
}
