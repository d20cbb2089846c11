// Stand-in for the outside HTTP data service that com.solronor.database.HttpDH reads; not a real
// data service. Run it as a single-file program (Java 11+):
//     java stubs/HttpDataService.java <port> <json-file>
// It listens on 127.0.0.1:<port>, prints one line when ready, and answers GET and POST on any path
// with status 200 and the file's JSON. When the query or form parameters hold encrypt=1, the body is
// that JSON encrypted the way com.solronor.util.CryptUtil.decrypt reads it: AES/ECB/PKCS5Padding
// under KEY, sent as Base64 text.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class HttpDataService {

    // Must match CryptUtil.KEY, or HttpDH cannot decrypt the answers.
    private static final String KEY = "SolroNorHttpData";

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        String json = new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> answer(exchange, json));
        server.start();
        System.out.println("HttpDataService ready on http://127.0.0.1:" + port + "/");
    }

    private static void answer(HttpExchange exchange, String json) {
        try {
            String query = exchange.getRequestURI().getRawQuery();
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String body = json;
            if (hasEncrypt(query) || hasEncrypt(form)) {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
                body = Base64.getEncoder().encodeToString(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8)));
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    private static boolean hasEncrypt(String params) {
        return params != null && Arrays.asList(params.split("&")).contains("encrypt=1");
    }
}
