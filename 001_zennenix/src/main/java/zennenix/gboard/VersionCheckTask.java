/*
 * Timer task that checks whether more than 262500000 ms have passed since the stored General/fc
 * time. If so, it splits the Version system property at its first slash into major and minor, so
 * "10/2" gives 10 and 2. When major is below 11 and minor is above 1, it sets the owner's images
 * and shadows to its alt arrays.
 */
package zennenix.gboard;

import fbut.text.NumberFormatter;
import java.util.TimerTask;

final class VersionCheckTask extends TimerTask {

  private ThemeHolder owner;

  VersionCheckTask(ThemeHolder owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    Long fc = zennenix.ConfigStore.getLong("General", "fc");
    long diff = System.currentTimeMillis() - fc;
    if (diff > 262500000L) {
      String version = System.getProperty("Version");
      if (version != null) {
        int idx = version.indexOf('/');
        int major = fbut.text.NumberFormatter.parseInt(version.substring(0, idx));
        int minor = fbut.text.NumberFormatter.parseInt(version.substring(idx + 1));
        if (major < 11 && minor > 1) {
          owner.images = owner.altImages;
          owner.altImages = owner.images;
          owner.shadows = owner.altShadows;
          owner.altShadows = owner.shadows;
        }
      }
    }
  }
}
