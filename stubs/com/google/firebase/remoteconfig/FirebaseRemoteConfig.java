// Replacement for Firebase Remote Config: the parameters its server would hand out are read from a
// properties file, named by the system property remoteconfig.file (stubs/remote-config.properties by default).
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileReader;
import java.io.Reader;
import java.util.Properties;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FirebaseRemoteConfig {
  private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
  private static final Executor BACKGROUND = Executors.newCachedThreadPool();

  private FirebaseRemoteConfigSettings settings;
  private volatile Properties fetched;
  private Properties active = new Properties();

  public static FirebaseRemoteConfig getInstance() {
    return INSTANCE;
  }

  public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    // The settings are stored but never read here, unlike Firebase, where developer mode relaxes
    // fetch throttling.
    this.settings = settings;
  }

  // The file is read anew on every fetch, so no value is cached and the expiration is not used.
  public Task<Void> fetch(long cacheExpirationSeconds) {
    String path = System.getProperty("remoteconfig.file", "stubs/remote-config.properties");
    return Tasks.call(BACKGROUND, () -> {
      Properties properties = new Properties();
      try (Reader reader = new FileReader(path)) {
        properties.load(reader);
      }
      fetched = properties;
      return null;
    });
  }

  public boolean activateFetched() {
    if (fetched == null) {
      return false;
    }
    active = fetched;
    fetched = null;
    return true;
  }

  public String getString(String key) {
    return active.getProperty(key, "");
  }
}
