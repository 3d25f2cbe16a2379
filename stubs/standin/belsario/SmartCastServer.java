// Stand-in for a VIZIO SmartCast TV's HTTPS control API (the device is not here): on a loopback
// address, port 7345 as the TV uses, with the self-signed certificate in smartcast.p12 (password
// "standin"). PUT /pairing/start answers a pairing token and "shows" a PIN, PUT /pairing/pair trades
// the right PIN for an auth token, GET /pairing/status accepts that token (AUTH header, else 403),
// and PUT /app/launch launches the app named in the body for a paired sender.
package standin.belsario;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class SmartCastServer {

    public static final String KEYSTORE = "stubs/standin/belsario/smartcast.p12";
    private static final String AUTH_TOKEN = "standin-auth-token";

    private final HttpsServer server;
    private final String pin;
    private final int pairingToken = 4711;
    /** The app launch bodies received, for tests. */
    public final List<String> launches = new CopyOnWriteArrayList<>();

    public SmartCastServer(String host, int port, String pin) throws Exception {
        this.pin = pin;
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(host), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext(true)));
        server.createContext("/pairing/start", exchange -> answer(exchange,
                "{\"STATUS\":{\"RESULT\":\"SUCCESS\"},\"ITEM\":{\"PAIRING_REQ_TOKEN\":" + pairingToken + ",\"CHALLENGE_TYPE\":1}}"));
        server.createContext("/pairing/pair", exchange -> {
            String body = read(exchange);
            boolean ok = body.contains("\"RESPONSE_VALUE\":\"" + pin + "\"") && body.contains("\"PAIRING_REQ_TOKEN\":" + pairingToken);
            answer(exchange, ok ? "{\"STATUS\":{\"RESULT\":\"SUCCESS\"},\"ITEM\":{\"AUTH_TOKEN\":\"" + AUTH_TOKEN + "\"}}"
                    : "{\"STATUS\":{\"RESULT\":\"INVALID_PIN\"}}");
        });
        server.createContext("/pairing/status", exchange -> {
            if (AUTH_TOKEN.equals(exchange.getRequestHeaders().getFirst("AUTH"))) {
                answer(exchange, "{\"STATUS\":{\"RESULT\":\"SUCCESS\"}}");
            } else {
                ConfigServer.send(exchange, 403, "{\"STATUS\":{\"RESULT\":\"FAILURE\"}}");
            }
        });
        server.createContext("/app/launch", exchange -> {
            String body = read(exchange);
            if (AUTH_TOKEN.equals(exchange.getRequestHeaders().getFirst("AUTH"))) {
                launches.add(body);
                answer(exchange, "{\"STATUS\":{\"RESULT\":\"SUCCESS\"}}");
            } else {
                ConfigServer.send(exchange, 403, "{\"STATUS\":{\"RESULT\":\"FAILURE\"}}");
            }
        });
        server.start();
    }

    /** The TLS context of the stand-in's certificate: with its key (server side), or trusting it (client side). */
    public static SSLContext sslContext(boolean server) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            keyStore.load(in, "standin".toCharArray());
        }
        SSLContext context = SSLContext.getInstance("TLS");
        if (server) {
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, "standin".toCharArray());
            context.init(keys.getKeyManagers(), null, null);
        } else {
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(keyStore);
            context.init(null, trust.getTrustManagers(), null);
        }
        return context;
    }

    public void stop() {
        server.stop(0);
    }

    private static String read(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        ConfigServer.send(exchange, 200, json);
    }
}
