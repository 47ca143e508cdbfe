// Stand-in for the native core behind LibUpb.create (libupb's C++ library): an in-memory LibUpb that
// keeps rooms, devices, favorites, parameters, timers, PINs and discovered devices, and answers through
// the libupb handlers: first answers of subscriptions on the caller's thread, everything else from its
// own thread "libupb-core" (pairing from "libupb-add-device"). It starts empty like a new install and
// keeps its store (rooms, then devices as the export writes them) in the SQLite file database.sqlite at the configuration
// path, written on start and after every change.
// Advertisements (as the app's DeviceAdvertisementManager hands them to the handler it is started
// with): manufacturer data [idLo, idHi, DeviceType ordinal, SensorType ordinal, flags], flags bit 0 =
// firmware update available; type byte 0xFF = a temperature sensor (offered in GN_HTS_MAC_ADDRESS in the
// core's form, twelve hex digits).
// Tests reach it through InMemoryCore.current(): advertise, lose, setLiveValue, device, devices,
// committedConfiguration, idle (then idle the main looper for the app's side). Test source (stubs/).
package net.grandcentrix.libupb.standin;

import android.database.sqlite.SQLiteDatabase;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import net.grandcentrix.libupb.*;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.internal.DoNotInstrument;

@DoNotInstrument
public final class InMemoryCore extends LibUpb {
  static final int NOT_FOUND_ERROR = -1;
  private static volatile InMemoryCore current;

  final String versionName;
  final Logger logger;
  final DeviceAdvertisementManager advertisementManager;
  final ConfigurationConflictResolver conflictResolver;
  final ActorChangedInformer actorChangedInformer;
  final File database;
  final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor(r -> {
    Thread t = new Thread(r, "libupb-core");
    t.setDaemon(true);
    return t;
  });
  final ArrayList<Room> rooms = new ArrayList<>();
  final LinkedHashMap<String, Dev> devices = new LinkedHashMap<>();
  final LinkedHashMap<String, DiscoveredDeviceItem> discovered = new LinkedHashMap<>();
  final Map<String, SensorType> sensors = new HashMap<>();
  final List<String> sensorMacs = new ArrayList<>();
  final Map<Object, String> subscribers = new LinkedHashMap<>();
  final CoreDeviceManager deviceManager = new CoreDeviceManager(this);
  final CoreConfigurationManager configurationManager = new CoreConfigurationManager(this);
  int sequence;

  final ReceivedAdvertisementHandler advertisementHandler = new ReceivedAdvertisementHandler() {
    @Override public void onReceivedAdvertisement(AdvertisementInfo info) { post(() -> received(info)); }
  };

  private final RoomManager roomManager = new RoomManager() {
    @Override public CallbackSubscription subscribe(RoomsChangedHandler handler) {
      CallbackSubscription s = InMemoryCore.this.subscribe(handler, "");
      handler.onRoomsChanged(roomList());
      return s;
    }

    @Override public void updateRoom(int roomUid, String name) {
      synchronized (InMemoryCore.this) {
        Room r = room(String.valueOf(roomUid)), renamed = new Room(r.getUid(), r.getIsEditable(), r.getDefaultLocalizationKey(), name);
        rooms.set(rooms.indexOf(r), renamed);
        for (Dev d : devices.values()) if (d.room == r) d.room = renamed;
      }
      changed(null);
    }
  };

  private final DeviceConnectionManager connectionManager = new DeviceConnectionManager() {
    @Override public void deviceDisconnected(String mac) { post(() -> interrupt(mac, true)); }
    @Override public void disconnect(String mac) { post(() -> interrupt(mac, false)); }
    @Override public void receivedKnx(String mac, byte[] data) { log(LogLevel.DEBUG, data.length + " bytes from " + mac); }
  };

  InMemoryCore(String configPath, String appVersion, Logger logger, DeviceAdvertisementManager advertisementManager,
      ConfigurationConflictResolver conflictResolver, ActorChangedInformer informer) {
    this.versionName = "standin-" + appVersion;
    this.logger = logger;
    this.advertisementManager = advertisementManager;
    this.conflictResolver = conflictResolver;
    this.actorChangedInformer = informer;
    this.database = new File(configPath, "database.sqlite");
    String[] keys = {"room_default", "room_living_room", "room_kitchen", "room_bedroom", "room_bathroom",
        "room_children", "room_office", "room_hallway", "room_outside"};
    for (int i = 0; i < keys.length; i++) rooms.add(new Room(String.valueOf(i), i > 0, keys[i], null));
    current = this;
    store();
  }

