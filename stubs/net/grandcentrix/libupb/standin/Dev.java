// Stand-in for one device record of the native core (its stored state, committed configuration,
// uncommitted edit, backup slot and timers), with the copies it hands out as libupb value objects.
// Test source (stubs/), not app code.
package net.grandcentrix.libupb.standin;

import java.util.*;
import net.grandcentrix.libupb.*;
import org.robolectric.annotation.internal.DoNotInstrument;

@DoNotInstrument
final class Dev {
  final String uid;
  final boolean demo;
  String mac, name, pin = "", passkey = "";
  DeviceType type;
  SensorType sensor;
  Room room;
  boolean favorite, seen, dfu, updateAvailable;
  ArrayList<Parameter> state;
  ArrayList<ParameterGroup> config;
  SchedulerConfiguration scheduler;
  ConfigurableDevice edit;
  ArrayList<ParameterGroup> backup;
  Date backupDate;
  final List<ConnectionInterruptedHandler> connections = new ArrayList<>();
  final Map<ParameterId, Integer> live = new HashMap<>();
  final Set<ActionType> pressed = new HashSet<>();
  int lastDim = 255;

  Dev(String uid, String mac, DeviceType type, SensorType sensor, boolean demo, String name, Room room) {
    this.uid = uid;
    this.mac = mac;
    this.demo = demo;
    this.name = name;
    this.room = room;
    retype(type, sensor);
  }

  void retype(DeviceType type, SensorType sensor) {
    this.type = type;
    this.sensor = sensor;
    state = Templates.state(uid, type, sensor);
    config = Templates.config(uid, type, sensor);
    scheduler = new SchedulerConfiguration(0f, 0f, null, null, Templates.timerType(type, sensor),
        new ArrayList<>(), Templates.maxTimers(type, sensor));
    edit = null;
  }

  ConnectionStatus status() {
    if (dfu || !(seen || demo)) return ConnectionStatus.UNAVAILABLE;
    return connections.isEmpty() ? ConnectionStatus.AVAILABLE : ConnectionStatus.CONNECTED;
  }

  ArrayList<Action> actions() {
    ActionType[] types;
    switch (type) {
      case BLIND: types = new ActionType[] {ActionType.MOVE_UP, ActionType.STOP, ActionType.MOVE_DOWN}; break;
      case IMPULSE: types = new ActionType[] {ActionType.TURN_ON}; break;
      case SWITCH: case DIMMER: case SD_EXTENSION:
        types = Templates.detector(sensor) || type == DeviceType.SD_EXTENSION
            ? new ActionType[] {ActionType.TURN_ON, ActionType.TURN_OFF, ActionType.AUTO}
            : new ActionType[] {ActionType.TURN_ON, ActionType.TURN_OFF};
        break;
      default: types = new ActionType[0];
    }
    ArrayList<Action> l = new ArrayList<>();
    for (ActionType t : types) l.add(action(t));
    return l;
  }

  Action action(ActionType t) {
    int id = t.ordinal() * 10;
    return new Action(uid, id + 1, id + 2, id + 3, t, status() != ConnectionStatus.UNAVAILABLE);
  }

  /** A tap on the device row: the opposite of the current state. */
  Action toggle() {
    switch (type) {
      case BLIND: return action(value(ParameterId.SB_ABS_BLINDS_PERCENTAGE) > 0 ? ActionType.MOVE_UP : ActionType.MOVE_DOWN);
      case DIMMER: return action(value(ParameterId.DM_ABS_DIMMING_VALUE) > 0 ? ActionType.TURN_OFF : ActionType.TURN_ON);
      case IMPULSE: return action(ActionType.TURN_ON);
      case UNKNOWN: return action(ActionType.UNKNOWN);
      default: return action(value(ParameterId.SW_ON_OFF) > 0 ? ActionType.TURN_OFF : ActionType.TURN_ON);
    }
  }

  Device toDevice() {
    return new Device(uid, mac, type, sensor, demo, status(), updateAvailable, false, favorite, name, toggle(),
        actions(), copyParams(state, uid));
  }

  DeviceItem toItem() {
    return new DeviceItem(uid, type, sensor, status(), updateAvailable, false, name, room, actions(),
        copy(state.get(0), uid));
  }

