/*
 * Stand-in for the vendor's cloud HTTP API (a sign-in service that cannot be had) and for its
 * update server: a plain HTTP server on 127.0.0.1 (free port) answering the endpoints ApiService
 * calls, keeping what it is sent (received). Accounts: user/phone_code issues a code (kept, as the
 * SMS would carry it), user/register needs it, user/login checks the stored signature and issues a
 * token that every other call must send. Location sharing, help requests, cloud tasks, the data
 * area, feedback and device binding are kept in memory. As update server it serves the version
 * record and file given with setLatestVersion (app/latest_version, app/download_app with Range).
 * It stops by itself after five minutes. Point ApiClient (the cloud address setting),
 * UpdateChecker or FeedbackUploader at baseUrl().
 */
package com.garnovex.net;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

public class CloudApiStandIn implements HttpHandler {

    /** One request as received: path, form fields (url-encoded ones, or multipart text parts) and body. */
    public static class Request {
        public final String path;
        public final Map<String, String> fields;
        public final List<String> fileNames;
        public final byte[] body;

        Request(String path, Map<String, String> fields, List<String> fileNames, byte[] body) {
            this.path = path;
            this.fields = fields;
            this.fileNames = fileNames;
            this.body = body;
        }
    }

    private static class StoredFile {
        String id, folder, name;
        byte[] content;
    }

