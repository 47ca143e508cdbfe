// Stand-in for the native core's ConfigurationManager (libupb ConfigurationManager.CppProxy): the
// uncommitted edit of a device configuration (update/discard/commit), timer parameters and clash
// check, cloneable configurations and timers of same-type devices, presets per type, the backup
// slot, polling. A linked sensor's MAC (GN_HTS_MAC_ADDRESS) is kept in the core's form, twelve hex
// digits without separators. Test source (stubs/), not app code.
package net.grandcentrix.libupb.standin;

import java.util.*;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import net.grandcentrix.libupb.*;
import org.robolectric.annotation.internal.DoNotInstrument;

@DoNotInstrument
final class CoreConfigurationManager extends ConfigurationManager {
  static final long POLL_MS = 1000;

  private final InMemoryCore core;
  private final Map<String, ScheduledFuture<?>> polls = new HashMap<>();

  CoreConfigurationManager(InMemoryCore core) { this.core = core; }

  void deliver(Object handler, String uid) {
    if (!(handler instanceof DeviceConfigurationChangedHandler)) return;
    ConfigurableDevice c;
    synchronized (core) {
      Dev d = core.devices.get(uid);
      c = d == null ? null : d.current(core.sensorMacs);
    }
    if (c != null) ((DeviceConfigurationChangedHandler) handler).onDeviceConfigurationChanged(c);
  }

  private Dev dev(String uid) {
    synchronized (core) {
      return core.devices.get(uid);
    }
  }

  private static ConfigurableDevice edit(Dev d, ArrayList<ParameterGroup> groups) {
    ConfigurableDevice base = d.edit != null ? d.edit : d.committed();
    return new ConfigurableDevice(d.uid, d.mac, d.type, d.sensor, base.getName(), base.getRoom(), base.getPasskey(),
        base.getUiPin(), null, groups, base.getScheduler(), null);
  }

  @Override public void applyPreset(String uid, ConfigurationPreset preset) {
    synchronized (core) {
      Dev d = core.devices.get(uid);
      if (d == null) return;
      if (preset.getUid() == -1) {
        restoreBackup(uid);
        return;
      }
      ArrayList<ParameterGroup> groups = d.workingGroups();
      if (preset.getUid() == Templates.FACTORY_PRESET) {
        int downloads = d.value(ParameterId.GN_DLCOUNTER);
        groups = Templates.config(uid, d.type, d.sensor);
        Dev.set(groups, ParameterId.GN_DLCOUNTER, downloads, null);
      }
      for (Map.Entry<ParameterId, Integer> e : Templates.presetValues(preset.getUid()).entrySet()) {
        Dev.set(groups, e.getKey(), e.getValue(), null);
      }
      d.edit = edit(d, groups);
    }
    core.configChanged(uid);
  }

  @Override public void commit(String uid, GenericSuccessHandler success, GenericErrorHandler error) {
    core.post(() -> {
      synchronized (core) {
        Dev d = core.devices.get(uid);
        if (d == null) {
          core.post(() -> error.onError(InMemoryCore.NOT_FOUND_ERROR));
          return;
        }
        ConfigurableDevice e = d.edit;
        if (e != null) {
          d.name = e.getName();
          if (e.getRoom() != null) d.room = core.room(e.getRoom().getUid());
          d.pin = e.getUiPin() == null ? "" : e.getUiPin();
          if (e.getPasskey() != null) d.passkey = e.getPasskey();
          d.config = Dev.copyGroups(e.getParameters(), uid);
          Dev.set(d.config, ParameterId.GN_DLCOUNTER, d.value(ParameterId.GN_DLCOUNTER) + 1, null);
          if (e.getScheduler() != null) d.scheduler = Dev.copy(e.getScheduler(), uid);
          d.edit = null;
        }
      }
      core.changed(uid);
      success.onSuccess();
    });
  }

  @Override public ArrayList<Parameter> createTimerParameters(String uid) {
    Dev d = dev(uid);
    if (d == null) return new ArrayList<>();
    ArrayList<Parameter> l = Templates.timerParameters(uid, d.type, d.sensor);
    if (d.type == DeviceType.DIMMER && !Templates.detector(d.sensor)) {
      l.set(0, Dev.with(l.get(0), d.value(ParameterId.DM_SWITCH_ON_SET_VALUE), ""));
    }
    return l;
  }

