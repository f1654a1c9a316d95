/*
 * Each request goes through answer(), which chooses the reply by path prefix. The rest calls go
 * through call(), which looks records up in the catalog with all() and find() and wraps the result
 * in the stats() envelope. Search, RSS, audio and artwork replies are built from the same catalog.
 * A NotFound thrown anywhere in that work becomes a 404 whose envelope carries the message as
 * errorMsg. The searches and plays lists are filled on the server's own thread and can be read
 * from other threads.
 */
package com.renmeren.rosepodcasts.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the podcast server and the podcast directory's search, which can't be reached
 * here: an HTTP server on a free loopback port that computes its answers from the catalog
 * podcasts.json beside it ("{server}" there stands for this server's address). The server's calls
 * IF_ROSEPODCAST_00n are under /v2/rest/rose/, the directory search under /directory/search, RSS
 * feeds under /rss/, episodes' audio (no sound, the length in a Content-Duration header) under
 * /audio/ and artwork (one placeholder image) under /art/. An id the catalog doesn't
 * know is answered with 404.
 */
public class PodServer {
    private static final String[] CHANNEL = {"collectionId", "artistName", "collectionName",
            "artworkUrl100", "artworkUrl600", "feedUrl", "collectionViewUrl"};
    private static final String[] EPISODE = {"preview_title", "preview_url", "release_date",
            "duration", "collection_dtl_id"};

    /** This server's address, which "{server}" in the catalog stands for. */
    public final String base;
    private final JsonObject catalog;
    /** The bodies of the IF_003 calls (search results) and IF_006 calls (play reports). */
    public final List<JsonObject> searches = Collections.synchronizedList(new ArrayList<>());
    public final List<JsonObject> plays = Collections.synchronizedList(new ArrayList<>());

    public PodServer() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + http.getAddress().getPort();
        catalog = new JsonParser().parse(new String(read("podcasts.json"), UTF_8).replace("{server}", base))
                .getAsJsonObject();
        http.createContext("/", this::answer);
        http.start();
    }

    /** Where API.API_REST_URL is to point. */
    public String apiUrl() {
        return base + "/v2/";
    }

    /** Where API.APPLE_API_REST_URL is to point. */
    public String directoryUrl() {
        return base + "/directory/";
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String type = "application/json; charset=utf-8";
        int status = 200;
        byte[] reply;
        try {
            if (path.startsWith("/v2/rest/rose/")) {
                String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
                JsonObject request = body.isEmpty() ? new JsonObject() : new JsonParser().parse(body).getAsJsonObject();
                reply = stats("200", "OK", "success", call(path.substring("/v2/rest/rose/".length()), request));
            } else if (path.equals("/directory/search")) {
                reply = search(query(exchange.getRequestURI().getRawQuery()));
            } else if (path.startsWith("/rss/")) {
                type = "application/rss+xml; charset=utf-8";
                reply = rss(find("channels", "feedUrl", base + path)).getBytes(UTF_8);
            } else if (path.startsWith("/audio/")) {
                // The audio stand-in only opens its source: the episode's length, and no sound.
                exchange.getResponseHeaders().set("Content-Duration", text(episode(base + path), "duration"));
                type = "audio/mpeg";
                reply = new byte[0];
            } else if (path.startsWith("/art/")) {
                type = "image/png";
                reply = read("artwork.png");
            } else {
                throw new NotFound("no such path " + path);
            }
        } catch (NotFound e) {
            type = "application/json; charset=utf-8";
            status = 404;
            reply = stats("404", "FAIL", e.getMessage(), null);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, reply.length);
        exchange.getResponseBody().write(reply);
        exchange.close();
    }

    /** One IF_ROSEPODCAST_00n call; the result is the answer's data, null for none. */
    private JsonElement call(String name, JsonObject request) {
        JsonArray data = new JsonArray();
        switch (name) {
            case "IF_ROSEPODCAST_001":
                find("countries", "countryID", text(request, "countryID"));
                for (JsonObject subject : all("subjects", "countryID", text(request, "countryID"))) {
                    data.add(pick(subject, "genreID", "genreName"));
                }
                return data;
            case "IF_ROSEPODCAST_002":
                find("subjects", "genreID", text(request, "genreID"));
                for (JsonObject channel : all("channels", "genreID", text(request, "genreID"))) {
                    data.add(pick(channel, CHANNEL));
                }
                return data;
            case "IF_ROSEPODCAST_003":
                searches.add(request);
                return null;
            case "IF_ROSEPODCAST_004":
                return episodes(find("channels", "collectionId", text(request, "collectID")));
            case "IF_ROSEPODCAST_005":
                JsonObject collection = pick(find("channels", "collectionId", text(request, "collectID")), CHANNEL);
                collection.addProperty("kind", "podcast");
                return collection;
            case "IF_ROSEPODCAST_006":
                find("channels", "collectionId", text(request, "collectID"));
                plays.add(request);
                return null;
            case "IF_ROSEPODCAST_007":
                find("countries", "countryID", text(request, "countryID"));
                for (JsonElement id : catalog.getAsJsonObject("charts").getAsJsonArray(text(request, "countryID"))) {
                    data.add(pick(find("channels", "collectionId", id.getAsString()), CHANNEL));
                }
                return data;
            case "IF_ROSEPODCAST_009":
                for (JsonElement country : catalog.getAsJsonArray("countries")) {
                    data.add(pick(country.getAsJsonObject(), "countryID", "countryName"));
                }
                return data;
            default:
                throw new NotFound("no such call " + name);
        }
    }

    /** The directory's search: channels of the store's country whose name or artist holds the term. */
    private byte[] search(Map<String, String> query) {
        String term = query.getOrDefault("term", "").toLowerCase(Locale.ROOT);
        int limit = Integer.parseInt(query.getOrDefault("limit", "50"));
        JsonArray results = new JsonArray();
        // Without a country parameter this search matches only catalog countries whose code is
        // missing or empty, while the iTunes Search API falls back to the US store. The limit is
        // also used as given, whereas that API accepts at most 200.
        for (JsonObject country : all("countries", "code", query.getOrDefault("country", ""))) {
            for (JsonObject channel : all("channels", "countryID", text(country, "countryID"))) {
                String names = (text(channel, "collectionName") + "\n" + text(channel, "artistName")).toLowerCase(Locale.ROOT);
                if (results.size() < limit && names.contains(term)) {
                    results.add(pick(channel, CHANNEL));
                }
            }
        }
        JsonObject response = new JsonObject();
        response.addProperty("resultCount", results.size());
        response.add("results", results);
        return response.toString().getBytes(UTF_8);
    }

    /** A channel's episodes, newest first; an entry with a count stands for that many, numbered. */
    private JsonArray episodes(JsonObject channel) {
        JsonArray episodes = new JsonArray();
        for (JsonElement element : channel.getAsJsonArray("episodes")) {
            JsonObject entry = element.getAsJsonObject();
            int count = entry.has("count") ? entry.get("count").getAsInt() : 1;
            for (int n = count; n >= 1; n--) {
                JsonObject episode = new JsonObject();
                for (String key : EPISODE) {
                    episode.addProperty(key, text(entry, key).replace("%d", String.valueOf(n)));
                }
                episodes.add(episode);
            }
        }
        return episodes;
    }

    /** The catalog's episode whose audio is at url. */
    private JsonObject episode(String url) {
        for (JsonElement channel : catalog.getAsJsonArray("channels")) {
            for (JsonElement episode : episodes(channel.getAsJsonObject())) {
                if (text(episode.getAsJsonObject(), "preview_url").equals(url)) return episode.getAsJsonObject();
            }
        }
        throw new NotFound("no such audio " + url);
    }

    private String rss(JsonObject channel) {
        String art = escape(text(channel, "artworkUrl600"));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<rss version=\"2.0\" xmlns:itunes=\"http://www.itunes.com/dtds/podcast-1.0.dtd\"><channel>");
        xml.append("<title>").append(escape(text(channel, "collectionName"))).append("</title>");
        xml.append(channel.has("itunesImage") ? "<itunes:image href=\"" + art + "\"/>" : "<image><url>" + art + "</url></image>");
        for (JsonElement element : episodes(channel)) {
            JsonObject episode = element.getAsJsonObject();
            xml.append("<item><title>").append(escape(text(episode, "preview_title")))
                    .append("</title><pubDate>").append(text(episode, "release_date"))
                    .append("</pubDate><enclosure url=\"").append(escape(text(episode, "preview_url")))
                    .append("\" type=\"audio/mpeg\" length=\"").append(text(episode, "duration")).append("\"/></item>");
        }
        return xml.append("</channel></rss>").toString();
    }

    private byte[] stats(String code, String outs, String message, JsonElement data) {
        JsonObject status = new JsonObject();
        status.addProperty("outs", outs);
        status.addProperty(code.equals("200") ? "message" : "errorMsg", message);
        JsonObject response = new JsonObject();
        response.add("status", status);
        response.addProperty("code", code);
        response.add("data", data);
        return response.toString().getBytes(UTF_8);
    }

    private List<JsonObject> all(String list, String key, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : catalog.getAsJsonArray(list)) {
            if (text(element.getAsJsonObject(), key).equals(value)) found.add(element.getAsJsonObject());
        }
        return found;
    }

    private JsonObject find(String list, String key, String value) {
        List<JsonObject> found = all(list, key, value);
        if (found.isEmpty()) throw new NotFound("unknown " + key + " " + value);
        return found.get(0);
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject picked = new JsonObject();
        for (String key : keys) {
            if (from.has(key)) picked.add(key, from.get(key));
        }
        return picked;
    }

    private static String text(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsString() : "";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(URLDecoder.decode(parts[0], UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], UTF_8) : "");
        }
        return query;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static byte[] read(String name) throws IOException {
        try (InputStream in = PodServer.class.getResourceAsStream(name)) {
            return in.readAllBytes();
        }
    }

    private static class NotFound extends RuntimeException {
        NotFound(String message) {
            super(message);
        }
    }
}
