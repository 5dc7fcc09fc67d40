// Stand-in for the web services this app calls, which this machine cannot reach: the YouTube Data
// API's playlistItems, SoundCloud's /tracks and the thumbnail images. It is not those services: it
// computes each answer from a data folder (see the README), and the app reaches it only through
// this JVM's settings: https.proxyHost/https.proxyPort point at it, it answers CONNECT for the
// hosts below and then speaks TLS with a certificate for them, which javax.net.ssl.trustStore
// trusts. The URLs in the app stay as written.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

public final class WebApis {

    static final List<String> HOSTS = Arrays.asList("www.googleapis.com", "api.soundcloud.com", "i.ytimg.com");
    private static final String ALIAS = "webapis";
    private static final char[] PASSWORD = "webapis".toCharArray();
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());

    private final File data;
    private final byte[] thumbnail;
    private final MockWebServer server = new MockWebServer();

    private WebApis(File data) throws IOException {
        this.data = data;
        this.thumbnail = placeholderPng();
    }

    /**
     * Starts a stand-in on a free port that answers from the data folder, and points this JVM's
     * HTTPS traffic at it. The certificate is made once per JVM and kept in the trust store file.
     */
    public static WebApis start(File data) throws Exception {
        SERVER_LOG.setLevel(Level.WARNING);
        WebApis apis = new WebApis(data);
        apis.server.setProtocolNegotiationEnabled(false);
        apis.server.useHttps(sslContext(trustStore()).getSocketFactory(), true);
        apis.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    return apis.answer(request);
                } catch (IOException | RuntimeException e) {
                    return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
                }
            }

            @Override
            public MockResponse peek() {
                // Every connection begins with a CONNECT; its answer switches the socket to TLS.
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
        apis.server.start(0);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(apis.server.getPort()));
        return apis;
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    private static File trustStore() throws Exception {
        String path = System.getProperty("javax.net.ssl.trustStore");
        if (path != null && new File(path).isFile()) {
            return new File(path);
        }
        HeldCertificate.Builder builder = new HeldCertificate.Builder().commonName("web API stand-in");
        for (String host : HOSTS) {
            builder.addSubjectAlternativeName(host);
        }
        HeldCertificate held = builder.build();
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setKeyEntry(ALIAS, held.keyPair().getPrivate(), PASSWORD, new Certificate[]{held.certificate()});
        File file = File.createTempFile("webapis", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            store.store(out, PASSWORD);
        }
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return file;
    }

    private static SSLContext sslContext(File trustStore) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(trustStore)) {
            store.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private MockResponse answer(RecordedRequest request) throws IOException {
        if (request.getMethod().equals("CONNECT")) {
            String authority = request.getRequestLine().split(" ")[1];
            String host = authority.substring(0, authority.lastIndexOf(':'));
            return HOSTS.contains(host)
                    ? new MockResponse().clearHeaders().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END)
                    : new MockResponse().setResponseCode(403).setSocketPolicy(SocketPolicy.DISCONNECT_AT_END);
        }
        // Only the host and path choose the answer. Query parameters such as key and part are
        // never checked, so a request the YouTube Data API would refuse still gets data.
        HttpUrl url = HttpUrl.get("https://" + request.getHeader("Host") + request.getPath());
        if (url.host().equals("www.googleapis.com") && url.encodedPath().equals("/youtube/v3/playlistItems")) {
            return playlistItems(url);
        }
        if (url.host().equals("api.soundcloud.com") && url.encodedPath().equals("/tracks")) {
            return tracks(url);
        }
        if (url.host().equals("i.ytimg.com")) {
            // Every path on i.ytimg.com gets the same single-colour PNG, where the real host
            // serves each video's own image and answers 404 for unknown paths.
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(thumbnail));
        }
        return new MockResponse().setResponseCode(404);
    }

    /** playlists/ID.json holds the playlist's entries in order: {"title": ..., "videoId": ...}. */
    private MockResponse playlistItems(HttpUrl url) throws IOException {
        String playlistId = url.queryParameter("playlistId");
        File file = new File(data, "playlists/" + playlistId + ".json");
        if (!file.isFile()) {
            JsonObject error = new JsonObject();
            error.addProperty("code", 404);
            error.addProperty("message", "The playlist identified with the request's playlistId parameter cannot be found.");
            JsonObject reason = new JsonObject();
            reason.addProperty("domain", "youtube.playlistItem");
            reason.addProperty("reason", "playlistNotFound");
            JsonArray errors = new JsonArray();
            errors.add(reason);
            error.add("errors", errors);
            JsonObject body = new JsonObject();
            body.add("error", error);
            return json(404, body);
        }
        JsonArray entries = read(file).getAsJsonArray();
        // Returns only the first maxResults entries and never a nextPageToken, whereas the YouTube
        // Data API adds nextPageToken when more items remain, so longer playlists cannot be paged
        // here.
        int max = number(url.queryParameter("maxResults"), 5);
        JsonArray items = new JsonArray();
        for (int i = 0; i < Math.min(max, entries.size()); i++) {
            JsonObject entry = entries.get(i).getAsJsonObject();
            JsonObject medium = new JsonObject();
            medium.addProperty("url", "https://i.ytimg.com/pl/" + playlistId + "/" + i + ".png");
            medium.addProperty("width", 320);
            medium.addProperty("height", 180);
            JsonObject thumbnails = new JsonObject();
            thumbnails.add("medium", medium);
            JsonObject snippet = new JsonObject();
            snippet.addProperty("playlistId", playlistId);
            snippet.addProperty("position", i);
            snippet.add("title", entry.get("title"));
            snippet.add("thumbnails", thumbnails);
            if (entry.has("videoId")) {
                JsonObject resourceId = new JsonObject();
                resourceId.addProperty("kind", "youtube#video");
                resourceId.add("videoId", entry.get("videoId"));
                snippet.add("resourceId", resourceId);
            }
            JsonObject item = new JsonObject();
            item.addProperty("kind", "youtube#playlistItem");
            item.add("snippet", snippet);
            items.add(item);
        }
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("totalResults", entries.size());
        pageInfo.addProperty("resultsPerPage", max);
        JsonObject body = new JsonObject();
        body.addProperty("kind", "youtube#playlistItemListResponse");
        body.add("pageInfo", pageInfo);
        body.add("items", items);
        return json(200, body);
    }

    /** tracks.json holds every track: {"id": ..., "title": ...}. */
    private MockResponse tracks(HttpUrl url) throws IOException {
        File file = new File(data, "tracks.json");
        String query = String.valueOf(url.queryParameter("q")).toLowerCase(Locale.ROOT);
        int limit = number(url.queryParameter("limit"), 50);
        JsonArray found = new JsonArray();
        for (JsonElement track : file.isFile() ? read(file).getAsJsonArray() : new JsonArray()) {
            String title = track.getAsJsonObject().get("title").getAsString();
            if (found.size() < limit && title.toLowerCase(Locale.ROOT).contains(query)) {
                found.add(track);
            }
        }
        return json(200, found);
    }

    private static byte[] placeholderPng() throws IOException {
        int width = 320, height = 180;
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, 0xFF3F51B5);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static JsonElement read(File file) throws IOException {
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in);
        }
    }

    private static int number(String value, int otherwise) {
        return value == null ? otherwise : Integer.parseInt(value);
    }

    private static MockResponse json(int code, JsonElement body) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json; charset=UTF-8")
                .setBody(body.toString());
    }
}