  ConfigurableDevice committed() {
    return new ConfigurableDevice(uid, mac, type, sensor, name, room, passkey, pin, null, copyGroups(config, uid),
        copy(scheduler, uid), new BackupConfiguration(backup != null, backupDate));
  }

  /** What the configuration screens see: the uncommitted edit if there is one, with live sensor values. */
  ConfigurableDevice current(List<String> sensorMacs) {
    ConfigurableDevice e = edit == null ? committed() : edit, c = new ConfigurableDevice(uid, mac, type, sensor,
        e.getName(), e.getRoom(), e.getPasskey(), e.getUiPin(), null, copyGroups(e.getParameters(), uid),
        copy(e.getScheduler(), uid), new BackupConfiguration(backup != null, backupDate));
    for (Map.Entry<ParameterId, Integer> l : live.entrySet()) set(c.getParameters(), l.getKey(), l.getValue(), null);
    Parameter macs = find(c.getParameters(), ParameterId.GN_HTS_MAC_ADDRESS);
    if (macs != null) macs.getComboValues().addAll(sensorMacs);
    return c;
  }

  ArrayList<ParameterGroup> workingGroups() { return copyGroups(edit != null ? edit.getParameters() : config, uid); }

  int value(ParameterId id) {
    Parameter p = find(state, id);
    if (p == null) p = find(config, id);
    return p == null ? 0 : p.getValue().getIntValue();
  }

  /** Writes a live (else a configuration) parameter, clamped; false if the device has none. */
  boolean write(ParameterId id, int v, String s) {
    Parameter p = find(state, id);
    if (p != null) {
      state.set(state.indexOf(p), with(p, clamp(p, v), s == null ? p.getValue().getStringValue() : s));
      if (id == ParameterId.DM_ABS_DIMMING_VALUE && v > 0) lastDim = clamp(p, v);
      return true;
    }
    return set(config, id, v, s);
  }

  static int clamp(Parameter p, int v) {
    return p.getMaxValue() > p.getMinValue() ? Math.max(p.getMinValue(), Math.min(p.getMaxValue(), v)) : v;
  }

  static Parameter find(List<?> list, ParameterId id) {
    for (Object o : nn(list)) {
      if (o instanceof ParameterGroup) {
        Parameter p = find(((ParameterGroup) o).getParameters(), id);
        if (p != null) return p;
      } else {
        Parameter p = (Parameter) o;
        if (p.getUid() == id) return p;
        Parameter sub = find(p.getSubGroups(), id);
        if (sub != null) return sub;
      }
    }
    return null;
  }

  /** Sets a value anywhere in groups and sub groups; s null keeps the string value. */
  static boolean set(List<ParameterGroup> groups, ParameterId id, int v, String s) {
    boolean found = false;
    for (ParameterGroup g : nn(groups)) {
      ArrayList<Parameter> ps = g.getParameters();
      for (int i = 0; i < ps.size(); i++) {
        Parameter p = ps.get(i);
        if (p.getUid() == id) {
          ps.set(i, with(p, clamp(p, v), s == null ? p.getValue().getStringValue() : s));
          found = true;
        } else {
          found |= set(p.getSubGroups(), id, v, s);
        }
      }
    }
    return found;
  }

  static Parameter with(Parameter p, int v, String s) {
    return new Parameter(p.getUid(), p.getDeviceUid(), p.getLocalizationKey(), p.getType(), new ParameterValue(s, v),
        p.getMinValue(), p.getMaxValue(), p.getStepSize(), p.getEnumValues(), p.getComboValues(),
        p.getSubGroups(), p.getSummaryParameterIds(), p.getWriteable());
  }

  /** A MAC address in the core's form: twelve hex digits, upper case, without separators. */
  static String coreMac(String mac) { return mac.replaceAll("[:-]", "").toUpperCase(Locale.ROOT); }

  static <T> List<T> nn(List<T> l) { return l == null ? new ArrayList<>() : l; }

  static Parameter copy(Parameter p, String uid) {
    String s = p.getValue().getStringValue();
    return new Parameter(p.getUid(), uid, p.getLocalizationKey(), p.getType(),
        new ParameterValue(s == null ? "" : s, p.getValue().getIntValue()), p.getMinValue(),
        p.getMaxValue(), p.getStepSize(), new ArrayList<>(nn(p.getEnumValues())), new ArrayList<>(nn(p.getComboValues())),
        copyGroups(p.getSubGroups(), uid), new ArrayList<>(nn(p.getSummaryParameterIds())), p.getWriteable());
  }

