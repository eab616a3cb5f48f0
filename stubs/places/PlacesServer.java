/*
 * Stand-in for the Google Places web service (not the real service): a small HTTPS server on the
 * JDK alone that answers the three calls TryFun makes, nearby search, place details and place
 * photo, from a data file of places. It listens on 127.0.0.1:443 with a self-signed key for
 * maps.googleapis.com, which keytool makes the first time (target/places.p12, password "places").
 *
 *   java stubs/places/PlacesServer.java stubs/places/places.tsv
 *
 * The data file has one place a line, tab-separated, "-" for a value the place lacks:
 *   place_id  types(a,b)  name  lat  lng  vicinity  rating  photos(ref:width:height ...)
 *   phone  hours(hhmm-hhmm ..., close may be left out)  website  reviews(text|text)
 */
package places;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PlacesServer {
    static final String KEYSTORE = "target/places.p12", PASSWORD = "places";

    final List<String[]> places = new ArrayList<>();

    PlacesServer(String dataFile) throws IOException {
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                places.add(line.split("\t", -1));
            }
        }
    }

    public static void main(String[] args) throws Exception {
        start(args[0]);
        System.out.println("Places stand-in on https://127.0.0.1:443 with " + args[0]);
    }

    /** Serves the places in dataFile until the JVM ends. */
    public static HttpsServer start(String dataFile) throws Exception {
        final PlacesServer data = new PlacesServer(dataFile);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/maps/api/place/", exchange -> {
            try {
                data.handle(exchange);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    static SSLContext sslContext() throws Exception {
        File file = new File(KEYSTORE);
        if (!file.exists()) {
            file.getAbsoluteFile().getParentFile().mkdirs();
            String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "places", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "3650", "-dname", "CN=maps.googleapis.com",
                    "-ext", "SAN=dns:maps.googleapis.com", "-storetype", "PKCS12", "-keystore", KEYSTORE,
                    "-storepass", PASSWORD, "-keypass", PASSWORD).inheritIO().start();
            if (p.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(file)) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    /**
     * The key parameter that the real Places service requires is never read, so requests with any
     * key or none get the same answer.
     */
    void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/maps/api/place/search/json")) {
            send(exchange, 200, "application/json", search(query).getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/maps/api/place/details/json")) {
            send(exchange, 200, "application/json", details(query.get("placeid")).getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/maps/api/place/photo")) {
            byte[] image = photo(query.get("photoreference"), query.get("maxwidth"));
            send(exchange, image == null ? 404 : 200, "image/png", image == null ? new byte[0] : image);
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** Every place of the type within radius metres of location, as the nearby search lists it. */
    String search(Map<String, String> query) {
        String[] location = query.get("location").split(",");
        double lat = Double.parseDouble(location[0]), lng = Double.parseDouble(location[1]);
        // A missing radius counts as 50000 m here. The real nearby search rejects a request that
        // has neither radius nor rankby=distance.
        double radius = Double.parseDouble(query.getOrDefault("radius", "50000"));
        List<String> results = new ArrayList<>();
        // Every match comes back in file order in one response. The real service ranks results by
        // prominence by default, returns pages of at most 20, and adds a next_page_token when more
        // remain.
        for (String[] p : places) {
            if (Arrays.asList(p[1].split(",")).contains(query.get("types"))
                    && metres(lat, lng, Double.parseDouble(p[3]), Double.parseDouble(p[4])) <= radius) {
                StringBuilder json = new StringBuilder("{");
                field(json, "place_id", p[0]);
                field(json, "name", p[2]);
                field(json, "icon", "https://maps.googleapis.com/maps/api/place/icon/" + p[1].split(",")[0] + ".png");
                field(json, "vicinity", p[5]);
                json.append("\"geometry\":{\"location\":{\"lat\":").append(p[3]).append(",\"lng\":").append(p[4]).append("}},");
                if (!p[6].equals("-")) {
                    json.append("\"rating\":").append(p[6]).append(',');
                }
                photos(json, p[7]);
                json.append("\"types\":[\"").append(p[1].replace(",", "\",\"")).append("\"]}");
                results.add(json.toString());
            }
        }
        return "{\"results\":[" + String.join(",", results) + "],\"status\":\"" + (results.isEmpty() ? "ZERO_RESULTS" : "OK") + "\"}";
    }

    /** The place's phone, hours, photos, website and reviews, each where the place has it. */
    String details(String placeid) {
        for (String[] p : places) {
            if (p[0].equals(placeid)) {
                StringBuilder json = new StringBuilder("{\"result\":{");
                field(json, "place_id", p[0]);
                field(json, "name", p[2]);
                field(json, "international_phone_number", p[8]);
                if (!p[9].equals("-")) {
                    List<String> periods = new ArrayList<>();
                    for (String period : p[9].split(" ")) {
                        String[] times = period.split("-", -1);
                        String close = times[1].isEmpty() ? "" : ",\"close\":{\"day\":0,\"time\":\"" + times[1] + "\"}";
                        // Every period gets day 0, which the real service uses for Sunday only;
                        // there each period carries its own weekday from 0 to 6.
                        periods.add("{\"open\":{\"day\":0,\"time\":\"" + times[0] + "\"}" + close + "}");
                    }
                    json.append("\"opening_hours\":{\"periods\":[").append(String.join(",", periods)).append("]},");
                }
                photos(json, p[7]);
                field(json, "website", p[10]);
                if (!p[11].equals("-")) {
                    List<String> reviews = new ArrayList<>();
                    for (String text : p[11].split("\\|")) {
                        reviews.add("{\"text\":" + quote(text) + "}");
                    }
                    json.append("\"reviews\":[").append(String.join(",", reviews)).append("],");
                }
                json.setLength(json.length() - 1);
                return json.append("},\"status\":\"OK\"}").toString();
            }
        }
        return "{\"status\":\"NOT_FOUND\"}";
    }

    /** A plain PNG for a photo reference some place has, at most maxwidth pixels wide. */
    byte[] photo(String reference, String maxwidth) throws IOException {
        for (String[] p : places) {
            for (String photo : p[7].split(" ")) {
                String[] f = photo.split(":");
                if (f.length == 3 && f[0].equals(reference)) {
                    int width = Integer.parseInt(f[1]), height = Integer.parseInt(f[2]);
                    int w = maxwidth == null ? width : Math.min(width, Integer.parseInt(maxwidth));
                    // The real photo call returns the place's actual picture. This one draws a
                    // single flat colour derived from the reference and keeps the stored aspect
                    // ratio.
                    BufferedImage image = new BufferedImage(w, Math.max(1, height * w / width), BufferedImage.TYPE_INT_RGB);
                    java.awt.Graphics g = image.getGraphics();
                    g.setColor(new Color(reference.hashCode() & 0xffffff));
                    g.fillRect(0, 0, image.getWidth(), image.getHeight());
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    ImageIO.write(image, "png", out);
                    return out.toByteArray();
                }
            }
        }
        return null;
    }

    static void photos(StringBuilder json, String photos) {
        if (photos.equals("-")) {
            return;
        }
        List<String> list = new ArrayList<>();
        for (String photo : photos.split(" ")) {
            String[] f = photo.split(":");
            list.add("{\"photo_reference\":" + quote(f[0]) + ",\"width\":" + f[1] + ",\"height\":" + f[2] + "}");
        }
        json.append("\"photos\":[").append(String.join(",", list)).append("],");
    }

    static void field(StringBuilder json, String key, String value) {
        if (!value.equals("-")) {
            json.append(quote(key)).append(':').append(quote(value)).append(',');
        }
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** Great-circle distance in metres (haversine). */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.asin(Math.sqrt(a));
    }
}