  /** The core the last LibUpb.create made (what a test plays the device world against). */
  public static InMemoryCore current() { return current; }

  // --- test hooks: the device world ---

  /** Plays an advertisement as the app's DiscoveryManager hands it over; type null = temperature sensor. */
  public void advertise(String mac, String name, DeviceType type, SensorType sensor, boolean updateAvailable) {
    byte[] data = {0x34, 0x12, (byte) (type == null ? 0xFF : type.ordinal()), (byte) (sensor == null ? 0 : sensor.ordinal()),
        (byte) (updateAvailable ? 1 : 0)};
    advertisementHandler.onReceivedAdvertisement(new AdvertisementInfo(mac, name + " " + mac, data));
  }

  /** The device at mac goes out of range: it leaves the discovered list and its open connections break. */
  public void lose(String mac) {
    post(() -> {
      synchronized (this) {
        discovered.remove(mac);
        for (Dev d : devices.values()) if (d.mac.equals(mac)) d.seen = false;
      }
      interrupt(mac, true);
    });
  }

  /** A reading the device reports (MD_BRIGHTNESS_CURRENT, MD_DETECTION_AREA_TEST_TRIGGER, TS_TEMP_ACTUAL, ...). */
  public synchronized void setLiveValue(String uid, ParameterId id, int value) {
    if (devices.containsKey(uid)) devices.get(uid).live.put(id, value);
    configChanged(uid);
  }

  public synchronized Device device(String uid) { return devices.containsKey(uid) ? devices.get(uid).toDevice() : null; }

  public synchronized ConfigurableDevice committedConfiguration(String uid) {
    return devices.containsKey(uid) ? devices.get(uid).committed() : null;
  }

  public synchronized List<String> devices() { return new ArrayList<>(devices.keySet()); }

