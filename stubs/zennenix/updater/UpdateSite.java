package zennenix.updater;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the program's update server, which cannot be reached here: a plain local HTTP
 * server on the loopback address. GET updates.txt answers the number N of the current update set,
 * GET update_N.zip a zip holding one text file. Its base URL (getUrl(), ending in "/") goes into
 * the setting [updater] url.
 */
public final class UpdateSite {
    private final HttpServer server;
    private final int number;
    private final String fileName;
    private final String fileText;
    /** the query of the last updates.txt request */
    public volatile String lastQuery;

    public UpdateSite(int number, String fileName, String fileText) throws IOException {
        this.number = number;
        this.fileName = fileName;
        this.fileText = fileText;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the stand-in: java zennenix.updater.UpdateSite [number] [file name] [file text] */
    public static void main(String[] args) throws IOException {
        UpdateSite site = new UpdateSite(args.length > 0 ? Integer.parseInt(args[0]) : 1,
            args.length > 1 ? args[1] : "update.txt", args.length > 2 ? args[2] : "update");
        System.out.println("updater.url=" + site.getUrl());
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body;
        if (path.equals("/updates.txt")) {
            lastQuery = ex.getRequestURI().getRawQuery();
            body = (number + "\n").getBytes(StandardCharsets.US_ASCII);
        } else if (path.equals("/update_" + number + ".zip")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry(fileName));
                zip.write(fileText.getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            body = bytes.toByteArray();
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
