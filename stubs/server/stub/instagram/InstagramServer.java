/*
 * Stand-in for Instagram's web server, which is not reachable here: a small server on 127.0.0.1
 * that builds each answer from the posts, profiles and stories it holds, as the app reads them: a
 * post's page, a profile's page, a story's page, the story query (whose items it answers only to a
 * request with a session cookie, and which it sends to the login page for an ended session) and
 * each media file at its own URL; 404 for anything else. The app reaches it through the
 * "instagram.base.url" system property.
 */
package stub.instagram;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class InstagramServer {
    private final Map<String, JSONObject> pages = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> reels = new ConcurrentHashMap<>();
    private final Set<String> endedSessions = ConcurrentHashMap.newKeySet();
    private HttpServer server;
    private int port;

    public InstagramServer() throws IOException {
        start();
    }

    /** The launcher's posts: a sidecar of three files, one image, one video; and two profiles. */
    public static InstagramServer withSamplePosts() throws IOException, JSONException {
        InstagramServer server = new InstagramServer();
        server.addPost("CSample3", "sunny.days", "Three at the beach #summer #sea", "1.jpg", "2.jpg", "3.mp4");
        server.addPost("CImage01", "city.walks", "Morning light", "1.jpg");
        server.addPost("CVideo01", "city.walks", "A short ride #bike", "1.mp4");
        server.addProfile("city.walks", false);
        server.addProfile("hidden.user", true);
        return server;
    }

    /** Starts serving, on the port it had before, if any. */
    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        port = server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    /** Adds a post of the given files (names ending in .jpg or .mp4) and returns its link. */
    public String addPost(String shortcode, String owner, String caption, String... fileNames) throws JSONException {
        JSONArray children = new JSONArray();
        for (String name : fileNames) {
            boolean video = name.endsWith(".mp4");
            children.put(new JSONObject().put("node", new JSONObject().put("is_video", video)
                    .put(video ? "video_url" : "display_url", addFile("media/" + shortcode + "/" + name))));
        }
        JSONObject media = children.length() == 1 ? children.getJSONObject(0).getJSONObject("node")
                : new JSONObject().put("edge_sidecar_to_children", new JSONObject().put("edges", children));
        media.put("shortcode", shortcode).put("id", String.valueOf(Math.abs(shortcode.hashCode())))
                .put("owner", new JSONObject().put("username", owner).put("profile_pic_url", addFile("media/" + owner + ".jpg")))
                .put("edge_media_to_caption", new JSONObject().put("edges", new JSONArray()
                        .put(new JSONObject().put("node", new JSONObject().put("text", caption)))));
        addPage("p/" + shortcode + "/", "PostPage", new JSONObject().put("shortcode_media", media));
        return "https://www.instagram.com/p/" + shortcode + "/";
    }

    /** Adds a profile's page and returns its link. */
    public String addProfile(String user, boolean isPrivate) throws JSONException {
        addPage(user + "/", "ProfilePage", new JSONObject().put("user", new JSONObject().put("is_private", isPrivate)));
        return "https://www.instagram.com/" + user + "/";
    }

    /**
     * Adds an item (a .jpg image or a .mp4 video, whose second resource is the full one) to the
     * user's story and returns the item's link.
     */
    public String addStory(String user, String itemId, String fileName) throws JSONException {
        String userId = userId(user);
        JSONObject reel = reels.get(userId);
        if (reel == null) {
            reel = new JSONObject().put("user", new JSONObject().put("username", user)
                    .put("profile_pic_url", addFile("media/" + user + ".jpg"))).put("items", new JSONArray());
            reels.put(userId, reel);
        }
        String url = addFile("media/stories/" + itemId + "/" + fileName);
        JSONObject item = new JSONObject().put("id", itemId);
        if (fileName.endsWith(".mp4")) {
            item.put("__typename", "GraphStoryVideo").put("video_resources", new JSONArray()
                    .put(new JSONObject().put("src", addFile("media/stories/" + itemId + "/low_" + fileName)))
                    .put(new JSONObject().put("src", url)));
        } else {
            item.put("__typename", "GraphStoryImage").put("display_url", url);
        }
        reel.getJSONArray("items").put(item);
        pages.put("/stories/" + user + "/" + itemId + "/", new JSONObject().put("StoriesPage",
                new JSONArray().put(new JSONObject().put("user", new JSONObject().put("id", userId)))));
        return "https://www.instagram.com/stories/" + user + "/" + itemId + "/";
    }

    /** Ends the user's stories, as a day does: the reel stays, with no items. */
    public void expireStories(String user) throws JSONException {
        reels.get(userId(user)).put("items", new JSONArray());
    }

    /** The id of the user's reel, as its story page names it. */
    private static String userId(String user) {
        return String.valueOf(Math.abs(user.hashCode()));
    }

    /** Ends a session, as the site does when it expires: its story queries go to the login page. */
    public void endSession(String sessionId) {
        endedSessions.add("sessionid=" + sessionId + ";");
    }

    /** The story query: the reels of the ids asked for, with a session cookie; none without. */
    private byte[] storyQuery(HttpExchange exchange) throws JSONException {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        JSONArray found = new JSONArray();
        String query = exchange.getRequestURI().getQuery();
        // Only the presence of "sessionid" and "ds_user_id" in the cookie is checked, never their
        // values, so any made-up session passes until endSession names it.
        if (cookie != null && cookie.contains("sessionid") && cookie.contains("ds_user_id") && query != null) {
            for (String part : query.split("&")) {
                if (part.startsWith("variables=")) {
                    JSONArray ids = new JSONObject(part.substring("variables=".length())).getJSONArray("reel_ids");
                    for (int i = 0; i < ids.length(); i++) {
                        JSONObject reel = reels.get(ids.getString(i));
                        if (reel != null) {
                            found.put(reel);
                        }
                    }
                }
            }
        }
        String data = new JSONObject().put("data", new JSONObject().put("reels_media", found)).toString();
        return data.getBytes(StandardCharsets.UTF_8);
    }

    private void addPage(String path, String pageKey, JSONObject graphql) throws JSONException {
        pages.put("/" + path, new JSONObject().put(pageKey, new JSONArray().put(new JSONObject().put("graphql", graphql))));
    }

    /** Makes a file's content: a small image of one colour, or a video's bytes. */
    private String addFile(String path) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (path.endsWith(".jpg")) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.6f, 0.9f);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) {
                    image.setRGB(x, y, color.getRGB());
                }
            }
            try {
                ImageIO.write(image, "jpg", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        } else {
            byte[] name = path.getBytes(StandardCharsets.UTF_8);
            // This is not a playable MP4: the path's bytes repeat until they reach 65536, so each
            // file differs but no player can decode it.
            for (int i = 0; i < 65536; i++) {
                out.write(name[i % name.length]);
            }
        }
        files.put("/" + path, out.toByteArray());
        return baseUrl() + path;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (path.equals("/graphql/query/") && cookie != null && endedSessions.stream().anyMatch(cookie::contains)) {
            exchange.getResponseHeaders().add("Location", baseUrl() + "accounts/login/");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
            return;
        }
        byte[] body = files.get(path);
        JSONObject page = pages.get(path);
        try {
            if (path.equals("/graphql/query/")) {
                body = storyQuery(exchange);
            } else if (page != null) {
                String data = new JSONObject().put("entry_data", page).put("hostname", "www.instagram.com").toString();
                body = ("<html><script>window._sharedData = " + data + ";</script></html>").getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
