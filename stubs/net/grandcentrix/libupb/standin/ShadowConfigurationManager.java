// Stand-in for the native statics of libupb's ConfigurationManager (validateMacAddress,
// roundLuxValue): a Robolectric shadow with Java bodies. Registered in
// src/test/resources/robolectric.properties. Test source (stubs/), not app code.
package net.grandcentrix.libupb.standin;

import net.grandcentrix.libupb.*;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

@DoNotInstrument
@Implements(value = ConfigurationManager.class, isInAndroidSdk = false)
public class ShadowConfigurationManager {
  /** Six hex bytes separated by colons (or dashes), or twelve hex digits; not all zero. */
  @Implementation
  protected static boolean validateMacAddress(String mac) {
    return mac != null && mac.matches("[0-9A-Fa-f]{2}([:-][0-9A-Fa-f]{2}){5}|[0-9A-Fa-f]{12}")
        && !mac.replaceAll("[:-]", "").matches("0+");
  }

  /** Rounds a lux value to what a sensor step can show: 1 below 100, 10 below 1000, else 100. */
  @Implementation
  protected static int roundLuxValue(int lux) {
    int step = lux < 100 ? 1 : lux < 1000 ? 10 : 100;
    return Math.round(lux / (float) step) * step;
  }
}
