/*
 * A Callable that pairs a UpbSdkImpl with a String. Its call method hands both to one of five
 * static UpbSdkImpl methods chosen by kind and returns that method's result unchanged, as an
 * Object.
 */
package net.grandcentrix.upbsdk.internal;

import java.util.concurrent.Callable;

// kind selects the UpbSdkImpl call to run
public final class UpbSdkStringCallable implements Callable {
      public final UpbSdkImpl impl;
      public final String text;
      public final int kind;

      public UpbSdkStringCallable(UpbSdkImpl impl, String text, int kind) {
        this.kind = kind;
        this.impl = impl;
        this.text = text;
      }

      @Override
      public final Object call() {
        // Kinds 0 to 3 map to the cases below; any other value, such as 4 or 9, falls through to
        // loadPresets.
        switch (kind) {
          case 0: return UpbSdkImpl.findCloneableConfigurationsList((UpbSdkImpl) impl, (String) text);
          case 1: return UpbSdkImpl.getImportableConfiguration((UpbSdkImpl) impl, (String) text);
          case 2: return UpbSdkImpl.findCloneableScheduleTimersList((UpbSdkImpl) impl, (String) text);
          case 3: return UpbSdkImpl.createTimerParametersList((UpbSdkImpl) impl, (String) text);
          default: return UpbSdkImpl.loadPresets((UpbSdkImpl) impl, (String) text);
        }
      }
    }
