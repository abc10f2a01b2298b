package com.misarel.testing;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.rules.ExternalResource;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * An HTTP server on this machine standing for the game's servers: each path answers what the
 * test sets, and every request is kept for the test to read.
 */
public final class LoopbackServer extends ExternalResource {
    /** What a request carried. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;
        public final Map<String, List<String>> headers;

        Request(HttpExchange exchange, String body) {
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath();
            this.query = exchange.getRequestURI().getRawQuery();
            this.body = body;
            this.headers = exchange.getRequestHeaders();
        }
    }

    /** Answers one request. */
    public interface Answer {
        Response answer(Request request) throws IOException;
    }

    public static final class Response {
        final int status;
        final byte[] body;
        final Map<String, String> headers = new ConcurrentHashMap<String, String>();

        public Response(int status, byte[] body) {
            this.status = status;
            this.body = body;
        }

        public Response(int status, String body) {
            this(status, body.getBytes(StandardCharsets.UTF_8));
        }

        public Response header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    private final int port;
    private final boolean tls;
    private final Map<String, Answer> answers = new ConcurrentHashMap<String, Answer>();
    private final List<Request> requests = new ArrayList<Request>();
    private HttpServer server;

    /** Port 0 takes a free port; the game's fixed host names need port 80. */
    public LoopbackServer(int port) {
        this(port, false);
    }

    /** With tls, an HTTPS server with the test JVM's trusted certificate (src/test/loopback.p12). */
    public LoopbackServer(int port, boolean tls) {
        this.port = port;
        this.tls = tls;
    }

    public LoopbackServer answer(String path, Answer answer) {
        answers.put(path, answer);
        return this;
    }

    public LoopbackServer answer(String path, final int status, final String body) {
        return answer(path, new Answer() {
            @Override
            public Response answer(Request request) {
                return new Response(status, body);
            }
        });
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** The next request to the path, waiting up to ten seconds; null when none came. */
    public Request take(String path) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        synchronized (requests) {
            while (true) {
                for (Request r : requests) {
                    if (r.path.equals(path)) {
                        requests.remove(r);
                        return r;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) return null;
                requests.wait(left);
            }
        }
    }

    @Override
    protected void before() throws IOException {
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
        server = tls ? HttpsServer.create(address, 0) : HttpServer.create(address, 0);
        if (tls) {
            ((HttpsServer) server).setHttpsConfigurator(new HttpsConfigurator(trustedContext()));
        }
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                Request request = new Request(exchange, body.toString(StandardCharsets.UTF_8));
                Answer answer = answers.get(request.path);
                Response response = answer == null ? new Response(404, "") : answer.answer(request);
                synchronized (requests) {
                    requests.add(request);
                    requests.notifyAll();
                }
                for (Map.Entry<String, String> h : response.headers.entrySet()) {
                    exchange.getResponseHeaders().add(h.getKey(), h.getValue());
                }
                exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(response.body);
                }
            } catch (RuntimeException | IOException e) {
                exchange.sendResponseHeaders(500, -1);
            }
        });
        server.start();
    }

    private static SSLContext trustedContext() throws IOException {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, password);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    @Override
    protected void after() {
        server.stop(0);
    }
}