  @Override public void discard(String uid) {
    synchronized (core) {
      Dev d = core.devices.get(uid);
      if (d != null) d.edit = null;
    }
    core.configChanged(uid);
  }

  @Override public ArrayList<ConfigurableDevice> findCloneableConfigurations(String uid) {
    ArrayList<ConfigurableDevice> l = new ArrayList<>();
    synchronized (core) {
      Dev d = core.devices.get(uid);
      for (Dev o : core.devices.values()) {
        if (d != null && o != d && o.type == d.type && o.sensor == d.sensor) l.add(o.committed());
      }
    }
    return l;
  }

  @Override public ArrayList<ScheduleTimeGroup> findCloneableScheduleTimers(String uid) {
    ArrayList<ScheduleTimeGroup> l = new ArrayList<>();
    synchronized (core) {
      Dev d = core.devices.get(uid);
      for (Dev o : core.devices.values()) {
        if (d != null && o != d && o.type == d.type && o.sensor == d.sensor) {
          l.addAll(Dev.copyTimers(o.scheduler.getTimers(), uid));
        }
      }
    }
    return l;
  }

  @Override public ArrayList<ConfigurationPreset> getPresets(String uid) {
    Dev d = dev(uid);
    return d == null ? new ArrayList<>() : Templates.presets(d.type, d.sensor);
  }

  @Override public void makeBackup(String uid, GenericSuccessHandler success, GenericErrorHandler error) {
    core.post(() -> {
      synchronized (core) {
        Dev d = core.devices.get(uid);
        if (d == null) {
          core.post(() -> error.onError(InMemoryCore.NOT_FOUND_ERROR));
          return;
        }
        d.backup = d.workingGroups();
        d.backupDate = new Date();
      }
      core.configChanged(uid);
      success.onSuccess();
    });
  }

  @Override public void restoreBackup(String uid) {
    synchronized (core) {
      Dev d = core.devices.get(uid);
      if (d == null || d.backup == null) return;
      d.edit = edit(d, Dev.copyGroups(d.backup, uid));
    }
    core.configChanged(uid);
  }

  @Override public void startPolling(String uid) {
    synchronized (core) {
      if (polls.containsKey(uid)) return;
      polls.put(uid, core.thread.scheduleAtFixedRate(() -> core.configChanged(uid), POLL_MS, POLL_MS,
          TimeUnit.MILLISECONDS));
    }
  }

  @Override public void stopPolling(String uid) {
    synchronized (core) {
      ScheduledFuture<?> f = polls.remove(uid);
      if (f != null) f.cancel(false);
    }
  }

  @Override public CallbackSubscription subscribeDeviceConfiguration(String uid, DeviceConfigurationChangedHandler handler) {
    CallbackSubscription s = core.subscribe(handler, uid);
    deliver(handler, uid);
    return s;
  }

  /** Keeps the configuration as the device's edit (a linked sensor's MAC in the core's form); a timer clash is refused. */
  @Override public void update(ConfigurableDevice c, GenericSuccessHandler success, GenericErrorHandler error) {
    core.post(() -> {
      String uid = c.getDeviceUid();
      synchronized (core) {
        Dev d = core.devices.get(uid);
        if (d == null || Dev.clash(c.getScheduler())) {
          int code = d == null ? InMemoryCore.NOT_FOUND_ERROR : GenericErrorHandler.SCHEDULE_TIME_CONFLICT_ERROR;
          core.post(() -> error.onError(code));
          return;
        }
        ArrayList<ParameterGroup> groups = Dev.copyGroups(c.getParameters(), uid);
        Parameter sensor = Dev.find(groups, ParameterId.GN_HTS_MAC_ADDRESS);
        if (sensor != null) {
          Dev.set(groups, ParameterId.GN_HTS_MAC_ADDRESS, sensor.getValue().getIntValue(), Dev.coreMac(sensor.getValue().getStringValue()));
        }
        d.edit = new ConfigurableDevice(uid, d.mac, d.type, d.sensor, c.getName(), c.getRoom(), c.getPasskey(),
            c.getUiPin(), null, groups, Dev.copy(c.getScheduler() != null ? c.getScheduler() : d.scheduler, uid), null);
      }
      core.configChanged(uid);
      success.onSuccess();
    });
  }
}
