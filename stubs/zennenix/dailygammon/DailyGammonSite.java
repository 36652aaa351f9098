package zennenix.dailygammon;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the DailyGammon web site (www.dailygammon.com), which cannot be reached here: a plain
 * local HTTP server on the loopback address that answers the login (POST .../bg/login with login and
 * password: cookies USERID and PASSWORD) and serves one game page (GET .../bg/game/...) to a caller
 * that sends the USERID cookie. Its base URL is getUrl(), "http://127.0.0.1:PORT/dailygammon.com";
 * the program reaches it through the setting [dailygammon] url or a game URL under it.
 * The page shows the board as the site draws it, from the bottom player's side (yellow), home board
 * on the right: top row green's cube (2) and points 13..24 with its bar and tray, bottom row points
 * 12..1 with red's bar (one checker) and tray.
 * Position: red (yellow) 13:5, 24:1, 8:3, 6:5, bar 1; green (blue) on red's 19:5, 17:3, 12:5, 1:2.
 */
public final class DailyGammonSite {
    public static final String USERID = "USERID=4711";
    public static final String GREEN = "gruen";
    public static final String RED = "rot";

    private static final String PAGE = "<html><head><title>DailyGammon game</title></head><body>\n"
        + "<p><a href=\"/bg/user/2\">" + GREEN + "</a> vs. <a href=\"/bg/user/1\">" + RED + "</a></p>\n"
        + "<table class=\"board\">\n<tr>"
        + img("cube2", "2") + img("y5", "y5") + e() + e() + e() + img("b3", "b3") + e()
        + img("bar_0", "0") + img("b5", "b5") + e() + e() + e() + e() + img("y1", "y1") + img("off_0", "0")
        + "</tr>\n<tr>"
        + img("b5", "b5") + e() + e() + e() + img("y3", "y3") + e()
        + img("bar_1", "1") + img("y5", "y5") + e() + e() + e() + e() + img("b2", "b2") + img("off_0", "0")
        + "</tr>\n</table></body></html>\n";

    private final HttpServer server;

    public DailyGammonSite() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/dailygammon.com/bg/login", this::login);
        server.createContext("/dailygammon.com/bg/game", this::game);
        server.start();
    }

    /** Starts the stand-in: java zennenix.dailygammon.DailyGammonSite */
    public static void main(String[] args) throws IOException {
        System.out.println("dailygammon.url=" + new DailyGammonSite().getUrl());
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/dailygammon.com";
    }

    public void stop() {
        server.stop(0);
    }

    private void login(HttpExchange ex) throws IOException {
        String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        // Whatever the user and password, the cookies are set here; only an empty password
        // followed by another field is refused. The real site checks them.
        if (form.contains("login=") && form.contains("password=") && !form.contains("password=&")) {
            ex.getResponseHeaders().add("Set-Cookie", USERID + "; path=/");
            ex.getResponseHeaders().add("Set-Cookie", "PASSWORD=c3VwZXI; path=/");
        }
        send(ex, "<html><body>welcome</body></html>");
    }

    private void game(HttpExchange ex) throws IOException {
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        // Every game URL gets the same page here, unlike the site, which shows the game asked for.
        send(ex, cookie != null && cookie.contains(USERID) ? PAGE : "<html><body><form>login</form></body></html>");
    }

    private static void send(HttpExchange ex, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.ISO_8859_1);
        ex.getResponseHeaders().add("Content-Type", "text/html");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    private static String img(String name, String alt) {
        return "<td><img src=\"/bg/images/" + name + ".gif\" alt=\"" + alt + "\"></td>";
    }

    private static String e() {
        return img("empty", "_");
    }
}
