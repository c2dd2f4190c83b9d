/*
 * Plain stand-in of the car platform's HTTP API (the vendor's cloud that the app's ApiService talks to).
 * No car exists: what it says of the cars (position, status, trips, alarms, OBD data, fault codes, tyres)
 * comes from a small data file (stubs/server/car.json) that a run or a test can change; everything the app
 * writes (accounts, SMS codes, tokens, bound cars, shared access, fences, commands, tyre thresholds and
 * sensors) is kept in memory. Every call is a form POST to /api whose field "method" names the operation;
 * each answer has the JSON shape of the bean the app parses it into. SMS codes are printed, not sent.
 */
package com.melvilor.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;
import java.util.Random;
import java.util.UUID;

public final class CarServer {
    public static final int DEFAULT_PORT = 18089;
    public static final String PHONE = "13800138000", PHONE2 = "13900139000", PASS = "123456";
    public static final String SN_G50 = "A1B2C3D4E5F6", SN_B25 = "B25000000002", SN_FREE = "A1B2C3D4E5F8";

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static HttpServer server;
    private static String dataPath = System.getProperty("carserver.data", "stubs/server/car.json");
    private static final Random RANDOM = new Random();

    // state, all guarded by the class lock
    private static final Map<String, JsonObject> accounts = new LinkedHashMap<>(); // phone -> {phone,password,name}
    private static final Map<String, JsonObject> cars = new LinkedHashMap<>();     // sn -> car of the data file
    private static final Map<String, String> tokens = new HashMap<>();             // mds -> phone
    private static final Map<String, long[]> codes = new HashMap<>();              // phone -> {code, time asked}
    private static final Map<String, String> lastCodes = new HashMap<>();
    private static final Map<String, String> commands = new HashMap<>();           // cmdNo -> sn
    private static final List<JsonObject> shares = new ArrayList<>();
    private static long loadedAt;
    private static int seq = 1000;

    private CarServer() {
    }

    /** Starts the server in this process once (on 127.0.0.1, port from -Dcarserver.port or 18089); returns the port. */
    public static synchronized int ensureStarted() {
        if (server == null) start(Integer.getInteger("carserver.port", DEFAULT_PORT));
        return server.getAddress().getPort();
    }

