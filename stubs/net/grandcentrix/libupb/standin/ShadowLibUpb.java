// Stand-in for the native factory LibUpb.create (static native in libupb's LibUpb): a Robolectric
// shadow that returns the in-memory core, its store kept at configPath. Registered in
// src/test/resources/robolectric.properties. Test source (stubs/), not app code.
package net.grandcentrix.libupb.standin;

import net.grandcentrix.libupb.*;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

@DoNotInstrument
@Implements(value = LibUpb.class, isInAndroidSdk = false)
public class ShadowLibUpb {
  @Implementation
  protected static LibUpb create(String configPath, String templatePath, String appVersion, boolean debug,
      Logger logger, DeviceAdvertisementManager advertisementManager, BluetoothConnector connector,
      ConfigurationConflictResolver conflictResolver, ActorChangedInformer actorChangedInformer) {
    return new InMemoryCore(configPath, appVersion, logger, advertisementManager, conflictResolver,
        actorChangedInformer);
  }
}
