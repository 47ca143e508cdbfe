// Stand-in for the native core's DeviceManager (libupb DeviceManager.CppProxy): devices by room,
// favorites, discovered devices, actions and long presses, parameter writes, pairing (addDevice),
// demo devices, connections. Test source (stubs/), not app code.
package net.grandcentrix.libupb.standin;

import static net.grandcentrix.libupb.ParameterId.*;

import java.util.*;
import net.grandcentrix.libupb.*;
import org.robolectric.annotation.internal.DoNotInstrument;

@DoNotInstrument
final class CoreDeviceManager extends DeviceManager {
  private final InMemoryCore core;
  private final Map<DeviceChangedHandler, GenericErrorHandler> deviceErrors = new HashMap<>();

  CoreDeviceManager(InMemoryCore core) { this.core = core; }

  private ArrayList<RoomItem> roomItems(boolean favoritesOnly) {
    synchronized (core) {
      ArrayList<RoomItem> l = new ArrayList<>();
      for (Room r : core.rooms) {
        ArrayList<DeviceItem> items = new ArrayList<>();
        for (Dev d : core.devices.values()) if (d.room == r && (d.favorite || !favoritesOnly)) items.add(d.toItem());
        if (!items.isEmpty()) l.add(new RoomItem(r, items));
      }
      return l;
    }
  }

  /** Hands handler what it follows, on the calling thread. */
  void deliver(Object handler, String uid) {
    if (handler instanceof DevicesChangedHandler) {
      ((DevicesChangedHandler) handler).onDevicesChanged(roomItems(false));
    } else if (handler instanceof FavoritesChangedHandler) {
      ((FavoritesChangedHandler) handler).onDevicesChanged(roomItems(true));
    } else if (handler instanceof DiscoveredDevicesChangedHandler) {
      ((DiscoveredDevicesChangedHandler) handler).onDiscoveredDevicesChanged(core.discoveredList());
    } else if (handler instanceof DeviceChangedHandler) {
      net.grandcentrix.libupb.Device d = core.device(uid);
      GenericErrorHandler error;
      synchronized (core) {
        error = deviceErrors.get(handler);
      }
      if (d != null) ((DeviceChangedHandler) handler).onDeviceChanged(d);
      else if (error != null) error.onError(InMemoryCore.NOT_FOUND_ERROR);
    }
  }

  private CallbackSubscription firstAndFollow(Object handler, String uid) {
    CallbackSubscription s = core.subscribe(handler, uid);
    deliver(handler, uid);
    return s;
  }

  @Override public CallbackSubscription subscribeAll(DevicesChangedHandler handler) {
    return firstAndFollow(handler, "");
  }

  @Override public CallbackSubscription subscribeFavorites(FavoritesChangedHandler handler) {
    return firstAndFollow(handler, "");
  }

  @Override public CallbackSubscription subscribeDiscovered(DiscoveredDevicesChangedHandler handler) {
    return firstAndFollow(handler, "");
  }

  @Override public CallbackSubscription subscribeDevice(String uid, DeviceChangedHandler handler, GenericErrorHandler error) {
    synchronized (core) {
      deviceErrors.put(handler, error);
    }
    return firstAndFollow(handler, uid);
  }

  private void withDevice(String uid, GenericSuccessHandler success, GenericErrorHandler error, Op op) {
    core.post(() -> {
      boolean done;
      synchronized (core) {
        Dev d = core.devices.get(uid);
        done = d != null && d.status() != ConnectionStatus.UNAVAILABLE && op.run(d);
      }
      if (!done) {
        error.onError(InMemoryCore.NOT_FOUND_ERROR);
        return;
      }
      core.changed(uid);
      success.onSuccess();
    });
  }

  interface Op {
    boolean run(Dev d);
  }

  @Override public void executeAction(Action action, GenericSuccessHandler success, GenericErrorHandler error) {
    withDevice(action.getDeviceUid(), success, error, d -> act(d, action.getType()));
  }

