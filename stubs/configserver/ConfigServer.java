package configserver;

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
import java.util.Properties;

/**
 * Stand-in for the app maker's config server, which can't be had. It answers a form POST whose
 * "keys" field lists setting names, comma separated, with one "key=value" line for each name its
 * settings file holds, the value as the file has it. The app finds it through the manifest
 * meta-data CONFIG_SERVER.
 */
public class ConfigServer {
    public static final int DEFAULT_PORT = 8123;

    private final Properties settings = new Properties();
    private HttpServer server;

    public ConfigServer() throws IOException {
        try (InputStream in = ConfigServer.class.getResourceAsStream("settings.properties")) {
            settings.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
        }
    }

    /**
     * Changes one setting while the server runs.
     */
    public void set(String key, String value) {
        settings.setProperty(key, value);
    }

    public ConfigServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/config", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] reply = answer(readAll(exchange.getRequestBody())).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, reply.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply);
                }
            }
        });
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private String answer(String form) throws IOException {
        StringBuilder reply = new StringBuilder();
        for (String field : form.split("&")) {
            if (!field.startsWith("keys=")) {
                continue;
            }
            for (String key : URLDecoder.decode(field.substring(5), "UTF-8").split(",")) {
                String value = settings.getProperty(key);
                if (value != null) {
                    reply.append(key).append('=').append(value).append('\n');
                }
            }
        }
        return reply.toString();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString("UTF-8");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new ConfigServer().start(port);
        System.out.println("config server on 127.0.0.1:" + port);
    }
}
