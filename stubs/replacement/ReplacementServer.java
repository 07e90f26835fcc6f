/*
 * Replacement server (stand-in): takes the place of the servers that can't be had here, on this
 * machine. It receives the statistics reports (POST /report, a form) and prints each one, and it
 * answers the HttpDNS SDK: the server-list request (GET /<account>/ss) names this server, and a
 * name request (GET /<account>/d?host=NAME) is resolved with this machine's resolver.
 * Start: java -cp target/classes replacement.ReplacementServer [port]   (port 18080 by default)
 */
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class ReplacementServer {
    /** Every report received, decoded, in the order it came. */
    public final BlockingQueue<Map<String, String>> reports = new LinkedBlockingQueue<>();
    private final HttpServer server;

    private ReplacementServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(2));
        server.start();
    }

    public static ReplacementServer start(int port) throws IOException {
        return new ReplacementServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        String answer;
        int status = 200;
        if (path.startsWith("/report")) {
            Map<String, String> form = parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            System.out.println("report: " + form);
            reports.add(form);
            answer = "{\"code\":0}";
        } else if (path.endsWith("/ss")) {
            // The server list names only this server, at its loopback address and port, and gives
            // empty IPv6 lists, while the real HttpDNS service answers with its own set of HttpDNS
            // servers.
            answer = "{\"service_ip\":[\"" + server.getAddress().getAddress().getHostAddress() + "\"],"
                    + "\"service_ip_port\":[" + port() + "],\"service_ipv6\":[],\"service_ipv6_port\":[]}";
        } else if (path.endsWith("/d") && query.containsKey("host")) {
            answer = resolve(query.get("host"));
        } else {
            status = 404;
            answer = "{\"code\":\"NotFound\"}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    private static String resolve(String host) {
        List<String> v4 = new ArrayList<>();
        List<String> v6 = new ArrayList<>();
        try {
            for (InetAddress address : InetAddress.getAllByName(host)) {
                (address instanceof Inet6Address ? v6 : v4).add("\"" + address.getHostAddress() + "\"");
            }
        } catch (IOException e) {
            System.out.println("resolve " + host + ": " + e);
        }
        // Every answer carries a fixed ttl of 60, whatever the local resolver found, whereas the
        // real service gives each name its own TTL; a name that fails to resolve still gets a 200
        // answer with empty lists.
        return "{\"host\":\"" + host + "\",\"ips\":" + v4 + ",\"ipsv6\":" + v6 + ",\"ttl\":60}";
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("replacement server on 127.0.0.1:" + port);
    }
}
