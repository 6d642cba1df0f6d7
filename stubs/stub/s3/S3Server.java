/*
 * Stand-in for Amazon S3, where the app uploads profile pictures and attachments with the AWS Android SDK
 * (AmazonS3Client + TransferUtility). A small HTTP server on the JDK's com.sun.net.httpserver that keeps
 * objects as files under a folder: PUT /<bucket>/<key> stores the body, GET /<bucket>/<key> returns it
 * (path-style addressing, which the app turns on together with the endpoint setting "s3.endpoint").
 * Not S3: no listing, no multipart upload, no signature check beyond the access key that getAwsCredentials/
 * hands out ("stub-access-key"), which a PUT must carry in its Authorization header.
 * GET needs no key, as the app reads the objects back through plain public URLs.
 */
package stub.s3;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class S3Server {

    /** The access key an upload must be signed with (the key the backend stand-in hands out). */
    public static final String ACCESS_KEY = "stub-access-key";

    private final HttpServer http;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final File folder;

    private S3Server(HttpServer http, File folder) {
        this.http = http;
        this.folder = folder;
        http.createContext("/", this::handle);
        http.setExecutor(executor);
    }

    /** Starts the server on host:port (port 0 takes a free one), keeping objects in a new temp folder. */
    public static S3Server start(String host, int port) throws IOException {
        return start(host, port, Files.createTempDirectory("s3-stand-in").toFile());
    }

    /** Starts the server on host:port, keeping objects as files under folder/<bucket>/<key>. */
    public static S3Server start(String host, int port, File folder) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(host, port), 0);
        S3Server server = new S3Server(http, folder);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value for the "s3.endpoint" setting, e.g. http://127.0.0.1:4569 (no trailing slash). */
    public String endpoint() {
        return "http://" + http.getAddress().getHostString() + ":" + port();
    }

    /** The folder that holds the objects. */
    public File folder() {
        return folder;
    }

    /** The file that holds the object bucket/key (it exists once the object was put). */
    public File file(String bucket, String key) {
        return new File(new File(folder, bucket), key);
    }

    public void stop() {
        http.stop(0);
        executor.shutdown();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            int slash = path.indexOf('/', 1);
            if (slash < 0 || slash == path.length() - 1) {
                error(exchange, 400, "InvalidRequest", "path-style /<bucket>/<key> expected");
                return;
            }
            File file = file(path.substring(1, slash), path.substring(slash + 1));
            String method = exchange.getRequestMethod();
            if ("PUT".equals(method)) {
                String authorization = exchange.getRequestHeaders().getFirst("Authorization");
                if (authorization == null || !authorization.contains(ACCESS_KEY)) {
                    error(exchange, 403, "InvalidAccessKeyId", "unknown access key");
                    return;
                }
                byte[] body = readAll(exchange.getRequestBody());
                String sha = exchange.getRequestHeaders().getFirst("x-amz-content-sha256");
                String encoding = exchange.getRequestHeaders().getFirst("Content-Encoding");
                if ((sha != null && sha.startsWith("STREAMING-")) || (encoding != null && encoding.contains("aws-chunked"))) {
                    body = decodeChunked(body);
                }
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), body);
                exchange.getResponseHeaders().set("ETag", "\"" + md5Hex(body) + "\"");
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            } else if ("GET".equals(method)) {
                if (!file.isFile()) {
                    error(exchange, 404, "NoSuchKey", "The specified key does not exist.");
                    return;
                }
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.getResponseHeaders().set("ETag", "\"" + md5Hex(body) + "\"");
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(body);
                }
            } else {
                error(exchange, 405, "MethodNotAllowed", method + " is not served");
            }
        } catch (RuntimeException e) {
            error(exchange, 500, "InternalError", String.valueOf(e));
        }
    }

    /** The S3 error body: a small XML document the SDK reads the code and message from. */
    private static void error(HttpExchange exchange, int status, String code, String message) throws IOException {
        byte[] out = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>stub</RequestId></Error>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The payload of an aws-chunked body: chunks of "<hex size>;chunk-signature=...\r\n<data>\r\n", ending with size 0. */
    private static byte[] decodeChunked(byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int pos = 0;
        while (pos < body.length) {
            int lineEnd = pos;
            while (lineEnd + 1 < body.length && !(body[lineEnd] == '\r' && body[lineEnd + 1] == '\n')) {
                lineEnd++;
            }
            String header = new String(body, pos, lineEnd - pos, StandardCharsets.US_ASCII);
            int semicolon = header.indexOf(';');
            int size = Integer.parseInt((semicolon < 0 ? header : header.substring(0, semicolon)).trim(), 16);
            if (size == 0) {
                break;
            }
            out.write(body, lineEnd + 2, size);
            pos = lineEnd + 2 + size + 2;
        }
        return out.toByteArray();
    }

    private static String md5Hex(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the stand-in on 127.0.0.1: args [port (default 4569)] [folder (default a new temp folder)]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 4569;
        S3Server server = args.length > 1 ? start("127.0.0.1", port, new File(args[1])) : start("127.0.0.1", port);
        System.out.println("S3 stand-in listening on " + server.endpoint() + ", objects in " + server.folder());
    }
}