    /** args: [port] [data file] */
    public static void main(String[] args) {
        if (args.length > 1) dataPath = args[1];
        start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("carserver.port", DEFAULT_PORT));
        System.out.println("[car-server] listening on http://127.0.0.1:" + server.getAddress().getPort() + "/ data " + dataPath);
    }

    private static synchronized void start(int port) {
        reset();
        for (int tries = 0; server == null; tries++) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            } catch (Exception e) {
                if (tries == 20) throw new IllegalStateException("car server cannot listen on port " + port, e);
                // Each Robolectric sandbox (one per graphics mode) loads its own copy of this class: the copy
                // that holds the port hands it over, and starts again when its own sandbox next asks.
                try {
                    new URL("http://127.0.0.1:" + port + "/handover").openStream().close();
                } catch (Exception ignored) {
                }
                LockSupport.parkNanos(100_000_000L);
            }
        }
        server.createContext("/", CarServer::exchange);
        server.createContext("/handover", CarServer::handOver);
        server.start();
    }

    private static void handOver(HttpExchange ex) throws java.io.IOException {
        HttpServer s;
        synchronized (CarServer.class) {
            s = server;
            server = null;
        }
        ex.sendResponseHeaders(200, -1);
        ex.close();
        new Thread(() -> s.stop(0)).start();
    }

    /** Forgets everything written in memory and reloads the data file. */
    public static synchronized void reset() {
        load(dataPath);
    }

    /** Resets the state from another data file. */
    public static synchronized void load(String path) {
        dataPath = path;
        JsonObject data;
        try (Reader r = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("car server cannot read " + path, e);
        }
        accounts.clear(); cars.clear(); tokens.clear(); codes.clear(); lastCodes.clear(); commands.clear(); shares.clear();
        for (JsonElement a : data.getAsJsonArray("accounts")) accounts.put(str(a, "phone"), a.getAsJsonObject());
        for (JsonElement c : data.getAsJsonArray("cars")) cars.put(str(c, "sn"), c.getAsJsonObject());
        loadedAt = System.currentTimeMillis();
    }

    /** The last SMS code "sent" to this phone, or null. */
    public static synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    /** The live data of one car (by SN); change its fields to change what the server says of it. */
    public static synchronized JsonObject car(String sn) {
        return cars.get(sn);
    }

    // ---------------------------------------------------------------- HTTP

    private static void exchange(HttpExchange ex) {
        try {
            Map<String, String> p = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            try (InputStream in = ex.getRequestBody()) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
                form(b.toString("UTF-8"), p);
            }
            String json;
            synchronized (CarServer.class) {
                json = GSON.toJson(handle(p));
            }
            byte[] out = json.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private static void form(String s, Map<String, String> p) throws Exception {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    // ---------------------------------------------------------------- operations

    private static Object handle(Map<String, String> p) {
        String m = p.getOrDefault("method", "");
        switch (m) {
            case "login": return login(p);
            case "GetValidationCode": return getCode(p.getOrDefault("phone", ""));
            case "ValidationCodeRegister": return register(p);
            case "GpsVerifyingPassword": return forget(p);
        }
        String me = tokens.get(p.getOrDefault("mds", ""));
        if (me == null) return err("403", "token invalid");
        JsonObject car = cars.get(p.getOrDefault("macid", ""));
        if (car == null && p.containsKey("objectid")) car = byObject(p.get("objectid"));
        if (car == null && p.containsKey("objectids")) car = byObject(p.get("objectids"));
        switch (m) {
            case "getDeviceList": return carList(me);
            case "ActiveAndAddDevice": return addCar(me, p);
            case "EmpowerGetList": return shareList(me, true);
            case "EmpowerGetAuthorizedList": return shareList(me, false);
            case "EmpowerDelete": return shareDelete(me, p.get("EmpowerId"));
            case "getUserAndGpsInfoByIDsUtc": return status(car);
            case "sendCommand": return config(p);
        }
        if (car == null) return err("7", "no such car");
        switch (m) {
            case "unbundlingDevice":
                if (!me.equals(str(car, "owner"))) return err("7", "not your car");
                car.add("owner", null);
                String sn = str(car, "sn");
                shares.removeIf(s -> str(s, "Macid").equals(sn));
                return ok();
            case "loadUser": return ok(carDetails(car));
            case "modifyUser":
                car.addProperty("plate", p.getOrDefault("sex", ""));
                car.addProperty("name", p.getOrDefault("user_name", ""));
                return obj("success", true);
            case "EmpowerAdd": return shareAdd(me, car, p);
            case "SendCommands": return send(car, p.get("cmd"), p.get("param"));
            case "GetCommandResults": {
                String no = p.getOrDefault("cmdNo", "");
                if (!commands.containsKey(no)) return err("404", "no such command");
                return ok(obj("CmdNo", no, "ResponseMsg", "OK", "Status", true));
            }
            case "GetBleRootKey": return ok(obj("bleRootKey", str(car, "bleKey")));
            case "LHrealTimeState": return ok(obj("State", GSON.toJson(state(car))));
            case "queryLocalAlarmInfoUtc": return alarms(car, num(p.get("startTime")), num(p.get("endTime")));
            case "getStrokeV3": return trips(car, num(p.get("startTime")), num(p.get("endTime")));
            case "getHistoryMByMUtcNew": return track(car, num(p.get("startTime")), num(p.get("endTime")));
            case "OBDLatestCarCondition": return obd(car);
            case "getCurCodeV3": return faults(car);
            case "SketGetTireList": return tireList(car);
            case "GetTirePressureInfo": return tireInfo(car);
            case "SketAddTyre": case "SketModifyTire": case "SketDeleteTire": return tireEdit(car, m, p);
            case "SketAlarmGet": return ok(tireParam(car));
            case "SketAlarm": {
                JsonObject t = obj("Conversionrate", dbl(p.get("Conversionrate")), "HighPressure", dbl(p.get("HighPressure")),
                        "HighTem", dbl(p.get("HighTem")), "LowPressure", dbl(p.get("LowPressure")));
                car.add("tireParam", t);
                return ok();
            }
            case "CircularFenceGetList": return list(fences(car));
            case "CircularFenceSave": case "CircularFenceModify": return fenceSave(me, car, p, m.endsWith("Save"));
            case "CircularFenceDelete": {
                JsonArray f = fences(car);
                for (int i = 0; i < f.size(); i++)
                    if (str(f.get(i), "Id").equals(p.get("Id"))) { f.remove(i); return ok(); }
                return err("7", "no such fence");
            }
        }
        return err("404", "unknown method " + m);
    }

    // ---- account

    private static Object login(Map<String, String> p) {
        JsonObject a = accounts.get(p.getOrDefault("name", ""));
        if (a == null) return obj("errorCode", 1, "success", "false", "msg", "account does not exist");
        if (!str(a, "password").equals(p.get("password"))) return obj("errorCode", 7, "success", "false", "msg", "wrong password");
        String mds = UUID.randomUUID().toString().replace("-", "");
        tokens.put(mds, str(a, "phone"));
        return obj("LoginType", "ENTERPRISE", "errorCode", 200, "grade", 8, "id", "u" + str(a, "phone"), "mds", mds, "msg", "", "success", "true");
    }

    private static boolean phone(String s) {
        return s != null && s.matches("\\d{11}");
    }

    private static Object getCode(String phone) {
        if (!phone(phone)) return err("515", "bad phone number");
        long[] c = codes.get(phone);
        long now = System.currentTimeMillis();
        if (c != null && now - c[1] < 20_000) return err("4002", "too frequent");
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1_000_000));
        codes.put(phone, new long[]{Long.parseLong(code), now});
        lastCodes.put(phone, code);
        System.out.println("[car-server] SMS code for " + phone + ": " + code);
        return ok();
    }

    /** null when the code is right (and then used up), else the error code. */
    private static String checkCode(String phone, String code) {
        long[] c = codes.get(phone);
        if (c == null || System.currentTimeMillis() - c[1] > 600_000) return "1001";
        if (!String.format(Locale.ROOT, "%06d", c[0]).equals(code)) return "11";
        codes.remove(phone);
        return null;
    }

    private static Object register(Map<String, String> p) {
        String phone = p.get("phone"), pass = p.getOrDefault("password", "");
        if (!phone(phone) || pass.isEmpty()) return err(511, "bad phone number or password");
        if (accounts.containsKey(phone)) return err(512, "account exists");
        String e = checkCode(phone, p.get("code"));
        if (e != null) return err(Integer.parseInt(e), "wrong code");
        accounts.put(phone, obj("phone", phone, "password", pass, "name", phone));
        return ok();
    }

    private static Object forget(Map<String, String> p) {
        JsonObject a = accounts.get(p.getOrDefault("phone", ""));
        if (a == null) return err("511", "account does not exist");
        String e = checkCode(str(a, "phone"), p.get("code"));
        if (e != null) return err(e, "wrong code");
        a.addProperty("password", p.getOrDefault("password", ""));
        return ok();
    }

    // ---- cars

    private static JsonObject byObject(String id) {
        for (JsonObject c : cars.values()) if (str(c, "objectid").equals(id)) return c;
        return null;
    }

    private static long fixTime(JsonObject car) {
        return System.currentTimeMillis() - (car.get("online").getAsBoolean() ? 5_000 : 3_600_000);
    }

    private static Object carList(String me) {
        JsonArray rows = new JsonArray();
        for (JsonObject c : cars.values()) {
            if (!me.equals(str(c, "owner"))) continue;
            long t = fixTime(c), now = System.currentTimeMillis();
            rows.add(obj("blockdate", "", "defenceStatus", c.get("lock").getAsBoolean() ? "1" : "0", "fullName", str(c, "name"),
                    "gpstime", t, "macName", str(c, "name"), "macid", str(c, "sn"), "objectid", str(c, "objectid"),
                    "offline", c.get("online").getAsBoolean() ? "0" : "1", "platenumber", str(c, "plate"), "server_time", now,
                    "sim", str(c, "sim"), "speed", str(c, "speed"), "updtime", t));
        }
        JsonObject r = ok();
        r.remove("data");
        r.add("rows", rows);
        return r;
    }

    private static Object addCar(String me, Map<String, String> p) {
        JsonObject car = cars.get(p.getOrDefault("sn", "").trim());
        if (car == null) return err("2", "no such SN");
        if (me.equals(str(car, "owner"))) return err("9", "already yours");
        if (!str(car, "owner").isEmpty()) return err("12", "bound to another account");
        car.addProperty("owner", me);
        if (!p.getOrDefault("name", "").isEmpty()) car.addProperty("name", p.get("name"));
        if (!p.getOrDefault("platenumber", "").isEmpty()) car.addProperty("plate", p.get("platenumber"));
        return ok(obj("user_id", "u" + me));
    }

    private static JsonObject carDetails(JsonObject c) {
        return obj("ActivationCode", str(c, "sn"), "DeviceCode", str(c, "sn"), "FuelTotalHeight", "0", "HighTempAlarm", 75.0,
                "LowTempAlarm", 0.0, "OwnerId", "u" + str(c, "owner"), "PColour", 1, "SpeedDuration", 0.0, "TerminalType", str(c, "product_type"),
                "VendorCode", "", "VideoConfig", "", "alarm", 1, "alarmFuel", "", "carColor", "", "create_time", str(c, "create_time"),
                "datetime", String.valueOf(fixTime(c)), "deviceRemark", "", "factory_date", str(c, "factory_date"), "fuelPerHKM", "",
                "fuelSize", "", "grade", 8, "heart_time", "", "iconType", "1", "jingdu", c.get("lon").getAsDouble(), "jingwei", "",
                "macVersion", str(c, "version"), "maxFuelV", "", "minFuelV", "", "out_time", "", "owner", str(c, "owner"),
                "phone", str(c, "owner"), "product_type", str(c, "product_type"), "remark", "", "sale_type", 0, "service_flag", "",
                "sex", str(c, "plate"), "sim_id", str(c, "sim"), "status", "1", "su", str(c, "iccid"), "sudu", c.get("speed").getAsDouble(),
                "sys_time", String.valueOf(System.currentTimeMillis()), "tel", str(c, "owner"), "use_time", str(c, "use_time"),
                "user_id", str(c, "objectid"), "user_name", str(c, "name"), "weidu", c.get("lat").getAsDouble());
    }

    // ---- status

    private static final String[] KEY = {"sys_time", "user_name", "user_id", "sim_id", "jingdu", "weidu", "ljingdu", "datetime", "lweidu",
            "status", "hangxiang", "su", "iconType", "product_type", "sale_type", "server_time", "heart_time", "group_id", "expire_date",
            "statenumber", "describe", "electric", "isFollow", "plateNumber", "precision", "sim"};

    /** CarMsgBean: records rows by the column index that key gives ([5] lat, [4] lon, [9] flags, [19] comma list...). */
    private static Object status(JsonObject c) {
        JsonObject key = new JsonObject();
        for (int i = 0; i < KEY.length; i++) key.addProperty(KEY[i], i);
        JsonArray records = new JsonArray();
        if (c != null) {
            long t = fixTime(c), now = System.currentTimeMillis();
            boolean door = false;
            for (JsonElement d : c.getAsJsonArray("doors")) door |= d.getAsBoolean();
            String flags = (c.get("acc").getAsBoolean() ? "1" : "0") + (c.get("lock").getAsBoolean() ? "1" : "0")
                    + (c.get("trunk").getAsBoolean() ? "1" : "0") + (c.get("windowsOpen").getAsBoolean() ? "1" : "0") + (door ? "1" : "0") + "000";
            String list = "0,0,0,0,0," + str(c, "voltage") + "," + str(c, "gps") + "," + str(c, "gsm");
            Object[] row = {t, str(c, "name"), str(c, "objectid"), str(c, "sim"), c.get("lon").getAsDouble(), c.get("lat").getAsDouble(),
                    c.get("lon").getAsDouble(), t, c.get("lat").getAsDouble(), flags, c.get("heading").getAsInt(), c.get("speed").getAsInt(),
                    1, str(c, "product_type"), 0, now, t, 0, "", list, "", 0, 0, str(c, "plate"), 10, str(c, "sim")};
            records.add(GSON.toJsonTree(row));
        }
        return obj("groups", new JsonArray(), "key", key, "records", records);
    }

    /** The JSON text LHrealTimeState gives as State, as CarJsonBean reads it. */
    private static JsonObject state(JsonObject c) {
        JsonArray d = c.getAsJsonArray("doors");
        String w = c.get("windowsOpen").getAsBoolean() ? "Open" : "Close";
        return obj("AccState", c.get("acc").getAsBoolean() ? "On" : "Off", "BackBoxDoor", c.get("trunk").getAsBoolean() ? "Open" : "Close",
                "BigLight", "Off", "DateTime", String.valueOf(fixTime(c)), "DoorLock", c.get("lock").getAsBoolean() ? "Lock" : "Unlock",
                "GpsCount", str(c, "gps"), "GsmLevel", str(c, "gsm"), "HYDoor", oc(d, 3), "HZDoor", oc(d, 1), "Mil", str(c, "mileage"),
                "PowerV", str(c, "voltage"), "ProtectState", c.get("lock").getAsBoolean() ? "1" : "0", "QYDoor", oc(d, 2), "QZDoor", oc(d, 0),
                "Speed", str(c, "speed"), "ZQMC", w, "YQMC", w, "ZHMC", w, "YHMC", w);
    }

    private static String oc(JsonArray doors, int i) {
        return doors.get(i).getAsBoolean() ? "Open" : "Close";
    }

    // ---- commands

    private static Object send(JsonObject c, String cmd, String param) {
        if (cmd == null || cmd.isEmpty()) return err("7", "no command");
        String no = String.valueOf(++seq);
        if (!c.get("online").getAsBoolean()) return ok(obj("CmdNo", no, "ReturnMsg", "OFFLINE"));
        switch (cmd) {
            case "SN_IGNITION": c.addProperty("acc", true); break;
            case "SN_STALLING": c.addProperty("acc", false); break;
            case "SN_CLOSE_LOCK": c.addProperty("lock", true); break;
            case "SN_OPEN_LOCK": c.addProperty("lock", false); break;
            case "SN_OPENTRUNK": c.addProperty("trunk", true); break;
            case "SN_LIFTING_WINDOW": c.addProperty("windowsOpen", false); break;
            case "SN_FALLING_WINDOW": c.addProperty("windowsOpen", true); break;
            case "SN_FINDCAR": break;
            case "AT+OBDCLEAR=0;": c.add("faults", new JsonArray()); break;
            case "TP_MATCH": { // param "axle,side(1 L, 2 R),0,1": the sensor at that wheel starts reporting
                String[] a = (param == null ? "" : param).split(",");
                if (a.length < 2) return ok(obj("CmdNo", no, "ReturnMsg", "PARAM_ERROR"));
                String pin = "0" + a[0] + ("1".equals(a[1]) ? "L" : "R") + "01";
                for (JsonElement t : c.getAsJsonArray("tires"))
                    if (str(t, "PINcode").equals(pin)) {
                        t.getAsJsonObject().addProperty("Pressure", 80);
                        t.getAsJsonObject().addProperty("Temp", 25);
                    }
                break;
            }
            default: return ok(obj("CmdNo", no, "ReturnMsg", "UNKNOWN_COMMAND"));
        }
        commands.put(no, str(c, "sn"));
        return ok(obj("CmdNo", no, "ReturnMsg", "SEND_OK"));
    }

    private static Object config(Map<String, String> p) {
        String no = String.valueOf(++seq);
        commands.put(no, "");
        return obj("IsReceive", true, "cmdNo", no, "cmdtype", p.getOrDefault("cmd", ""), "macid", p.getOrDefault("user_id", ""),
                "mactype", 0, "message", "SEND_OK", "platenumber", "", "success", "true", "type", 1, "user_id", p.getOrDefault("user_id", ""));
    }

    // ---- sharing

    private static Object shareAdd(String me, JsonObject car, Map<String, String> p) {
        String to = p.getOrDefault("phone", "");
        if (!me.equals(str(car, "owner"))) return err("7", "not your car");
        if (to.equals(me)) return err("18", "cannot share with yourself");
        if (!accounts.containsKey(to)) return err("11", "phone not registered");
        for (JsonObject s : shares)
            if (str(s, "Macid").equals(str(car, "sn")) && str(s, "Authorized").equals(to)) return err("19", "already shared");
        JsonArray funcs = new JsonArray();
        for (String f : p.getOrDefault("FunctionList", "").split(",")) if (f.trim().matches("\\d+")) funcs.add(Integer.parseInt(f.trim()));
        shares.add(obj("AddTime", System.currentTimeMillis(), "Authorized", to, "AuthorizedName", str(accounts.get(to), "name"),
                "CustId", "u" + me, "CustName", str(accounts.get(me), "name"), "EmpowerId", String.valueOf(++seq),
                "EndTime", num(p.get("EndTime")), "EquipmentId", str(car, "objectid"), "FunctionList", funcs, "IsExpire", 0,
                "Macid", str(car, "sn"), "PlateNumber", str(car, "plate"), "StartTime", num(p.get("StartTime")), "VehicleName", str(car, "name")));
        return ok();
    }

    private static Object shareList(String me, boolean given) {
        JsonArray data = new JsonArray();
        for (JsonObject s : shares)
            if (given ? str(s, "CustId").equals("u" + me) : str(s, "Authorized").equals(me)) {
                JsonObject r = s.deepCopy();
                r.addProperty("IsExpire", s.get("EndTime").getAsLong() < System.currentTimeMillis() ? 1 : 0);
                data.add(r);
            }
        return list(data);
    }

    private static Object shareDelete(String me, String id) {
        boolean done = shares.removeIf(s -> str(s, "EmpowerId").equals(id)
                && (str(s, "CustId").equals("u" + me) || str(s, "Authorized").equals(me)));
        return done ? ok() : err("7", "no such share");
    }

    // ---- fences

    private static JsonArray fences(JsonObject car) {
        if (!car.has("fences")) car.add("fences", new JsonArray());
        return car.getAsJsonArray("fences");
    }

    private static Object fenceSave(String me, JsonObject car, Map<String, String> p, boolean add) {
        JsonObject f = null;
        if (add) fences(car).add(f = obj("Id", String.valueOf(++seq)));
        else for (JsonElement e : fences(car)) if (str(e, "Id").equals(p.get("Id"))) f = e.getAsJsonObject();
        if (f == null) return err("7", "no such fence");
        f.addProperty("FenceName", p.getOrDefault("FenceName", ""));
        f.addProperty("Height", 0);
        f.addProperty("Lat", dbl(p.get("Lat")));
        f.addProperty("Lng", dbl(p.get("Lng")));
        f.addProperty("MacId", str(car, "sn"));
        f.addProperty("MapType", p.getOrDefault("mapType", "GAODE"));
        f.addProperty("Radius", (int) dbl(p.get("Radius")));
        f.addProperty("Status", (int) dbl(p.get("Status")));
        f.addProperty("UserId", "u" + me);
        return ok();
    }

    // ---- alarms, trips, track

    private static Object alarms(JsonObject c, long from, long to) {
        List<JsonObject> rows = new ArrayList<>();
        int i = 0;
        for (JsonElement e : c.getAsJsonArray("alarms")) {
            long t = loadedAt - e.getAsJsonObject().get("minutesAgo").getAsLong() * 60_000;
            if (t < from || t > to) continue;
            rows.add(obj("classifyDescribe", 0, "course", c.get("heading").getAsInt(), "gps_status", "1", "gps_time", t,
                    "id", str(c, "sn") + "-" + i++, "jingdu", c.get("lon").getAsDouble(), "macid", str(c, "sn"), "macname", str(c, "name"),
                    "send_time", t, "speed", str(e, "speed"), "status", 1, "type_id", e.getAsJsonObject().get("type_id").getAsInt(),
                    "user_id", str(c, "objectid"), "user_name", str(c, "name"), "weidu", c.get("lat").getAsDouble()));
        }
        rows.sort((a, b) -> Long.compare(b.get("gps_time").getAsLong(), a.get("gps_time").getAsLong()));
        return obj("rows", rows, "success", true, "total", rows.size());
    }

    private static long tripStart(JsonObject trip) {
        return LocalDate.now().plusDays(trip.get("day").getAsLong()).atTime(LocalTime.parse(str(trip, "start")))
                .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static String time(long ms) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new java.util.Date(ms));
    }

    private static Object trips(JsonObject c, long from, long to) {
        JsonArray rows = new JsonArray();
        double km = 0;
        long secs = 0;
        for (JsonElement e : c.getAsJsonArray("trips")) {
            JsonObject t = e.getAsJsonObject();
            long b = tripStart(t), s = t.get("minutes").getAsLong() * 60;
            if (b < from || b > to) continue;
            km += dbl(str(t, "km"));
            secs += s;
            rows.add(obj("BeginTime", b, "EndTime", b + s * 1000, "IdlingTime", 0, "brakeTimes", 2, "btime", time(b),
                    "coulometric", 0, "distance", str(t, "km"), "driveTime", (double) s, "emergencyBrakeTimes", 0,
                    "emergencySpeedupTimes", 0, "etime", time(b + s * 1000), "fraction", 90.0, "fuelHKM", "6.5",
                    "jsType", 0, "maxEngRPM", 3000, "maxTempc", 90, "maxspeed", str(t, "maxspeed"), "overtimeDriverMinutes", 0,
                    "powerv", dbl(str(c, "voltage")), "random", String.valueOf(b), "speed", String.format(Locale.ROOT, "%.1f", dbl(str(t, "km")) * 3600 / s),
                    "speedupTimes", 3, "strokeTime", time(b).substring(0, 10), "totalSpeedoverSeconds", 0, "totalfuelUsed", String.format(Locale.ROOT, "%.2f", dbl(str(t, "km")) * 0.065)));
        }
        JsonObject r = obj("avgFuel", "6.5", "errorCode", "200", "errorDescribe", "", "oilPrice", 7.5, "rows", rows, "success", "true",
                "totalCoulometric", "0", "totalDriveTime", String.valueOf(secs), "totalfuel", String.format(Locale.ROOT, "%.2f", km * 0.065),
                "totalmil", String.format(Locale.ROOT, "%.1f", km));
        return r;
    }

    /** Point string "lng,lat,millisbool#acc|gps$value#speed|heading;..." of every trip point within the period. */
    private static Object track(JsonObject c, long from, long to) {
        StringBuilder sb = new StringBuilder();
        for (JsonElement e : c.getAsJsonArray("trips")) {
            JsonObject t = e.getAsJsonObject();
            JsonArray path = t.getAsJsonArray("path");
            long b = tripStart(t), span = t.get("minutes").getAsLong() * 60_000;
            for (int i = 0; i < path.size(); i++) {
                long at = b + (path.size() < 2 ? 0 : span * i / (path.size() - 1));
                if (at < from || at > to) continue;
                JsonArray pt = path.get(i).getAsJsonArray();
                if (sb.length() > 0) sb.append(';');
                sb.append(pt.get(0).getAsDouble()).append(',').append(pt.get(1).getAsDouble()).append(',').append(at)
                        .append("bool#1|1$value#").append(str(t, "maxspeed")).append('|').append(c.get("heading").getAsInt());
            }
        }
        return ok(obj("Point", sb.toString()));
    }

    // ---- OBD

    private static Object obd(JsonObject c) {
        List<JsonObject> data = new ArrayList<>();
        data.add(obj("Key", "车况数据获取时间", "Number", "0", "Value", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(fixTime(c))));
        int i = 1;
        for (Map.Entry<String, JsonElement> e : c.getAsJsonObject("obd").entrySet())
            data.add(obj("Key", e.getKey(), "Number", String.valueOf(i++), "Value", e.getValue().getAsString()));
        return ok(data.toArray());
    }

    private static Object faults(JsonObject c) {
        JsonArray f = c.getAsJsonArray("faults");
        Map<String, Integer> bySys = new LinkedHashMap<>();
        for (JsonElement e : f) bySys.merge(str(e, "sysId"), 1, Integer::sum);
        JsonArray sys = new JsonArray();
        String[] titles = {"", "发动机系统", "排放系统", "底盘系统", "车身系统"};
        for (Map.Entry<String, Integer> e : bySys.entrySet()) {
            int s = (int) dbl(e.getKey());
            sys.add(obj("obdCount", e.getValue(), "obdTitle", s > 0 && s < titles.length ? titles[s] : "其他系统", "sysId", e.getKey()));
        }
        return obj("data", f, "err", f.size() == 0 ? "" : String.valueOf(f.size()), "errorCode", "200", "errorDescribe", "",
                "fraction", Math.max(0, 100 - 10 * f.size()), "info", "", "obdSys", sys, "success", "true");
    }

    // ---- tyres

    private static JsonObject tire(JsonObject t) {
        double pr = t.get("Pressure").getAsDouble(), tp = t.get("Temp").getAsDouble();
        return obj("AddTime", str(t, "AddTime"), "AerifyStatus", 0, "BtyStatus", 0, "LElState", 0, "PINcode", str(t, "PINcode"),
                "Pressure", pr, "PressureStatus", 0, "Remarks", "", "SensorState", 0, "Temp", tp, "TempA", String.valueOf(tp), "TempB", "0",
                "TempStatus", 0, "TyreNumber", str(t, "TyreNumber"));
    }

    private static Object tireList(JsonObject c) {
        List<JsonObject> data = new ArrayList<>();
        for (JsonElement e : c.getAsJsonArray("tires")) data.add(tire(e.getAsJsonObject()));
        return ok(data.toArray());
    }

    private static Object tireInfo(JsonObject c) {
        JsonObject param = tireParam(c), tires = new JsonObject();
        String[][] pos = {{"01L01", "leftFrontTire"}, {"02L01", "leftBackTire"}, {"01R01", "rightFrontTire"}, {"02R01", "rightBackTire"}};
        for (String[] ps : pos) {
            JsonObject w = obj("PINcode", ps[0], "Pressure", 0, "Temp", 0);
            for (JsonElement e : c.getAsJsonArray("tires")) if (str(e, "PINcode").equals(ps[0])) w = e.getAsJsonObject();
            JsonObject t = tire(w);
            for (String k : new String[]{"AddTime", "PINcode", "Remarks", "TempA", "TempB", "TyreNumber"}) t.remove(k);
            tires.add(ps[1], t);
        }
        return ok(obj("HighPressure", param.get("HighPressure"), "HighTem", param.get("HighTem"), "LowPressure", param.get("LowPressure"),
                "PlateNumber", str(c, "plate"), "Tires", tires));
    }

    private static Object tireEdit(JsonObject c, String m, Map<String, String> p) {
        String pin = p.getOrDefault("PINcode", ""), no = p.getOrDefault("TyreNumber", "");
        JsonArray tires = c.getAsJsonArray("tires");
        JsonObject found = null;
        for (JsonElement e : tires) if (str(e, "PINcode").equals(pin)) found = e.getAsJsonObject();
        if (m.equals("SketDeleteTire")) {
            if (found == null) return err("7", "no such sensor");
            tires.remove(found);
            return ok();
        }
        if (pin.length() < 5) return err("7", "bad PINcode");
        for (JsonElement e : tires)
            if (e != found && str(e, "TyreNumber").equals(no)) return err("500", "sensor ID in use");
        if (found == null) {
            if (m.equals("SketModifyTire")) return err("7", "no such sensor");
            tires.add(found = obj("PINcode", pin, "Pressure", 0, "Temp", 0, "AddTime", String.valueOf(System.currentTimeMillis())));
        }
        found.addProperty("TyreNumber", no);
        return ok();
    }

    private static JsonObject tireParam(JsonObject c) {
        return c.has("tireParam") ? c.getAsJsonObject("tireParam")
                : obj("Conversionrate", 0.0, "HighPressure", 0.0, "HighTem", 0.0, "LowPressure", 0.0);
    }

    // ---------------------------------------------------------------- JSON helpers

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static JsonObject ok(Object... data) {
        JsonArray a = new JsonArray();
        for (Object d : data) a.add(d instanceof JsonElement ? (JsonElement) d : GSON.toJsonTree(d));
        return obj("data", a, "errorCode", "200", "errorDescribe", "", "success", "true");
    }

    private static JsonObject list(JsonArray data) {
        JsonObject r = ok();
        r.add("data", data);
        return r;
    }

    private static JsonObject err(Object code, String describe) {
        return obj("data", new JsonArray(), "errorCode", code, "errorDescribe", describe, "success", "false");
    }

    private static String str(JsonElement o, String k) {
        JsonElement e = o.getAsJsonObject().get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static long num(String s) {
        try {
            return (long) Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }

    private static double dbl(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }
}
