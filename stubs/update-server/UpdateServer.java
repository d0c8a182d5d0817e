/*
 * Stand-in for the app's update server (update/net/NetConstant.host, "http://HOST/echo-cpp.fcgi?"), which the app
 * asks for its newest version and the newest firmware, and which serves the file it names.
 *
 * Run:  java stubs/update-server/UpdateServer.java VERSIONS_FILE [PORT]
 * It listens on 127.0.0.1 (PORT 0 or none: a free port) and prints the line host=127.0.0.1:PORT, which goes into
 * /sdcard/Scan/Scope.properties for the app to use it.
 *
 * VERSIONS_FILE is a properties file, read again at every query, with one entry per update type
 * (1 = app, 2 = FPGA firmware, 5 = USB firmware):
 *     1.v=V1.10
 *     1.file=Scope.apk
 *     1.desc=What is new
 * The named files lie beside VERSIONS_FILE and are served as http://127.0.0.1:PORT/file/NAME.
 *
 * GET /echo-cpp.fcgi?cmd=UpdateApk&type=T&v=...&lg=..&[sn=..&rd=..&]ck=SIGN answers {"er":0,"v":..,"url":..,"desc":..}
 * for type T; er=1 when the signature (MD5 of the other parameters sorted by name, joined as k=v&k=v) is wrong,
 * the command is not UpdateApk, or the file knows no such type.
 */
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class UpdateServer {

    public static void main(String[] args) throws Exception {
        HttpServer server = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("host=127.0.0.1:" + server.getAddress().getPort());
    }

    public static HttpServer start(File versions, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/echo-cpp.fcgi", exchange -> answer(exchange, versions));
        server.createContext("/file/", exchange -> serve(exchange, versions));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, File versions) throws IOException {
        Map<String, String> params = new TreeMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String ck = params.remove("ck");
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            signed.append(signed.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
        }
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(versions)) {
            props.load(in);
        }
        String type = params.get("type");
        String json;
        if (!md5(signed.toString()).equals(ck) || !"UpdateApk".equals(params.get("cmd"))
                || props.getProperty(type + ".v") == null) {
            json = "{\"er\":1}";
        } else {
            String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/file/"
                    + props.getProperty(type + ".file", "");
            json = "{\"er\":0,\"v\":" + quote(props.getProperty(type + ".v")) + ",\"url\":" + quote(url)
                    + ",\"desc\":" + quote(props.getProperty(type + ".desc", "")) + "}";
        }
        send(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
    }

    private static void serve(HttpExchange exchange, File versions) throws IOException {
        String name = new File(exchange.getRequestURI().getPath().substring("/file/".length())).getName();
        File file = new File(versions.getAbsoluteFile().getParentFile(), name);
        if (name.isEmpty() || !file.isFile()) {
            send(exchange, 404, new byte[0]);
        } else {
            send(exchange, 200, Files.readAllBytes(file.toPath()));
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }
}