    public final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());
    private final HttpServer server;
    private final Timer stopTimer = new Timer(true);
    private final Random random = new Random();
    private final Map<String, String> signatures = new HashMap<String, String>();
    private final Map<String, String> tokens = new HashMap<String, String>();
    private final Map<String, String> phoneCodes = new HashMap<String, String>();
    private final Map<String, double[]> locations = new LinkedHashMap<String, double[]>();
    private final Map<String, JsonObject> tasks = new LinkedHashMap<String, JsonObject>();
    private final Map<String, List<StoredFile>> taskFiles = new HashMap<String, List<StoredFile>>();
    private final Map<String, StoredFile> files = new LinkedHashMap<String, StoredFile>();
    private final Map<String, Integer> devices = new LinkedHashMap<String, Integer>();
    private String appName = "", version = "", description = "";
    private byte[] appFile = new byte[0];
    private int nextId = 1;

    public CloudApiStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.setExecutor(Executors.newSingleThreadExecutor());
        server.start();
        stopTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                close();
            }
        }, 5 * 60 * 1000L);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void close() {
        stopTimer.cancel();
        server.stop(0);
    }

    public synchronized void addUser(String user, String signature) {
        signatures.put(user, signature);
    }

    public synchronized String phoneCode(String mobile) {
        return phoneCodes.get(mobile);
    }

    public synchronized double[] location(String user) {
        return locations.get(user);
    }

    /** A colleague's last shared position, as user/update_location keeps it. */
    public synchronized void addLocation(String user, double latitude, double longitude) {
        locations.put(user, new double[]{latitude, longitude});
    }

    public synchronized void setLatestVersion(String appName, String version, String description, byte[] file) {
        this.appName = appName;
        this.version = version;
        this.description = description;
        this.appFile = file;
    }

    /** A task with one attached file; returns its id. */
    public synchronized String addTask(String taskName, String fileName, byte[] content) {
        String id = String.valueOf(nextId++);
        JsonObject task = new JsonObject();
        task.addProperty("id", id);
        task.addProperty("taskName", taskName);
        task.addProperty("createTime", System.currentTimeMillis());
        task.addProperty("deadlineTime", System.currentTimeMillis() + 86400000L);
        task.addProperty("remarks", "");
        task.addProperty("status", 0);
        task.addProperty("attachedFiles", fileName);
        tasks.put(id, task);
        taskFiles.put(id, new ArrayList<StoredFile>(Collections.singletonList(store(id, fileName, content))));
        return id;
    }

    public synchronized void addDataFile(String folderId, String name, byte[] content) {
        StoredFile f = store(folderId, name, content);
        files.put(f.id, f);
    }

    public synchronized List<String> dataFileNames(String folderId) {
        List<String> names = new ArrayList<String>();
        for (StoredFile f : files.values()) {
            if (f.folder.equals(folderId)) {
                names.add(f.name);
            }
        }
        return names;
    }

    public synchronized void addDevice(String identifyCode, boolean online) {
        devices.put(identifyCode, online ? 1 : 0);
    }

    private StoredFile store(String folder, String name, byte[] content) {
        StoredFile f = new StoredFile();
        f.id = String.valueOf(nextId++);
        f.folder = folder;
        f.name = name;
        f.content = content;
        return f;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = readAll(exchange.getRequestBody());
            // raw form: the update checker asks for "//app/download_app", which a URI would read
            // as a host name
            String path = exchange.getRequestURI().toString().replaceAll("[?].*$", "").replaceAll("^/+", "");
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> fields = new HashMap<String, String>();
            List<String> fileNames = new ArrayList<String>();
            Map<String, byte[]> fileParts = new HashMap<String, byte[]>();
            if (exchange.getRequestURI().getRawQuery() != null) {
                parseForm(exchange.getRequestURI().getRawQuery(), fields);
            }
            if (contentType != null && contentType.startsWith("multipart/")) {
                parseMultipart(body, contentType, fields, fileNames, fileParts);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), fields);
            }
            received.add(new Request(path, fields, fileNames, body));
            synchronized (this) {
                if (path.equals("app/download_app")) {
                    sendFile(exchange, appFile, exchange.getRequestHeaders().getFirst("Range"));
                } else if (path.equals("task/download_attached_file") || path.equals("data/download")) {
                    StoredFile f = findFile(fields.get("task_id"), fields.get("file_id"));
                    if (!tokenOk(fields) || f == null) {
                        exchange.sendResponseHeaders(404, -1);
                    } else {
                        sendFile(exchange, f.content, null);
                    }
                } else {
                    sendJson(exchange, answer(path, fields, fileNames, fileParts));
                }
            }
        } finally {
            exchange.close();
        }
    }

    private JsonObject answer(String path, Map<String, String> f, List<String> fileNames, Map<String, byte[]> fileParts) {
        String user = f.get("user_name");
        if (path.equals("user/phone_code")) {
            String mobile = f.get("mobile");
            if (mobile == null || !mobile.matches("\\d{11}")) {
                return status(30002, "wrong mobile number");
            }
            phoneCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
            return status(0, "code sent");
        }
        if (path.equals("user/register")) {
            String code = phoneCodes.get(f.get("mobile"));
            if (code == null || !code.equals(f.get("mobile_verify_code"))) {
                return status(30003, "wrong verification code");
            }
            if (user == null || user.isEmpty() || signatures.containsKey(user)) {
                return status(30001, "user name taken");
            }
            signatures.put(user, f.get("password"));
            return status(0, "registered");
        }
        if (path.equals("user/login")) {
            String signature = signatures.get(user);
            if (signature == null || !signature.equals(f.get("signature"))) {
                return status(40002, "wrong user name or password");
            }
            String token = Long.toHexString(random.nextLong());
            tokens.put(user, token);
            JsonObject r = status(0, "ok");
            r.addProperty("token", token);
            return r;
        }
        if (path.equals("app/latest_version")) {
            String local = f.get("local_version");
            if (!appName.equals(f.get("app_name")) || version.isEmpty() || (local != null && version.compareTo(local) <= 0)) {
                return status(1, "no newer version");
            }
            JsonObject r = status(0, "ok");
            r.addProperty("app_name", appName);
            r.addProperty("version", version);
            r.addProperty("description", description);
            return r;
        }
        if (path.equals("app/upload_feedback")) {
            return status(0, "thank you");
        }
        if (!tokenOk(f)) {
            return status(40004, "token expired");
        }
        JsonObject r = status(0, "ok");
        if (path.equals("user/update_location")) {
            locations.put(user, new double[]{Double.parseDouble(f.get("latitude")), Double.parseDouble(f.get("longitude"))});
        } else if (path.equals("user/list_child_group_location")) {
            JsonArray list = new JsonArray();
            for (Map.Entry<String, double[]> e : locations.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("userName", e.getKey());
                o.addProperty("userNickName", e.getKey());
                o.addProperty("latitude", e.getValue()[0]);
                o.addProperty("longitude", e.getValue()[1]);
                o.addProperty("locationOnline", 1);
                list.add(o);
            }
            r.add("recordList", list);
        } else if (path.equals("task/list_page")) {
            JsonArray list = new JsonArray();
            for (JsonObject t : tasks.values()) {
                list.add(t);
            }
            r.add("recordList", list);
        } else if (path.equals("task/detail_info")) {
            r.add("attached_files", fileList(taskFiles.get(f.get("task_id"))));
        } else if (path.equals("task/update_info")) {
            JsonObject t = tasks.get(f.get("task_id"));
            if (t == null) {
                return status(30004, "no such task");
            }
            t.addProperty("status", Integer.parseInt(f.get("task_status")));
        } else if (path.equals("data/list_page")) {
            List<StoredFile> inFolder = new ArrayList<StoredFile>();
            for (StoredFile s : files.values()) {
                if (s.folder.equals(f.get("parent_id"))) {
                    inFolder.add(s);
                }
            }
            r.add("recordList", fileList(inFolder));
        } else if (path.equals("data/upload")) {
            for (String name : fileNames) {
                StoredFile s = store(f.get("parent_id"), name, fileParts.get(name));
                files.put(s.id, s);
            }
        } else if (path.equals("device/list_page")) {
            JsonArray list = new JsonArray();
            for (Map.Entry<String, Integer> e : devices.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("identifyCode", e.getKey());
                o.addProperty("onlineStatus", e.getValue());
                list.add(o);
            }
            r.add("recordList", list);
        } else if (path.equals("device/auth_check_user_device")) {
            r.addProperty("auth_status", devices.containsKey(f.get("identify_code")) ? 1 : 0);
        } else if (path.equals("device/auth_bind_user_device")) {
            devices.put(f.get("identify_code"), 1);
        }
        // user/check_token, user/request_help, task/upload_achieve_file, task/upload_task_log:
        // kept in received, answered with status 0.
        return r;
    }

    private boolean tokenOk(Map<String, String> f) {
        String token = tokens.get(f.get("user_name"));
        return token != null && token.equals(f.get("token"));
    }

    private StoredFile findFile(String taskId, String fileId) {
        List<StoredFile> list = taskId != null ? taskFiles.get(taskId) : new ArrayList<StoredFile>(files.values());
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.get(i).id.equals(fileId)) {
                return list.get(i);
            }
        }
        return null;
    }

    private static JsonArray fileList(List<StoredFile> list) {
        JsonArray array = new JsonArray();
        for (int i = 0; list != null && i < list.size(); i++) {
            JsonObject o = new JsonObject();
            o.addProperty("fileId", list.get(i).id);
            o.addProperty("fileOriginalName", list.get(i).name);
            o.addProperty("fileMd5", "");
            o.addProperty("fileCreateTime", "");
            array.add(o);
        }
        return array;
    }

    private static JsonObject status(int status, String info) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("info", info);
        return r;
    }

    private static void sendJson(HttpExchange exchange, JsonObject json) throws IOException {
        byte[] out = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private static void sendFile(HttpExchange exchange, byte[] content, String range) throws IOException {
        int from = 0;
        if (range != null && range.matches("bytes=\\d+-")) {
            from = Math.min(content.length, Integer.parseInt(range.substring(6, range.length() - 1)));
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, content.length - from == 0 ? -1 : content.length - from);
        OutputStream os = exchange.getResponseBody();
        os.write(content, from, content.length - from);
        os.close();
    }

    private static void parseForm(String text, Map<String, String> fields) throws IOException {
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** Text parts go to fields, file parts (with a filename) to fileNames/fileParts. */
    private static void parseMultipart(byte[] body, String contentType, Map<String, String> fields,
                                       List<String> fileNames, Map<String, byte[]> fileParts) {
        String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
            String name = headers.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=\"")) {
                String fileName = headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                fileNames.add(fileName);
                fileParts.put(fileName, content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