  /** Waits until the core's thread has run everything posted so far. */
  public void idle() {
    try {
      thread.submit(() -> { }).get(5, TimeUnit.SECONDS);
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  // --- LibUpb ---

  @Override public String getVersionName() { return versionName; }
  @Override public ConfigurationManager getConfigurationManager() { return configurationManager; }
  @Override public DeviceConnectionManager getDeviceConnectionManager() { return connectionManager; }
  @Override public DeviceManager getDeviceManager() { return deviceManager; }
  @Override public RoomManager getRoomManager() { return roomManager; }
  @Override public void disableDeviceDiscovery() { advertisementManager.stop(); }

  @Override public void enableDeviceDiscovery(GenericSuccessHandler success, GenericErrorHandler error) {
    try {
      advertisementManager.start(advertisementHandler);
    } catch (RuntimeException e) {
      log(LogLevel.ERROR, "no scanning: " + e);
      post(() -> error.onError(NOT_FOUND_ERROR));
      return;
    }
    post(success::onSuccess);
  }

  @Override public void synchronizeDevices(ArrayList<String> uids, GenericSuccessHandler success, GenericErrorHandler error) {
    post(success::onSuccess);
  }

  @Override public synchronized ExportImportConfiguration getExportableObjects() {
    ArrayList<ExportImportDevice> l = new ArrayList<>();
    for (Dev d : devices.values()) l.add(new ExportImportDevice(d.name, d.uid, d.room, d.type));
    return new ExportImportConfiguration(null, l);
  }

  @Override public synchronized ExportImportConfiguration getImportableObjects(String path) {
    ArrayList<ExportImportDevice> l = new ArrayList<>();
    for (JSONObject o : Backup.read(path)) {
      l.add(new ExportImportDevice(o.optString("name"), o.optString("uid"), room(o.optString("room")),
          DeviceType.valueOf(o.optString("type"))));
    }
    return new ExportImportConfiguration(path, l);
  }

  /** Writes the chosen devices to the file at path (the app passes its storage path here). */
  @Override public void exportObjects(String path, ExportImportConfiguration configuration, GenericSuccessHandler success,
      GenericErrorHandler error) {
    post(() -> {
      StringBuilder out = new StringBuilder();
      synchronized (this) {
        for (ExportImportDevice e : configuration.getDevices()) {
          if (devices.containsKey(e.getUid())) out.append(Backup.write(devices.get(e.getUid()))).append('\n');
        }
      }
      try {
        File f = new File(path);
        if (f.getParentFile() != null) f.getParentFile().mkdirs();
        Files.write(f.toPath(), out.toString().getBytes(StandardCharsets.UTF_8));
      } catch (Exception e) {
        log(LogLevel.ERROR, "export to " + path + " failed: " + e);
        error.onError(NOT_FOUND_ERROR);
        return;
      }
      success.onSuccess();
    });
  }

  @Override public void importObjects(ExportImportConfiguration configuration, GenericSuccessHandler success,
      GenericErrorHandler error) {
    post(() -> {
      List<JSONObject> chosen = new ArrayList<>();
      try {
        for (JSONObject o : Backup.read(configuration.getSourcePath())) {
          for (ExportImportDevice e : configuration.getDevices()) if (e.getUid().equals(o.optString("uid"))) chosen.add(o);
        }
      } catch (RuntimeException e) {
        error.onError(NOT_FOUND_ERROR);
        return;
      }
      importNext(chosen, 0, success, error);
    });
  }

  /** Imports chosen[i..]; a device that exists with another configuration goes to the conflict resolver first. */
  private void importNext(List<JSONObject> chosen, int i, GenericSuccessHandler success, GenericErrorHandler error) {
    if (i == chosen.size()) {
      success.onSuccess();
      return;
    }
    JSONObject o = chosen.get(i);
    Dev existing;
    synchronized (this) {
      existing = devices.get(o.optString("uid"));
    }
    if (existing == null || Backup.write(existing).equals(o.toString())) {
      if (existing == null) Backup.restore(this, o);
      importNext(chosen, i + 1, success, error);
      return;
    }
    ConflictingDevice conflict = new ConflictingDevice(o.optString("uid"), o.optString("name"),
        DeviceType.valueOf(o.optString("type")), room(o.optString("room")), o.optString("pin"));
    resolve(conflict, error, takeRemote -> {
      if (takeRemote) Backup.restore(this, o);
      importNext(chosen, i + 1, success, error);
    });
  }

  /** Asks the app's resolver: abort fails with TASK_CANCELLED_ERROR, else then(takeRemote) runs on the core thread. */
  void resolve(ConflictingDevice conflict, GenericErrorHandler error, java.util.function.Consumer<Boolean> then) {
    conflictResolver.resolveConflict(conflict, new ConfigurationConflictResolverResultCallback() {
      @Override public void resolved(ConflictResolution resolution) {
        post(() -> {
          if (resolution == ConflictResolution.ABORT) error.onError(GenericErrorHandler.TASK_CANCELLED_ERROR);
          else then.accept(resolution == ConflictResolution.TAKE_REMOTE);
        });
      }
    });
  }

  // --- inside ---

  synchronized Room room(String uid) {
    for (Room r : rooms) if (r.getUid().equals(uid)) return r;
    return rooms.get(0);
  }

  synchronized String newUid() { return "dev-" + (++sequence); }

  void log(LogLevel level, String message) { if (logger != null) logger.log(level, "libupb-standin", message); }

  void post(Runnable r) {
    thread.execute(() -> {
      try {
        r.run();
      } catch (Throwable t) {
        log(LogLevel.ERROR, "core task failed: " + t);
      }
    });
  }

  synchronized CallbackSubscription subscribe(Object handler, String uid) {
    subscribers.put(handler, uid);
    return new CallbackSubscription() {
      @Override public void unsubscribe() {
        synchronized (InMemoryCore.this) {
          subscribers.remove(handler);
        }
      }
    };
  }

  synchronized List<Map.Entry<Object, String>> subscribers() { return new ArrayList<>(subscribers.entrySet()); }

  synchronized ArrayList<Room> roomList() { return new ArrayList<>(rooms); }

  /** Device list, favorites, discovered and device subscribers get fresh answers; configuration ones of uid too. */
  void changed(String uid) {
    post(() -> {
      store();
      for (Map.Entry<Object, String> e : subscribers()) {
        if (e.getKey() instanceof RoomsChangedHandler) ((RoomsChangedHandler) e.getKey()).onRoomsChanged(roomList());
        else deviceManager.deliver(e.getKey(), e.getValue());
      }
    });
    if (uid != null) configChanged(uid);
  }

  void configChanged(String uid) {
    post(() -> {
      for (Map.Entry<Object, String> e : subscribers()) if (uid.equals(e.getValue())) configurationManager.deliver(e.getKey(), uid);
    });
  }

  /** Writes the store to database.sqlite: a row a room (uid, name), then a row a device as the export writes it. */
  synchronized void store() {
    database.getParentFile().mkdirs();
    try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(database, null)) {
      db.execSQL("CREATE TABLE IF NOT EXISTS room (uid TEXT, name TEXT)");
      db.execSQL("CREATE TABLE IF NOT EXISTS device (uid TEXT, export TEXT)");
      db.delete("room", null, null);
      db.delete("device", null, null);
      for (Room r : rooms) db.execSQL("INSERT INTO room VALUES (?, ?)", new Object[] {r.getUid(), r.getName()});
      for (Dev d : devices.values()) db.execSQL("INSERT INTO device VALUES (?, ?)", new Object[] {d.uid, Backup.write(d)});
    } catch (Exception e) {
      log(LogLevel.ERROR, "store not written to " + database + ": " + e);
    }
  }

  synchronized ArrayList<DiscoveredDeviceItem> discoveredList() {
    ArrayList<DiscoveredDeviceItem> l = new ArrayList<>();
    for (DiscoveredDeviceItem i : discovered.values()) {
      l.add(new DiscoveredDeviceItem(i.getMac(), i.getName(), i.getType(), deviceManager.getDeviceUid(i.getMac()) != null));
    }
    return l;
  }

  private void received(AdvertisementInfo info) {
    byte[] b = info.getData();
    if (b == null || b.length < 3) return;
    String mac = info.getMac(), name = info.getName().replace(" " + mac, "");
    int t = b[2] & 0xFF;
    ChangingDevice changing = null;
    synchronized (this) {
      if (t == 0xFF) {
        if (!sensorMacs.contains(Dev.coreMac(mac))) sensorMacs.add(Dev.coreMac(mac));
        return;
      }
      DeviceType type = t < DeviceType.values().length ? DeviceType.values()[t] : DeviceType.UNKNOWN;
      SensorType sensor = b.length > 3 && b[3] < SensorType.values().length ? SensorType.values()[b[3]] : SensorType.TIMER;
      discovered.put(mac, new DiscoveredDeviceItem(mac, name, type, false));
      sensors.put(mac, sensor);
      for (Dev d : devices.values()) {
        if (!d.mac.equals(mac)) continue;
        d.seen = true;
        d.dfu = false;
        d.updateAvailable = b.length > 4 && (b[4] & 1) != 0;
        if (d.type != type || d.sensor != sensor) {
          changing = new ChangingDevice(d.uid, d.name, d.type, type, d.room);
          d.retype(type, sensor);
        }
      }
    }
    changed(null);
    if (changing != null && actorChangedInformer != null) actorChangedInformer.informActorChanged(changing);
  }

  /** On the core thread: the connections to mac end; inform: they broke (else the app closed them). */
  void interrupt(String mac, boolean inform) {
    List<Runnable> calls = new ArrayList<>();
    synchronized (this) {
      for (Dev d : devices.values()) {
        if (!d.mac.equals(mac)) continue;
        for (ConnectionInterruptedHandler h : d.connections) if (inform) calls.add(() -> h.onConnectionInterrupted(d.uid));
        d.connections.clear();
      }
    }
    calls.forEach(Runnable::run);
    changed(null);
  }

  /** The export file: one JSON object per device and line. */
  @DoNotInstrument
  static final class Backup {
    static List<JSONObject> read(String path) {
      List<JSONObject> l = new ArrayList<>();
      try {
        for (String line : new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8).split("\n")) {
          if (!line.trim().isEmpty()) l.add(new JSONObject(line));
        }
      } catch (Exception e) {
        throw new IllegalArgumentException("not a backup file: " + path, e);
      }
      return l;
    }

    static String write(Dev d) {
      try {
        JSONArray timers = new JSONArray();
        for (ScheduleTimeGroup g : d.scheduler.getTimers()) {
          for (ScheduleTime t : g.getScheduleTimes()) {
            timers.put(new JSONArray(Arrays.asList(t.getName(), t.getHidden(), t.getHour(), t.getMinute(), t.getActive(),
                t.getWeekdays().toString().replaceAll("[\\[\\] ]", ""), t.getRandom(), t.getAstroMode().name(),
                t.getAstroOffsetMinutes(), values(t.getParameters(), new JSONObject()))));
          }
        }
        return new JSONObject().put("uid", d.uid).put("mac", d.mac).put("type", d.type.name())
            .put("sensor", d.sensor.name()).put("demo", d.demo).put("name", d.name)
            .put("room", d.room.getUid()).put("pin", d.pin).put("passkey", d.passkey).put("favorite", d.favorite)
            .put("values", values(d.config, values(d.state, new JSONObject())))
            .put("lat", (double) d.scheduler.getGeoLatitude()).put("lon", (double) d.scheduler.getGeoLongitude())
            .put("timers", timers).toString();
      } catch (JSONException e) {
        throw new IllegalStateException(e);
      }
    }

    /** id -> [int value, string value] of every parameter in list, sub groups included. */
    static JSONObject values(List<?> list, JSONObject into) throws JSONException {
      for (Object o : Dev.nn(list)) {
        if (o instanceof ParameterGroup) {
          values(((ParameterGroup) o).getParameters(), into);
        } else {
          Parameter p = (Parameter) o;
          into.put(p.getUid().name(), new JSONArray().put(p.getValue().getIntValue()).put(p.getValue().getStringValue()));
          values(p.getSubGroups(), into);
        }
      }
      return into;
    }

    static void restore(InMemoryCore core, JSONObject o) {
      String uid = o.optString("uid");
      synchronized (core) {
        Dev d = new Dev(uid, o.optString("mac"), DeviceType.valueOf(o.optString("type")),
            SensorType.valueOf(o.optString("sensor")), o.optBoolean("demo"), o.optString("name"),
            core.room(o.optString("room")));
        d.pin = o.optString("pin");
        d.passkey = o.optString("passkey");
        d.favorite = o.optBoolean("favorite");
        d.seen = core.discovered.containsKey(d.mac);
        JSONObject values = o.optJSONObject("values");
        for (java.util.Iterator<String> k = values.keys(); k.hasNext(); ) {
          String id = k.next();
          d.write(ParameterId.valueOf(id), values.optJSONArray(id).optInt(0), values.optJSONArray(id).optString(1));
        }
        ArrayList<ScheduleTimeGroup> groups = new ArrayList<>();
        JSONArray timers = o.optJSONArray("timers");
        for (int i = 0; i < timers.length(); i++) {
          JSONArray t = timers.optJSONArray(i);
          ArrayList<Weekday> days = new ArrayList<>();
          for (String w : t.optString(5).split(",")) if (!w.isEmpty()) days.add(Weekday.valueOf(w));
          ArrayList<Parameter> ps = Templates.timerParameters(uid, d.type, d.sensor);
          for (int j = 0; j < ps.size(); j++) {
            JSONArray v = t.optJSONObject(9).optJSONArray(ps.get(j).getUid().name());
            if (v != null) ps.set(j, Dev.with(ps.get(j), v.optInt(0), v.optString(1)));
          }
          groups.add(new ScheduleTimeGroup(days, new ArrayList<>(Arrays.asList(new ScheduleTime(t.optString(0),
              d.scheduler.getTimerType(), t.optBoolean(1), t.optInt(2), t.optInt(3), t.optBoolean(4), days,
              t.optBoolean(6), AstroMode.valueOf(t.optString(7)), t.optInt(8), ps)))));
        }
        d.scheduler = new SchedulerConfiguration((float) o.optDouble("lon"), (float) o.optDouble("lat"), null, null,
            d.scheduler.getTimerType(), groups, d.scheduler.getMaxTimers());
        Dev old = core.devices.put(uid, d);
        if (old != null) d.connections.addAll(old.connections);
      }
      core.changed(uid);
    }
  }
}
