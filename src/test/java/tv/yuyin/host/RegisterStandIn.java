package tv.yuyin.host;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the device register server, on 127.0.0.1: it hands out a new uuid per device id
 * ({"uuid":"dev-N"}), the same one again for a device it knows. The host's start points the setting
 * tv.yuyin.register.url at it.
 */
public final class RegisterStandIn {
    private RegisterStandIn() {
    }

    /** Starts it on a free port and returns its register URL. */
    public static String start() throws IOException {
        Map<String, String> uuids = new HashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v3/registerapp/", ex -> {
            String query = String.valueOf(ex.getRequestURI().getRawQuery());
            String devid = query.replaceAll(".*devid=([^&]*).*", "$1");
            String uuid;
            synchronized (uuids) {
                uuid = uuids.computeIfAbsent(devid, d -> "dev-" + (uuids.size() + 1));
            }
            byte[] body = ("{\"uuid\":\"" + uuid + "\"}").getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v3/registerapp/";
    }
}
