package print.io.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

/**
 * Stand-in for the print service's API server, which can't be had here. Serves, on 127.0.0.1, the calls
 * the SDK's client makes, answered from the data in stubs/data (each "{api}" there becomes this server's
 * API URL): products, productvariants?productId=N, productbuildinfo?sku=S (the build options of the
 * product that has the SKU), countries, currencies; 404 for unknown ids and SKUs. photos/* and images/*
 * give solid-colour placeholder pictures, drawn on request (overlays as frames with a transparent inside).
 */
public class ApiServerStandIn {

    private HttpServer server;

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    public String getApiUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/api/".length());
            String query = ex.getRequestURI().getRawQuery();
            String arg = query == null ? "" : URLDecoder.decode(query.substring(query.indexOf('=') + 1), "UTF-8");
            JsonElement json = null;
            if (path.startsWith("photos/") || path.startsWith("images/")) {
                send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", image(path));
                return;
            } else if (path.equals("products") || path.equals("countries") || path.equals("currencies")) {
                json = read(path);
            } else if (path.equals("productvariants")) {
                json = read(path).get(arg);
                if (json != null) {
                    json.getAsJsonObject().addProperty("ProductId", Integer.parseInt(arg));
                }
            } else if (path.equals("productbuildinfo")) {
                String productId = productOfSku(arg);
                json = productId == null ? null : read(path).get(productId);
            }
            if (json == null) {
                send(ex, 404, "text/plain", new byte[0]);
            } else {
                String body = json.toString().replace("{api}", getApiUrl());
                send(ex, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Id of the product whose variants include the SKU, or null. */
    private static String productOfSku(String sku) throws IOException {
        JsonObject all = read("productvariants");
        for (String id : all.keySet()) {
            for (JsonElement v : all.getAsJsonObject(id).getAsJsonArray("ProductVariants")) {
                if (v.getAsJsonObject().get("Sku").getAsString().equals(sku)) {
                    return id;
                }
            }
        }
        return null;
    }

    private static JsonObject read(String name) throws IOException {
        return JsonParser.parseString(Files.readString(Paths.get("stubs/data", name + ".json"))).getAsJsonObject();
    }

    /**
     * A 160 px square in a colour that the name picks. An overlay (a PNG whose name contains
     * "overlay") is a frame: a 12 px border around a transparent inside, so the design shows through.
     */
    private static byte[] image(String name) throws IOException {
        boolean overlay = name.contains("overlay") && name.endsWith(".png");
        BufferedImage img = new BufferedImage(160, 160, overlay ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.35f, 0.9f);
        for (int y = 0; y < 160; y++) {
            for (int x = 0; x < 160; x++) {
                boolean inside = x >= 12 && y >= 12 && x < 148 && y < 148;
                img.setRGB(x, y, overlay && inside ? 0 : rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, name.endsWith(".png") ? "png" : "jpg", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
