// Stand-in for the OpenWeatherMap server, which can't be reached from here. It serves, on this
// machine, /data/2.5/weather, /data/2.5/forecast, /data/2.5/forecast/daily and the icons under
// /img/w/, answering from a data file of cities with the weather of the city nearest the asked
// lat and lon, in OpenWeatherMap's field names and units.
package weatherstub;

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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherServer {

    private final HttpServer server;
    private final JSONArray cities;

    /** Reads the data file (see cities.json) and serves it on a free port of 127.0.0.1. */
    public WeatherServer(String dataFile) throws IOException, JSONException {
        cities = new JSONObject(Files.readString(Paths.get(dataFile))).getJSONArray("cities");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL, without a trailing "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        try {
            if (path.startsWith("/img/w/") && path.endsWith(".png")) {
                send(exchange, 200, "image/png", icon(path.substring(7, path.length() - 4)));
            } else if (!path.startsWith("/data/2.5/")) {
                error(exchange, 404, "Internal error");
            } else if (query.getOrDefault("appid", "").isEmpty()) {
                error(exchange, 401, "Invalid API key");
            } else if (!query.containsKey("lat") || !query.containsKey("lon")) {
                error(exchange, 400, "Nothing to geocode");
            } else {
                // Other query parameters such as units and lang are ignored, and values are served
                // as the data file holds them; OpenWeatherMap converts them to the units asked
                // for.
                JSONObject answer = answer(path.substring(10), nearest(
                        Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lon"))),
                        Integer.parseInt(query.getOrDefault("cnt", "7")));
                if (answer == null) {
                    error(exchange, 404, "Internal error");
                } else {
                    send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (NumberFormatException e) {
            error(exchange, 400, "wrong query: " + e.getMessage());
        } catch (JSONException e) {
            error(exchange, 500, e.getMessage());
        }
    }

    /** The answer of endpoint weather, forecast or forecast/daily for one city, or null. */
    private JSONObject answer(String endpoint, JSONObject city, int cnt) throws JSONException {
        JSONObject place = new JSONObject().put("name", city.getString("name"))
                .put("coord", new JSONObject().put("lat", city.getDouble("lat")).put("lon", city.getDouble("lon")));
        switch (endpoint) {
            case "weather":
                JSONObject current = new JSONObject(city.getJSONObject("current").toString());
                return current.put("name", place.get("name")).put("coord", place.get("coord")).put("cod", 200);
            case "forecast":
                // This stub returns every hourly entry whatever cnt says, unlike OpenWeatherMap,
                // whose forecast endpoint limits the list to cnt entries.
                JSONArray hourly = new JSONArray(city.getJSONArray("hourly").toString());
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                for (int i = 0; i < hourly.length(); i++) {
                    JSONObject entry = hourly.getJSONObject(i);
                    entry.put("dt_txt", format.format(new Date(entry.getLong("dt") * 1000L)));
                }
                return new JSONObject().put("cod", "200").put("cnt", hourly.length()).put("list", hourly).put("city", place);
            case "forecast/daily":
                JSONArray daily = city.getJSONArray("daily"), list = new JSONArray();
                for (int i = 0; i < daily.length() && i < cnt; i++) {
                    list.put(daily.get(i));
                }
                return new JSONObject().put("cod", "200").put("cnt", list.length()).put("list", list).put("city", place);
            default:
                return null;
        }
    }

    /** The city of the data file nearest the given point, by equirectangular distance. */
    private JSONObject nearest(double lat, double lon) throws JSONException {
        JSONObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i < cities.length(); i++) {
            JSONObject city = cities.getJSONObject(i);
            double dx = (city.getDouble("lon") - lon) * Math.cos(Math.toRadians((city.getDouble("lat") + lat) / 2));
            double dy = city.getDouble("lat") - lat;
            if (dx * dx + dy * dy < bestDistance) {
                bestDistance = dx * dx + dy * dy;
                best = city;
            }
        }
        return best;
    }

    /** A placeholder icon: one solid square whose colour tells the condition of the code apart. */
    private static byte[] icon(String code) throws IOException {
        Color color;
        switch (code.length() >= 2 ? code.substring(0, 2) : code) {
            case "01": color = new Color(0xFFB300); break; // clear: amber
            case "02": color = new Color(0xB0BEC5); break; // few clouds: light grey
            case "03": case "04": color = new Color(0x607D8B); break; // clouds: slate
            case "09": case "10": color = new Color(0x1E88E5); break; // rain: blue
            case "11": color = new Color(0x6A1B9A); break; // thunderstorm: purple
            case "13": color = new Color(0xE0F7FA); break; // snow: icy white
            case "50": color = new Color(0x9E9D24); break; // mist: olive
            default: color = Color.BLACK;
        }
        BufferedImage image = new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 50; x++) {
            for (int y = 0; y < 50; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static void error(HttpExchange exchange, int code, String message) throws IOException {
        String body = "{\"cod\":\"" + code + "\",\"message\":" + JSONObject.quote(message) + "}";
        send(exchange, code, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
