/*
 * An RxJava 1 Action0 whose only state is kind. On call, it runs DiscoveryManager.logUnsubscribed
 * for kind 0 and logScanCompleted for any other kind.
 */
package net.grandcentrix.upbsdk.internal.bluetooth;

import rx.functions.Action0;

// kind selects the DiscoveryManager call to run
public final class DiscoveryAction implements Action0 {
        public final int kind;

        public DiscoveryAction(int kind) {
          this.kind = kind;
        }

        @Override
        public final void call() {
          switch (kind) {
            case 0: DiscoveryManager.logUnsubscribed();
            break;
            default: DiscoveryManager.logScanCompleted();
            break;
          }
        }
      }