  static ArrayList<Parameter> copyParams(List<Parameter> l, String uid) {
    ArrayList<Parameter> r = new ArrayList<>();
    for (Parameter p : nn(l)) r.add(copy(p, uid));
    return r;
  }

  static ArrayList<ParameterGroup> copyGroups(List<ParameterGroup> l, String uid) {
    ArrayList<ParameterGroup> r = new ArrayList<>();
    for (ParameterGroup g : nn(l)) {
      r.add(new ParameterGroup(g.getLocalizationKey(), g.getDescriptionKey(), copyParams(g.getParameters(), uid)));
    }
    return r;
  }

  static ScheduleTime copy(ScheduleTime t, String uid) {
    return new ScheduleTime(t.getName(), t.getType(), t.getHidden(), t.getHour(), t.getMinute(), t.getActive(),
        new ArrayList<>(nn(t.getWeekdays())), t.getRandom(), t.getAstroMode(), t.getAstroOffsetMinutes(),
        copyParams(t.getParameters(), uid));
  }

  static ArrayList<ScheduleTimeGroup> copyTimers(List<ScheduleTimeGroup> l, String uid) {
    ArrayList<ScheduleTimeGroup> r = new ArrayList<>();
    for (ScheduleTimeGroup g : nn(l)) {
      ArrayList<ScheduleTime> times = new ArrayList<>();
      for (ScheduleTime t : nn(g.getScheduleTimes())) times.add(copy(t, uid));
      r.add(new ScheduleTimeGroup(new ArrayList<>(nn(g.getWeekdays())), times));
    }
    return r;
  }

  static SchedulerConfiguration copy(SchedulerConfiguration s, String uid) {
    if (s == null) return null;
    return new SchedulerConfiguration(s.getGeoLongitude(), s.getGeoLatitude(), sun(s, true), sun(s, false),
        s.getTimerType(), copyTimers(s.getTimers(), uid), s.getMaxTimers());
  }

  /** Next sunrise/sunset from solar declination and hour angle; null without coordinates or in polar day/night. */
  static Date sun(SchedulerConfiguration s, boolean rise) {
    double lat = Math.toRadians(s.getGeoLatitude()), lon = s.getGeoLongitude(), now = System.currentTimeMillis();
    if (lat == 0 && lon == 0) return null;
    for (long d = (long) now / 86400000L, i = 0; i < 2; i++, d++) {
      double decl = Math.toRadians(-23.44 * Math.cos(2 * Math.PI / 365 * (java.time.LocalDate.ofEpochDay(d).getDayOfYear() + 10)));
      double cosH = (Math.sin(Math.toRadians(-0.833)) - Math.sin(lat) * Math.sin(decl)) / (Math.cos(lat) * Math.cos(decl));
      if (Math.abs(cosH) > 1) return null;
      long t = d * 86400000L + Math.round((12 - lon / 15 + (rise ? -1 : 1) * Math.toDegrees(Math.acos(cosH)) / 15) * 3600000);
      if (t > now) return new Date(t);
    }
    return null;
  }

  /** True if two active visible schedule times fire at the same moment on a common weekday. */
  static boolean clash(SchedulerConfiguration s) {
    List<ScheduleTime> all = new ArrayList<>();
    for (ScheduleTimeGroup g : nn(s == null ? null : s.getTimers())) {
      for (ScheduleTime t : nn(g.getScheduleTimes())) if (t.getActive() && !t.getHidden()) all.add(t);
    }
    for (int i = 0; i < all.size(); i++) {
      for (int j = i + 1; j < all.size(); j++) {
        ScheduleTime a = all.get(i), b = all.get(j);
        boolean sameMoment = a.getAstroMode() == b.getAstroMode() && (a.getAstroMode() == AstroMode.DISABLED
            ? a.getHour() == b.getHour() && a.getMinute() == b.getMinute()
            : a.getAstroOffsetMinutes() == b.getAstroOffsetMinutes());
        if (!sameMoment) continue;
        for (Weekday w : nn(a.getWeekdays())) if (nn(b.getWeekdays()).contains(w)) return true;
      }
    }
    return false;
  }
}