  private boolean act(Dev d, ActionType type) {
    switch (type) {
      case TURN_ON:
        if (d.type == DeviceType.DIMMER) {
          int v = d.value(DM_MEMORY_FUNCTION) > 0 ? d.lastDim : d.value(DM_SWITCH_ON_SET_VALUE);
          return d.write(DM_ABS_DIMMING_VALUE, Math.max(d.value(DM_MIN_SET_VALUE), Math.min(d.value(DM_MAX_SET_VALUE), v)), null);
        }
        int on = d.value(SW_TIMED_ON_DURATION) * (d.type == DeviceType.IMPULSE ? 1 : 1000);
        if (on > 0) { // an impulse (ms) or a timed switch (s) goes off by itself
          core.thread.schedule(() -> {
            synchronized (core) {
              d.write(SW_ON_OFF, 0, null);
            }
            core.changed(d.uid);
          }, on, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        return d.write(SW_ON_OFF, 1, null);
      case TURN_OFF:
        return d.write(d.type == DeviceType.DIMMER ? DM_ABS_DIMMING_VALUE : SW_ON_OFF, 0, null);
      case MOVE_UP:
      case MOVE_DOWN:
        int end = type == ActionType.MOVE_UP ? 0 : 255;
        return d.write(SB_ABS_BLINDS_PERCENTAGE, end, null) && d.write(SB_ABS_SLATS_PERCENTAGE, end, null);
      case STOP:
        return d.type == DeviceType.BLIND;
      case AUTO:
        return d.write(MD_ADVANCED_FUNCTIONS_MODE, 0, null);
      default:
        return false;
    }
  }

  /** The held button acts at once (the app holds only switch and SD extension buttons); release ends the hold. */
  @Override public void executeLongpressBegin(Action action, GenericSuccessHandler success, GenericErrorHandler error) {
    withDevice(action.getDeviceUid(), success, error, d -> {
      d.pressed.add(action.getType());
      return act(d, action.getType());
    });
  }

  @Override public void executeLongpressRelease(Action action, GenericSuccessHandler success, GenericErrorHandler error) {
    withDevice(action.getDeviceUid(), success, error, d -> d.pressed.remove(action.getType()));
  }

  @Override public String getDeviceUid(String mac) {
    synchronized (core) {
      for (Dev d : core.devices.values()) if (d.mac.equals(mac)) return d.uid;
    }
    return null;
  }

  @Override public CallbackSubscription openConnection(String uid, ConnectionInterruptedHandler handler) {
    synchronized (core) {
      Dev d = core.devices.get(uid);
      if (d == null || d.status() == ConnectionStatus.UNAVAILABLE) {
        core.post(() -> handler.onConnectionInterrupted(uid));
        return core.subscribe(handler, "-");
      }
      d.connections.add(handler);
    }
    core.changed(uid);
    return new CallbackSubscription() {
      @Override public void unsubscribe() {
        synchronized (core) {
          Dev d = core.devices.get(uid);
          if (d == null || !d.connections.remove(handler)) return;
        }
        core.changed(uid);
      }
    };
  }

  @Override public boolean setFavoriteFlag(String uid, boolean isFavorite) {
    synchronized (core) {
      Dev d = core.devices.get(uid);
      if (d == null) return false;
      d.favorite = isFavorite;
    }
    core.changed(uid);
    return true;
  }

  /** The device restarts into its boot loader: unreachable until it advertises again. */
  @Override public void setDFUMode(String uid, GenericSuccessHandler success, GenericErrorHandler error) {
    withDevice(uid, success, error, d -> {
      d.dfu = true;
      d.connections.clear();
      return true;
    });
  }

  @Override public void writeParameter(Parameter parameter, GenericSuccessHandler success, GenericErrorHandler error) {
    withDevice(parameter.getDeviceUid(), success, error, d -> parameter.getWriteable()
        && d.write(parameter.getUid(), parameter.getValue().getIntValue(), parameter.getValue().getStringValue()));
  }

  @Override public void removeDevice(String uid) {
    synchronized (core) {
      core.devices.remove(uid);
    }
    core.changed(uid);
  }

  /** Pairs an advertised device; answers on its own thread, never on the core thread. */
  @Override public AsyncProcess addDevice(String mac, AddDeviceSuccessHandler success, GenericErrorHandler error) {
    boolean[] cancelled = {false};
    Thread t = new Thread(() -> {
      try {
        Thread.sleep(300);
      } catch (InterruptedException ignored) {
      }
      String uid = null;
      synchronized (core) {
        DiscoveredDeviceItem item = core.discovered.get(mac);
        Dev stored = item == null ? null : core.devices.get(getDeviceUid(mac));
        if (!cancelled[0] && stored != null) {
          // The device carries its own configuration, which clashes with the stored one: the resolver decides.
          core.resolve(new ConflictingDevice(stored.uid, item.getName(), item.getType(), stored.room, stored.pin),
              error, takeRemote -> {
                if (takeRemote) stored.name = item.getName();
                core.changed(stored.uid);
                success.onDeviceAdded(stored.uid);
              });
          return;
        }
        if (!cancelled[0] && item != null && getDeviceUid(mac) == null) {
          Dev d = new Dev(core.newUid(), mac, item.getType(), core.sensors.get(mac), false, item.getName(), core.room("0"));
          d.seen = true;
          core.devices.put(d.uid, d);
          uid = d.uid;
        }
      }
      if (uid == null) {
        error.onError(cancelled[0] ? GenericErrorHandler.PROCESS_CANCELLED_ERROR : InMemoryCore.NOT_FOUND_ERROR);
        return;
      }
      core.changed(uid);
      success.onDeviceAdded(uid);
    }, "libupb-add-device");
    t.start();
    return new AsyncProcess() {
      @Override public void cancel() {
        synchronized (core) {
          cancelled[0] = true;
        }
      }
    };
  }

  @Override public String addDemoDevice(DeviceType type, SensorType sensor) {
    Dev d;
    synchronized (core) {
      int n = core.sequence + 1;
      int sameType = 1;
      for (Dev o : core.devices.values()) if (o.type == type) sameType++;
      String name = type.name().charAt(0) + type.name().substring(1).toLowerCase().replace('_', ' ') + " " + sameType;
      d = new Dev(core.newUid(), String.format("D0:00:00:00:%02X:%02X", (n >> 8) & 0xFF, n & 0xFF), type,
          sensor == null ? SensorType.TIMER : sensor, true, name, core.room("0"));
      core.devices.put(d.uid, d);
    }
    core.changed(d.uid);
    return d.uid;
  }
}
