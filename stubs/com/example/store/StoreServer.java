/*
 * Stand-in for the servers that the program talks to and that cannot be had: the music store
 * (catalogue, search, genres, recommendations, product info and downloads), the store account
 * (login, packages, subscriptions), the update check, the crash-report form and the image
 * searches (Google, Discogs, Bing). It is not any of those services: it answers their paths from
 * the small catalogue in catalogue.txt beside it, computing each answer from the request (ids,
 * search words, offset and limit, totalSize). Billing and sign-in answer unpaid and not logged in
 * unless a test's own call sets otherwise.
 *
 * The program reaches it by name: a hosts file maps the store's host names to this machine
 * (-Djdk.net.hosts.file) and, for https, a trust store made at build time holds its certificate.
 * Start it beside the program with: java -cp target/classes com.example.store.StoreServer
 */
package com.example.store;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.BufferedReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StoreServer {
    private static StoreServer running;

    private final HttpServer http;
    private final HttpsServer https;
    private final Map<String, String[]> genres = new LinkedHashMap<String, String[]>();
    private final Map<String, String[]> artists = new LinkedHashMap<String, String[]>();
    private final Map<String, String[]> albums = new LinkedHashMap<String, String[]>();
    private final Map<String, String[]> products = new LinkedHashMap<String, String[]>();
    private final List<String[]> subscriptions = new ArrayList<String[]>();
    private String[] update;

    // Account state: unpaid and not logged in unless a test's own call sets otherwise.
    private final Map<String, String> tokens = new HashMap<String, String>();
    private String msisdn;
    private boolean activePackage;
    private int subscribeCode = 500;
    private final List<String> downloaded = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> failing = Collections.synchronizedList(new ArrayList<String>());

    private StoreServer(int httpPort, int httpsPort, String keyStore) throws Exception {
        load();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 50);
        http.createContext("/", this::handle);
        http.start();
        if (keyStore != null) {
            KeyStore keys = KeyStore.getInstance("JKS");
            try (InputStream in = new FileInputStream(keyStore)) {
                keys.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            managers.init(keys, "changeit".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(managers.getKeyManagers(), null, null);
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", this::handle);
            https.start();
        } else {
            https = null;
        }
    }

    /**
     * The one server of this JVM, on the ports and key store that the system properties
     * store.http.port (80), store.https.port (443) and store.keystore name; its state is reset.
     */
    public static synchronized StoreServer start() throws Exception {
        if (running == null)
            running = new StoreServer(Integer.getInteger("store.http.port", 80), Integer.getInteger("store.https.port", 443),
                    System.getProperty("store.keystore"));
        running.reset();
        return running;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in store listening on 127.0.0.1");
    }

    public synchronized void reset() {
        tokens.clear();
        msisdn = null;
        activePackage = false;
        subscribeCode = 500;
        downloaded.clear();
        requests.clear();
        reports.clear();
        failing.clear();
        update = null;
        try {
            load();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A login with this token succeeds as the given phone number. */
    public synchronized void acceptToken(String token, String phone) {
        tokens.put(token, phone);
    }

    /** The account has an active package: downloads are allowed. */
    public synchronized void setActivePackage(boolean active) {
        activePackage = active;
    }

    /** The answer to a subscribe request. */
    public synchronized void setSubscribeCode(int code) {
        subscribeCode = code;
    }

    /** The update check's answer: the newest version and the oldest that may stay. */
    public synchronized void setUpdate(int versionCode, int reqForVersionCode) {
        update = new String[] { "update", String.valueOf(versionCode), String.valueOf(reqForVersionCode), "apk",
                "Version " + versionCode };
    }

    /** Requests whose "path?query" starts with this prefix answer HTTP 500 until clearFailures() or the next start. */
    public void failRequests(String prefix) {
        failing.add(prefix);
    }

    public void clearFailures() {
        failing.clear();
    }

    /** Every request so far, as "path?query". */
    public List<String> requests() {
        return new ArrayList<String>(requests);
    }

    /** The crash reports posted so far, as their form bodies. */
    public List<String> reports() {
        return new ArrayList<String>(reports);
    }

    private void load() throws IOException {
        genres.clear();
        artists.clear();
        albums.clear();
        products.clear();
        subscriptions.clear();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                StoreServer.class.getResourceAsStream("catalogue.txt"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (line.isEmpty() || line.startsWith("#"))
                    continue;
                String[] f = line.split("\\|");
                if (f[0].equals("genre"))
                    genres.put(f[1], f);
                else if (f[0].equals("artist"))
                    artists.put(f[1], f);
                else if (f[0].equals("album"))
                    albums.put(f[1], f);
                else if (f[0].equals("product"))
                    products.put(f[1], f);
                else if (f[0].equals("subscription"))
                    subscriptions.add(f);
                else if (f[0].equals("update") && update == null)
                    update = f;
            }
        }
    }

    // ---------------------------------------------------------------- requests

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        String line = path + (query == null ? "" : "?" + query);
        requests.add(line);
        synchronized (failing) {
            for (String prefix : failing)
                if (line.startsWith(prefix)) {
                    send(exchange, 500, "text/plain", "server error".getBytes(StandardCharsets.UTF_8));
                    return;
                }
        }
        Map<String, String> q = params(query);
        if ("POST".equals(exchange.getRequestMethod())) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            q.putAll(params(body.toString("UTF-8")));
            if (path.endsWith("/report/new"))
                reports.add(body.toString("UTF-8"));
        }
        try {
            Object answer = answer(path, q, exchange.getRequestHeaders().getFirst("Host"));
            if (answer == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof byte[]) {
                byte[] bytes = (byte[]) answer;
                send(exchange, 200, path.endsWith(".png") || path.startsWith("/images") ? "image/png" : "audio/x-wav", bytes);
            } else {
                String text = (String) answer;
                send(exchange, 200, text.startsWith("{") ? "application/json" : "text/xml",
                        text.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static Map<String, String> params(String query) {
        Map<String, String> map = new HashMap<String, String>();
        if (query == null)
            return map;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(key, URLDecoder.decode(value.replace("%20", "+"), "UTF-8"));
            } catch (Exception e) {
                map.put(key, value);
            }
        }
        return map;
    }

    private Object answer(String path, Map<String, String> q, String host) {
        String services = "/android-ptm/services/";
        if (path.startsWith(services)) {
            String p = path.substring(services.length());
            int offset = intParam(q, "offset", 0);
            int limit = intParam(q, "limit", 1000);
            if (p.startsWith("music/artists/single/"))
                return artistList(one(artists, last(p)), 0, 1);
            if (p.startsWith("music/artist/albums/"))
                return artists.containsKey(last(p)) ? albumList(albumsWhere(1, last(p)), offset, limit) : null;
            if (p.equals("genres/albums"))
                return genres.containsKey(q.get("configItemId")) ? albumList(albumsWhere(2, q.get("configItemId")), offset, limit) : null;
            if (p.equals("search/albums"))
                return albumList(search(albums, 4, q.get("q")), offset, limit);
            if (p.startsWith("search/artists"))
                return artistList(search(artists, 2, q.get("q")), offset, limit);
            if (p.startsWith("search/products"))
                return productList(search(products, 4, q.get("q")), offset, limit);
            if (p.startsWith("music/albums/single/"))
                return albumList(one(albums, last(p)), 0, 1);
            if (p.startsWith("music/album/products/"))
                return albums.containsKey(last(p)) ? productList(productsOf(last(p)), offset, limit) : null;
            if (p.startsWith("music/products/single/"))
                return products.containsKey(last(p)) ? productList(one(products, last(p)), 0, 1) : null;
            if (p.startsWith("music/products/download"))
                return download(q.get("productId"));
            if (p.equals("music/getAlbumProductsByArtistNameAlbumTitle"))
                return productList(productsOf(albumByNames(q.get("artistName"), q.get("albumTitle"))), offset, limit);
            if (p.equals("music/getArtistAlbumsByArtistName"))
                return albumList(albumsWhere(1, artistByName(q.get("artistName"))), offset, limit);
            if (p.equals("genres/mainpage"))
                return genreMainPage(intParam(q, "albumsLimit", 2));
            if (p.equals("music/getRecommendedArtists"))
                return recommendedArtists(intParam(q, "artistsLimit", 3));
            if (p.startsWith("ptm/account/"))
                return account(p.substring("ptm/account/".length()), q, offset, limit);
            return null;
        }
        if (path.equals("/android/ptm/update.xml"))
            return updateXml();
        if (path.endsWith("/report/new"))
            return "<ok/>";
        if (path.startsWith("/samples/") || path.startsWith("/files/"))
            return wav(1);
        if (path.startsWith("/images"))
            return png(path + q.get("q"));
        if (path.equals("/ajax/services/search/images"))
            return googleImages(q.get("q"), intParam(q, "start", 0));
        if (path.equals("/search") && "xml".equals(q.get("f")))
            return discogsSearch(q.get("q"));
        if (path.startsWith("/release/"))
            return discogsRelease(last(path));
        if (path.startsWith("/artist/"))
            return discogsArtist(last(path));
        if (path.equals("/xml.aspx"))
            return bingImages(q.get("query"), intParam(q, "image.offset", 0), intParam(q, "image.count", 10));
        return null;
    }

    private static int intParam(Map<String, String> q, String name, int fallback) {
        try {
            return Integer.parseInt(q.get(name));
        } catch (Exception e) {
            return fallback;
        }
    }

    private static String last(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static List<String[]> one(Map<String, String[]> table, String id) {
        String[] row = table.get(id);
        if (row == null)
            throw new IllegalArgumentException("no such id " + id);
        return Collections.singletonList(row);
    }

    private List<String[]> albumsWhere(int field, String value) {
        List<String[]> found = new ArrayList<String[]>();
        for (String[] album : albums.values())
            if (album[field + 1].equals(value))
                found.add(album);
        return found;
    }

    private List<String[]> productsOf(String albumId) {
        List<String[]> found = new ArrayList<String[]>();
        for (String[] product : products.values())
            if (product[2].equals(albumId))
                found.add(product);
        return found;
    }

    private static List<String[]> search(Map<String, String[]> table, int nameField, String words) {
        List<String[]> found = new ArrayList<String[]>();
        String needle = words == null ? "" : words.toLowerCase(Locale.ROOT).trim();
        for (String[] row : table.values())
            if (!needle.isEmpty() && row[nameField].toLowerCase(Locale.ROOT).contains(needle))
                found.add(row);
        return found;
    }

    private String artistByName(String name) {
        for (String[] artist : artists.values())
            if (artist[2].equalsIgnoreCase(name))
                return artist[1];
        return "";
    }

    private String albumByNames(String artist, String title) {
        String artistId = artistByName(artist);
        for (String[] album : albumsWhere(1, artistId))
            if (album[4].equalsIgnoreCase(title))
                return album[1];
        return "";
    }

    // ---------------------------------------------------------------- XML answers

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String tag(String name, Object value) {
        return "<" + name + ">" + esc(String.valueOf(value)) + "</" + name + ">";
    }

    private static <T> List<T> page(List<T> rows, int offset, int limit) {
        return rows.subList(Math.min(offset, rows.size()), Math.min(rows.size(), offset + limit));
    }

    private String albumXml(String[] a) {
        String[] artist = artists.get(a[2]);
        return "<album>" + tag("albumId", a[1]) + tag("artistId", a[2]) + tag("author", artist[2])
                + tag("cover", "http://wap.operator.example/images/album/" + a[1] + ".png") + tag("name", a[4])
                + tag("pubDate", a[5]) + "<category>" + tag("configItemId", a[3]) + tag("name", genres.get(a[3])[2])
                + "</category></album>";
    }

    private String albumList(List<String[]> rows, int offset, int limit) {
        StringBuilder xml = new StringBuilder("<response>" + tag("totalSize", rows.size()) + "<albums>");
        for (String[] album : page(rows, offset, limit))
            xml.append(albumXml(album));
        return xml.append("</albums></response>").toString();
    }

    private static String artistXml(String[] r) {
        return "<artist>" + tag("artistId", r[1]) + tag("imageUrl", "http://wap.operator.example/images/artist/" + r[1] + ".png")
                + tag("name", r[2]) + "</artist>";
    }

    private static String artistList(List<String[]> rows, int offset, int limit) {
        StringBuilder xml = new StringBuilder("<response>" + tag("totalSize", rows.size()) + "<artists>");
        for (String[] artist : page(rows, offset, limit))
            xml.append(artistXml(artist));
        return xml.append("</artists></response>").toString();
    }

    private String productXml(String[] p) {
        String[] album = albums.get(p[2]);
        String[] artist = artists.get(album[2]);
        return "<product>" + tag("productId", p[1]) + tag("title", p[4]) + tag("name", p[4]) + tag("album", album[4])
                + tag("albumId", album[1]) + tag("artist", artist[2]) + tag("artistId", artist[1]) + tag("composer", artist[2])
                + tag("downloadUrl", "http://wap.operator.example/android-ptm/services/music/products/download/" + p[1] + ".wav?productId=" + p[1])
                + tag("soundUrl", "http://wap.operator.example/samples/" + p[1] + ".wav")
                + tag("imageUrl", "http://wap.operator.example/images/album/" + album[1] + ".png") + tag("productAge", 0)
                + "<category>" + tag("name", genres.get(album[3])[2]) + tag("configItemId", album[3]) + "</category></product>";
    }

    private String productList(List<String[]> rows, int offset, int limit) {
        StringBuilder xml = new StringBuilder("<response>" + tag("totalSize", rows.size()) + "<products>");
        for (String[] product : page(rows, offset, limit))
            xml.append(productXml(product));
        return xml.append("</products></response>").toString();
    }

    private String genreMainPage(int albumsLimit) {
        StringBuilder xml = new StringBuilder("<genres>");
        for (String[] genre : genres.values()) {
            xml.append("<genre>").append(tag("name", genre[2])).append(tag("configItemId", genre[1])).append("<albums>");
            for (String[] album : page(albumsWhere(2, genre[1]), 0, albumsLimit))
                xml.append(albumXml(album));
            xml.append("</albums></genre>");
        }
        return xml.append("</genres>").toString();
    }

    private String recommendedArtists(int artistsLimit) {
        StringBuilder xml = new StringBuilder("<recommendedArtists>");
        for (String[] artist : page(new ArrayList<String[]>(artists.values()), 0, artistsLimit)) {
            xml.append("<recommendedArtist>").append(artistXml(artist)).append("<albums>");
            for (String[] album : albumsWhere(1, artist[1]))
                xml.append(albumXml(album));
            xml.append("</albums></recommendedArtist>");
        }
        return xml.append("</recommendedArtists>").toString();
    }

    private synchronized Object download(String productId) {
        if (!products.containsKey(productId))
            return null;
        if (msisdn == null)
            return "<response>" + tag("status", 401) + tag("errorMessage", "Not logged in") + "</response>";
        if (!activePackage)
            return "<response>" + tag("status", 302) + tag("errorMessage", "No active package") + "</response>";
        downloaded.add(productId);
        // Every download answers the same one second of 8 kHz silence whatever the product, where
        // the real store sends the track's own audio; the id is only recorded for the
        // downloaded-products list.
        return wav(1);
    }

    private synchronized String account(String what, Map<String, String> q, int offset, int limit) {
        if (what.equals("loginget")) {
            String phone = tokens.get(q.get("token"));
            if (phone != null)
                msisdn = phone;
            return "<login>" + tag("msisdn", phone == null ? "" : phone) + "</login>";
        }
        if (what.equals("info"))
            return "<ptmAccountInfo>" + tag("active", msisdn != null && activePackage)
                    + (msisdn == null ? "" : tag("contractName", "Music 10") + tag("msisdn", msisdn) + tag("remainingLimit", 10))
                    + "</ptmAccountInfo>";
        if (what.equals("packages"))
            return "<ptmPackages>" + (msisdn != null && activePackage ? "<ptmPackage>" + tag("contractLimit", 10)
                    + tag("contractName", "Music 10") + tag("remainingLimit", 10) + tag("validFrom", "2026-01-01")
                    + tag("validTo", "2099-12-31") + "</ptmPackage>" : "") + "</ptmPackages>";
        if (what.equals("availableSubscriptions")) {
            StringBuilder xml = new StringBuilder("<subscriptions>");
            for (String[] s : subscriptions)
                xml.append("<subscription>").append(tag("limit", s[3])).append(tag("price", s[4]))
                        .append(tag("subscriptionId", s[1])).append(tag("subscriptionName", s[2]))
                        .append(tag("description", s[5])).append("</subscription>");
            return xml.append("</subscriptions>").toString();
        }
        if (what.equals("activateSubscription") || what.equals("renewSubscription"))
            return "<subscriptionResult>" + tag("code", subscribeCode) + tag("description", "Result " + subscribeCode)
                    + "</subscriptionResult>";
        if (what.equals("downloaded/products")) {
            List<String[]> rows = new ArrayList<String[]>();
            for (String id : downloaded)
                rows.add(products.get(id));
            return productList(rows, offset, limit);
        }
        return null;
    }

    private synchronized String updateXml() {
        return "<update><app>" + tag("package", "com.callevex.ptm") + tag("updateType", update[3])
                + tag("disableAutoUpdate", false) + tag("versionCode", update[1]) + tag("info", update[4])
                + tag("apkLink", "http://wap.example/files/update.apk") + tag("reqForVersionCode", update[2])
                + "</app></update>";
    }

    // ---------------------------------------------------------------- image searches

    /** Album covers and artist images whose names hold one of the query's words. */
    private List<String[]> images(String query) {
        // The real image searches look across the web; here only catalogue album and artist names
        // match, and words of two letters or fewer and the word album never match, so a query made
        // only of those finds nothing.
        List<String[]> found = new ArrayList<String[]>();
        String[] words = (query == null ? "" : query.toLowerCase(Locale.ROOT)).split("[^\\p{L}\\p{N}]+");
        for (String[] album : albums.values())
            if (matches(album[4] + " " + artists.get(album[2])[2], words))
                found.add(new String[] { "album", album[1], album[4] });
        for (String[] artist : artists.values())
            if (matches(artist[2], words))
                found.add(new String[] { "artist", artist[1], artist[2] });
        return found;
    }

    private static boolean matches(String name, String[] words) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (String word : words)
            if (word.length() > 2 && !word.equals("album") && lower.contains(word))
                return true;
        return false;
    }

    private static String imageUrl(String[] image) {
        return "http://wap.operator.example/images/" + image[0] + "/" + image[1] + ".png";
    }

    private String googleImages(String query, int start) {
        StringBuilder json = new StringBuilder("{\"responseData\":{\"results\":[");
        List<String[]> found = page(images(query), start, 8);
        for (int i = 0; i < found.size(); i++)
            json.append(i == 0 ? "" : ",").append("{\"url\":\"").append(imageUrl(found.get(i))).append("\",\"tbUrl\":\"")
                    .append("http://t0.gstatic.com/images?q=tbn:").append(found.get(i)[0]).append(found.get(i)[1])
                    .append("\",\"titleNoFormatting\":\"").append(found.get(i)[2]).append("\"}");
        return json.append("]},\"responseStatus\":200}").toString();
    }

    private String discogsSearch(String query) {
        StringBuilder xml = new StringBuilder("<resp><searchresults>");
        for (String[] image : images(query)) {
            String type = image[0].equals("album") ? "release" : "artist";
            xml.append("<result type=\"").append(type).append("\">")
                    .append(tag("uri", "http://api.discogs.com/" + type + "/" + image[1])).append(tag("title", image[2]))
                    .append(tag("summary", image[2])).append(tag("thumb", imageUrl(image))).append("</result>");
        }
        return xml.append("</searchresults></resp>").toString();
    }

    private String discogsRelease(String id) {
        String[] album = albums.get(id);
        if (album == null)
            return null;
        String url = imageUrl(new String[] { "album", id });
        return "<resp><release><images><image type=\"primary\" uri=\"" + url + "\" uri150=\"" + url + "\"/></images>"
                + "<artists><artist>" + tag("name", artists.get(album[2])[2]) + "</artist></artists>" + tag("title", album[4])
                + tag("notes", "") + "</release></resp>";
    }

    private String discogsArtist(String id) {
        String[] artist = artists.get(id);
        if (artist == null)
            return null;
        String url = imageUrl(new String[] { "artist", id });
        return "<resp><artist><images><image type=\"primary\" uri=\"" + url + "\" uri150=\"" + url + "\"/></images>"
                + "<members></members>" + "<urls></urls>" + tag("name", artist[2])
                + "</artist></resp>";
    }

    private String bingImages(String query, int offset, int count) {
        StringBuilder xml = new StringBuilder("<SearchResponse xmlns=\"http://schemas.microsoft.com/LiveSearch/2008/04/XML/element\""
                + " xmlns:mms=\"http://schemas.microsoft.com/LiveSearch/2008/04/XML/multimedia\"><mms:Image><mms:Results>");
        for (String[] image : page(images(query), offset, count))
            xml.append("<mms:ImageResult><mms:Title>").append(esc(image[2])).append("</mms:Title><mms:MediaUrl>")
                    .append(imageUrl(image)).append("</mms:MediaUrl><mms:Url>").append(imageUrl(image))
                    .append("</mms:Url><mms:Thumbnail><mms:Url>").append(imageUrl(image))
                    .append("</mms:Url></mms:Thumbnail></mms:ImageResult>");
        return xml.append("</mms:Results></mms:Image></SearchResponse>").toString();
    }

    // ---------------------------------------------------------------- files it makes

    /** Mono 8 kHz silence of the given length as a WAV file. */
    public static byte[] wav(int seconds) {
        int samples = 8000 * seconds;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + samples * 2));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(8000));
            out.writeInt(Integer.reverseBytes(16000));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(samples * 2));
            out.write(new byte[samples * 2]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** A 64x64 image of one colour, chosen from the name so that different images differ. */
    private static byte[] png(String name) {
        // Each image is one flat colour taken from the path and query, not an actual cover or
        // photo, so tests can only tell images apart, not judge their content.
        int rgb = name.hashCode() & 0xffffff;
        int size = 64;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0, i = 0; y < size; y++) {
            raw[i++] = 0;
            for (int x = 0; x < size; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished())
            idat.write(buffer, 0, deflater.deflate(buffer));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(png)) {
            out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
            chunk(out, "IHDR", new byte[] { 0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0 });
            chunk(out, "IDAT", idat.toByteArray());
            chunk(out, "IEND", new byte[0]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        out.writeInt(data.length);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }
}
