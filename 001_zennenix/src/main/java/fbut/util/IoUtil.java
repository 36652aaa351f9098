/*
 * Converts serializable objects to and from byte arrays and files, fetches URL content as text or
 * into a file, and logs JVM and memory details. toBytes and toGzipBytes both go through serialize,
 * which reuses one static byte buffer, locks it while writing and copying, and returns a fresh
 * array each time. fromBytes expects the uncompressed stream that toBytes produces, and
 * readObject2 reads what writeObject2 writes. The network helpers send a plain GET and read until
 * the end of the stream.
 */
package fbut.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * utility class for objects
 */
public final class IoUtil {
    private static Logger log = LoggerFactory.getLogger("Misc");

    /**
     * Shared by every serialize call; created on first use with a 1024-byte initial capacity that
     * grows as needed.
     */
    private static ByteArrayOutputStream byteBuffer;
    private static ObjectOutputStream os;

    // serializes the object into a shared buffer, optionally gzip compressed; null on error
    private static byte[] serialize(Serializable obj, boolean gzip) {
        try {
            if (byteBuffer == null) {
                byteBuffer = new ByteArrayOutputStream(1024);
            }

            byte[] retVal;
            synchronized (byteBuffer) {
                // Clears the previous object's bytes but keeps the grown capacity, so the output
                // holds only this object.
                byteBuffer.reset();
                OutputStream  myOs = byteBuffer;
                if (gzip) {
                    // Bytes from the object stream are compressed before they reach the buffer;
                    // closing os below also writes the gzip trailer.
                    myOs = new GZIPOutputStream(byteBuffer);
                }
                os = new ObjectOutputStream(myOs);
                os.writeObject(obj);
                // Closing flushes the object stream's internal block buffer, so toByteArray sees
                // every byte.
                os.close();

                // toByteArray copies, so the caller's array is unaffected when the buffer is
                // reused.
                retVal = byteBuffer.toByteArray();
            }
            return retVal;
        } catch (IOException e) {
            log.error("obj2byte", e);
        }

        // Reached only after an IOException, so callers of toBytes and toGzipBytes must check for
        // null.
        return null;
    }

    public static byte[] toBytes(Serializable obj) {
        return serialize(obj, false);
    }

    public static byte[] toGzipBytes(Serializable obj) {
        return serialize(obj, true);
    }

    public static Object fromBytes(byte[] b) throws IOException, ClassNotFoundException {
        ByteArrayInputStream bais;
        ObjectInputStream ois;
        bais = new ByteArrayInputStream(b);
        ois = new ObjectInputStream(bais);
        return ois.readObject();
    }

    public static void writeObject2(File file, Object obj) throws IOException {
        FileOutputStream fos;
        BufferedOutputStream bos;
        ObjectOutputStream oos;
        fos = new FileOutputStream(file);
        bos = new BufferedOutputStream(fos);
        oos = new ObjectOutputStream(bos);
        oos.writeObject(obj);
        // Closing the outermost stream flushes the buffered bytes and closes the file.
        oos.close();
    }

    public static Object readObject2(File file) throws IOException, ClassNotFoundException {
        FileInputStream fis;
        BufferedInputStream bis;
        ObjectInputStream ois;

        fis = new FileInputStream(file);
        bis = new BufferedInputStream(fis);
        ois = new ObjectInputStream(bis);
        Object obj = ois.readObject();
        ois.close();
        return obj;
    }

    /**
     * sleeps for 100 ms
     * @param time : not used
     */
    public static void sleep(int time) {
        try {
            Thread.sleep(100);
        } catch (Exception e) {
            // Catches any exception, including InterruptedException, so callers never see one.
            log.warn("sleep interrupted", e);
        }
    }

    // read text
    public static String fetchText(URL url) throws IOException {
        StringBuilder sb = new StringBuilder();
        HttpURLConnection con;
        con = (HttpURLConnection) url.openConnection();
        con.setRequestMethod("GET");

        // getInputStream sends the request; HttpURLConnection throws an IOException here for error
        // status codes.
        InputStream inStream = con.getInputStream();
        BufferedReader rdr = new BufferedReader(new InputStreamReader(inStream));
        String line;
        // readLine strips line terminators and each line is given '\n', so CRLF becomes LF and a
        // non-empty body ends with a newline.
        while ((line = rdr.readLine()) != null) {
            sb.append(line).append('\n');
        }
        rdr.close();
        con.disconnect();
        return sb.toString();
    }

    // download the content of the url into the given file
    public static void downloadFile(String url, File out) throws IOException {
        // A malformed url string throws MalformedURLException, which is an IOException.
        URL uRL = new URL(url);
        downloadFile(uRL, out);
    }

    private static void downloadFile(URL url, File out) throws IOException {
        // The file is created or truncated before the connection opens, so a failed request leaves
        // an empty file; the finally block closes it either way.
        FileOutputStream fos = new FileOutputStream(out);
        try {
            HttpURLConnection con;
            con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");

            InputStream inStream = new BufferedInputStream(con.getInputStream());
            byte[] buffer = new byte[1024];
            int i;
            // read returns -1 at the end of the stream; each pass copies up to 1024 bytes.
            while ((i = inStream.read(buffer)) > 0) {
                fos.write(buffer, 0, i);

            }
            con.disconnect();
        } finally {
            fos.close();
        }
    }

    public static void logSystemInfo(String msg) {
        // Every line is logged at warn level.
        log.warn(msg);
        log.warn(System.getProperty("java.version"));
        log.warn(System.getProperty("java.vendor"));

        log.warn(System.getProperty("os.name"));
        log.warn(System.getProperty("os.version"));
        log.warn(System.getProperty("os.arch"));

        log.warn(System.getProperty("user.dir"));

        log.warn ("Mem total:" + Runtime.getRuntime().totalMemory() );
        log.warn ("Mem free: " + Runtime.getRuntime().freeMemory() );
        log.warn ("Mem max:  " + Runtime.getRuntime().maxMemory() );
    }

}
