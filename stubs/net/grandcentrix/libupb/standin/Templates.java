// Stand-in for the native core's device templates (the parameter tables the real libupb loads from
// its template path): which parameters, groups, ranges, steps, enum values, timer
// parameters and presets each device type / sensor type has. Test source (stubs/), not app code.
package net.grandcentrix.libupb.standin;

import static net.grandcentrix.libupb.ParameterId.*;
import static net.grandcentrix.libupb.ParameterType.*;

import java.util.*;
import net.grandcentrix.libupb.*;
import org.robolectric.annotation.internal.DoNotInstrument;

@DoNotInstrument
final class Templates {
  static final String TIMER_FIRMWARE = "00000000050D00000000";
  static final String DETECTOR_FIRMWARE = "00000000040D00000000";
  static final int FACTORY_PRESET = 0;

  private final String uid;

  private Templates(String uid) { this.uid = uid; }

  static boolean detector(SensorType s) { return s != null && s != SensorType.TIMER; }

  Parameter p(ParameterId id, ParameterType t, int v, int min, int max, int step, boolean w) {
    return mk(id, t, "", v, min, max, step, w);
  }

  Parameter mk(ParameterId id, ParameterType t, String s, int v, int min, int max, int step, boolean w) {
    return new Parameter(id, uid, "parameter_" + id.name().toLowerCase(), t, new ParameterValue(s, v), min, max,
        step, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), w);
  }

  Parameter onOff(ParameterId id, int v) { return p(id, ON_OFF, v, 0, 1, 1, true); }

  Parameter percent(ParameterId id, int v) { return p(id, PERCENTAGE, v, 0, 255, 1, true); }

  Parameter text(ParameterId id, String s) { return mk(id, TEXT, s, 0, 0, 0, 0, false); }

  Parameter enumOf(ParameterId id, int v, String... keys) {
    Parameter p = p(id, ENUM, v, 0, keys.length - 1, 1, true);
    for (int i = 0; i < keys.length; i++) {
      p.getEnumValues().add(new ParameterEnumValue("enum_" + keys[i], "enum_" + keys[i] + "_description", i,
          new ArrayList<>()));
    }
    return p;
  }

  /** A parameter that opens a sub screen holding its sub groups. */
  Parameter group(ParameterId id, ParameterType t, ParameterGroup... subs) {
    Parameter p = p(id, t, 0, 0, 0, 0, true);
    p.getSubGroups().addAll(Arrays.asList(subs));
    for (ParameterGroup g : subs) p.getSummaryParameterIds().add(g.getParameters().get(0).getUid());
    return p;
  }

  static ParameterGroup g(String key, Parameter... ps) {
    return new ParameterGroup("parameter_group_" + key, "parameter_group_" + key + "_description",
        new ArrayList<>(Arrays.asList(ps)));
  }

  /** The live parameters a device shows (Device.getParameters). */
  static ArrayList<Parameter> state(String uid, DeviceType type, SensorType sensor) {
    Templates t = new Templates(uid);
    ArrayList<Parameter> l = new ArrayList<>();
    switch (type) {
      case SWITCH: case IMPULSE: case SD_EXTENSION: l.add(t.onOff(SW_ON_OFF, 0)); break;
      case DIMMER: l.add(t.percent(DM_ABS_DIMMING_VALUE, 0)); break;
      case BLIND: l.add(t.percent(SB_ABS_BLINDS_PERCENTAGE, 0)); l.add(t.percent(SB_ABS_SLATS_PERCENTAGE, 0)); break;
      default: l.add(t.text(ParameterId.UNKNOWN, ""));
    }
    if (type != DeviceType.UNKNOWN && (detector(sensor) || type == DeviceType.SD_EXTENSION)) {
      l.add(t.enumOf(MD_ADVANCED_FUNCTIONS_MODE, 0, "mode_automatic", "mode_semi_automatic", "mode_permanent_on",
          "mode_permanent_off"));
      l.add(t.onOff(MD_TIMED_ACTION_MODE_ENABLE, 0));
      l.add(t.p(MD_TIMED_ACTION_DURATION, SECONDS, 3600, 60, 86400, 60, true));
    }
    return l;
  }

  /** The configuration groups (ConfigurableDevice.getParameters) with their factory values. */
  static ArrayList<ParameterGroup> config(String uid, DeviceType type, SensorType sensor) {
    Templates t = new Templates(uid);
    ArrayList<ParameterGroup> l = new ArrayList<>();
    l.add(g("general", t.text(GN_SWVERSION, detector(sensor) ? DETECTOR_FIRMWARE : TIMER_FIRMWARE),
        t.p(GN_DLCOUNTER, COUNTER, 0, 0, Integer.MAX_VALUE, 1, false)));
    switch (type) {
      case SWITCH:
        l.add(g("switch", t.enumOf(SW_LIGHT_APPLICATION_MODE, 0, "light_mode_normal", "light_mode_staircase"),
            t.p(SW_TIMED_ON_DURATION, SECONDS, 0, 0, 3600, 10, true), t.onOff(SW_PREWARNING_ENABLE, 0)));
        break;
      case IMPULSE:
        l.add(g("impulse", t.p(SW_TIMED_ON_DURATION, MILLISECONDS, 1000, 100, 10000, 100, true)));
        break;
      case DIMMER:
        l.add(g("dimmer", t.percent(DM_MIN_SET_VALUE, 0), t.percent(DM_MAX_SET_VALUE, 255),
            t.percent(DM_SWITCH_ON_SET_VALUE, 255), t.onOff(DM_MEMORY_FUNCTION, 0)));
        break;
      case BLIND:
        l.add(g("blinds", t.enumOf(SB_OPERATION_MODE, 0, "blind_mode_blinds", "blind_mode_shutter", "blind_mode_awning"),
            t.p(SB_MOVE_UP_DOWN_TIME, CENTISECONDS, 6000, 100, 30000, 10, true),
            t.p(SB_MAX_SLAT_MOVE_TIME, MILLISECONDS, 1500, 0, 10000, 10, true),
            t.onOff(SB_ENABLE_INVERS_MODE, 0)));
        break;
      default:
    }
    if (!detector(sensor)) {
      l.add(g("sensors", t.p(GN_HTS_MAC_ADDRESS, COMBO_MAC_ADDRESS_GROUP_TEMP_SENSOR, 0, 0, 0, 0, true),
          t.p(GN_HTS_BATTERY_ALARM, BATTERY_ALARM, 0, 0, 1, 1, false), t.p(TS_TEMP_SETPOINT, DEG_CELSIUS, 21, 5, 30, 1, true),
          t.p(TS_TEMP_ACTUAL, DEG_CENTICELSIUS, 0, -4000, 8000, 1, false)));
    } else if (type != DeviceType.UNKNOWN) {
      ArrayList<Parameter> pir = new ArrayList<>(Arrays.asList(t.percent(MD_PIR_SENSITIVITY_A, 160),
          t.percent(MD_PIR_SENSITIVITY_B, 160)));
      if (sensor != SensorType.MOTION_DETECTOR_11) pir.add(t.percent(MD_PIR_SENSITIVITY_C, 160));
      ParameterGroup motion = g("motion", t.group(MD_GROUP_MOTION_DETECTION, GROUP_MOTION_DETECTION,
              g("pir_sensitivity", pir.toArray(new Parameter[0])),
              g("detection_area_test", t.onOff(MD_DETECTION_AREA_TEST_ENABLE, 0),
                  t.p(MD_DETECTION_AREA_TEST_TRIGGER, ON_OFF, 0, 0, 1, 1, false))),
          t.group(MD_GROUP_BRIGHTNESS, GROUP_BRIGHTNESS,
              g("brightness_point", t.p(MD_SWITCH_ON_BRIGHTNESS_POINT, LUX, 150, 5, 1000, 5, true)),
              g("day_mode", t.onOff(MD_DAY_MODE, 0)),
              g("brightness_current", t.p(MD_BRIGHTNESS_CURRENT, LUX, 0, 0, 100000, 1, false))),
          t.group(MD_GROUP_TIMED_ON_DURATION, GROUP_TIMED_ON_DURATION,
              g("timed_on_duration", t.p(MD_TIMED_ON_DURATION, SECONDS, 300, 10, 3600, 10, true),
                  t.onOff(MD_DYNAMIC_FOLLOW_UP_TIME_ENABLE, 0))), t.onOff(MD_NIGHT_MODE, 0));
      if (type == DeviceType.DIMMER) {
        motion.getParameters().add(t.group(MD_GROUP_CONST_LIGHT, GROUP_CONST_LIGHT,
            g("const_light", t.onOff(DM_BRIGHTNESS_CONTROL_ENABLE, 0),
                t.p(DM_BRIGHTNESS_SET_POINT, LUX, 300, 5, 1000, 5, true))));
      }
      l.add(motion);
    }
    return l;
  }

  static TimerType timerType(DeviceType type, SensorType sensor) {
    if (detector(sensor)) return TimerType.FUNCTION_SWITCH;
    switch (type) {
      case DIMMER: return TimerType.DIMMER_CONTROL;
      case BLIND: return TimerType.BLINDS_CONTROL;
      default: return TimerType.SWITCH_CONTROL;
    }
  }

  static int maxTimers(DeviceType type, SensorType sensor) {
    return type == DeviceType.UNKNOWN ? 0 : detector(sensor) ? 8 : 16;
  }

  /** What one schedule time of this device switches (ConfigurationManager.createTimerParameters). */
  static ArrayList<Parameter> timerParameters(String uid, DeviceType type, SensorType sensor) {
    Templates t = new Templates(uid);
    ArrayList<Parameter> l = new ArrayList<>();
    if (detector(sensor)) {
      if (type == DeviceType.DIMMER) {
        Parameter a = t.enumOf(MD_DIMMER_TIMER_ACTION, 1, "timer_action_off", "timer_action_on",
            "timer_action_automatic", "timer_action_dimming");
        a.getEnumValues().set(3, new ParameterEnumValue("enum_timer_action_dimming", "",
            3, new ArrayList<>(Arrays.asList(DM_ABS_DIMMING_VALUE))));
        l.add(a);
        l.add(t.percent(DM_ABS_DIMMING_VALUE, 128));
      } else if (type != DeviceType.UNKNOWN) {
        l.add(t.enumOf(MD_SWITCH_TIMER_ACTION, 1, "timer_action_off", "timer_action_on", "timer_action_automatic"));
      }
      return l;
    }
    switch (type) {
      case SWITCH: case SD_EXTENSION: l.add(t.onOff(SW_ON_OFF, 1)); break;
      case DIMMER: l.add(t.percent(DM_ABS_DIMMING_VALUE, 255)); break;
      case BLIND: l.add(t.percent(SB_ABS_BLINDS_PERCENTAGE, 0)); l.add(t.percent(SB_ABS_SLATS_PERCENTAGE, 0)); break;
      default:
    }
    return l;
  }

  static ArrayList<ConfigurationPreset> presets(DeviceType type, SensorType sensor) {
    ArrayList<ConfigurationPreset> l = new ArrayList<>();
    if (type == DeviceType.UNKNOWN) return l;
    l.add(new ConfigurationPreset(FACTORY_PRESET, "preset_title_factory", "preset_description_factory"));
    if (detector(sensor)) {
      for (String k : new String[] {"standard", "stairwell", "office"}) {
        l.add(new ConfigurationPreset(l.size(), "preset_title_" + k, "preset_description_" + k));
      }
    }
    return l;
  }

  /** The values a (non-factory) preset sets: PIR sensitivity, switch-on brightness, on duration. */
  static Map<ParameterId, Integer> presetValues(int preset) {
    int[][] table = {{160, 150, 300}, {255, 50, 120}, {100, 300, 900}};
    Map<ParameterId, Integer> m = new LinkedHashMap<>();
    if (preset < 1 || preset > table.length) return m;
    int[] v = table[preset - 1];
    m.put(MD_PIR_SENSITIVITY_A, v[0]);
    m.put(MD_PIR_SENSITIVITY_B, v[0]);
    m.put(MD_PIR_SENSITIVITY_C, v[0]);
    m.put(MD_SWITCH_ON_BRIGHTNESS_POINT, v[1]);
    m.put(MD_TIMED_ON_DURATION, v[2]);
    return m;
  }
}
