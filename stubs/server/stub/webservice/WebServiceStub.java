/*
 * Stand-in for the app's web service (stubs/, not the real service): a small HTTP server on
 * loopback port 8090 that answers the form posts to .../WebService/XhtAppWebSet.ashx and
 * .../WebService/Handler.ashx by their field "t" (XhtAppVerification, login, getVideoParam) from
 * the data file stubs/web_service.json (system property webservice.data to use another), read
 * anew for every request, and serves the update package under .../download/ from stubs/.
 * The app reaches it as www.app-server.example through the hosts file stubs/hosts.
 */
package stub.webservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class WebServiceStub implements HttpHandler {
    public static final int PORT = 8090;
    private static final String[] MENU_FIELDS = ("appCode,parentApp,appTitle,appIcon,menuType,sortIndex,"
            + "isFirstOpen,isHideBottom,applicationType,moduleName,dataType,appUrl,WebServiceFunName").split(",");
    private static HttpServer server;

    /** Starts the server once for this process; later calls find it running. */
    public static synchronized void start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            server.createContext("/", new WebServiceStub());
            server.start();
        }
    }

    private static JsonObject data() throws IOException {
        File file = new File(System.getProperty("webservice.data", "stubs/web_service.json"));
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), "UTF-8")).getAsJsonObject();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.contains("/download/")) {
                File file = new File("stubs", path.substring(path.lastIndexOf('/') + 1));
                send(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
            } else if (path.endsWith("/WebService/XhtAppWebSet.ashx") || path.endsWith("/WebService/Handler.ashx")) {
                Map<String, String> form = form(exchange.getRequestBody());
                String reply = answer(data(), form.get("t"), form);
                send(exchange, 200, reply.getBytes("UTF-8"));
            } else {
                send(exchange, 404, new byte[0]);
            }
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e).getBytes("UTF-8"));
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            body.write(buffer, 0, len);
        }
        for (String pair : body.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    /** The reply to one request: JSON for the known methods, plain text for any other. */
    static String answer(JsonObject data, String t, Map<String, String> form) throws Exception {
        if ("XhtAppVerification".equals(t)) {
            return verification(data, form.get("update_Tag")).toString();
        } else if ("login".equals(t)) {
            return login(data, form.get("userID"), form.get("pwd")).toString();
        } else if ("getVideoParam".equals(t)) {
            JsonObject params = data.getAsJsonObject("videoParams").getAsJsonObject(String.valueOf(form.get("appCode")));
            JsonObject reply = params == null ? new JsonObject() : params.deepCopy();
            reply.addProperty("flag", params == null ? 0 : 1);
            return reply.toString();
        }
        return "unknown request: " + t;
    }

    /** "1" when the app's tag is the current one; else the server settings and the current release. */
    private static JsonObject verification(JsonObject data, String tag) {
        JsonObject setting = data.getAsJsonObject("appWebSet");
        JsonObject reply = new JsonObject();
        reply.addProperty("flag", 1);
        if (setting.get("Update_Tag").getAsString().equals(tag)) {
            reply.addProperty("public_checkup", "1");
        } else {
            reply.addProperty("public_checkup", "0");
            for (Map.Entry<String, JsonElement> entry : setting.entrySet()) {
                reply.add(entry.getKey(), entry.getValue());
            }
        }
        return reply;
    }

    /** reasonCode 0: no such account, 1: wrong password, 2: account not active. */
    private static JsonObject login(JsonObject data, String userID, String pwdMd5) throws Exception {
        JsonObject reply = new JsonObject();
        JsonObject reason = new JsonObject();
        JsonObject user = null;
        for (JsonElement element : data.getAsJsonArray("users")) {
            if (element.getAsJsonObject().get("userID").getAsString().equals(userID)) {
                user = element.getAsJsonObject();
            }
        }
        if (user == null) {
            reason.addProperty("reasonCode", 0);
        } else if (!md5(user.get("password").getAsString()).equalsIgnoreCase(String.valueOf(pwdMd5))) {
            reason.addProperty("reasonCode", 1);
        } else if (!user.get("active").getAsBoolean()) {
            reason.addProperty("reasonCode", 2);
        }
        if (reason.has("reasonCode")) {
            reply.addProperty("flag", 0);
            reply.add("data", reason);
            return reply;
        }
        JsonObject userData = new JsonObject();
        for (String key : new String[]{"userID", "userName", "deptID"}) {
            userData.add(key, user.get(key));
        }
        JsonArray menu = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("menu")) {
            JsonObject row = new JsonObject();
            for (String field : MENU_FIELDS) {
                JsonElement value = element.getAsJsonObject().get(field);
                row.addProperty(field, value == null ? "" : value.getAsString());
            }
            menu.add(row);
        }
        JsonObject mobileMenu = new JsonObject();
        mobileMenu.add("data", menu);
        reply.addProperty("flag", 1);
        reply.add("data", userData);
        for (String key : new String[]{"appNameTitle", "backImageName", "webServiceName"}) {
            reply.add(key, data.get(key));
        }
        reply.addProperty("MobileMenu", mobileMenu.toString());
        return reply;
    }

    private static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
