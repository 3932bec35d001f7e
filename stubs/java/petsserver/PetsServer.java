/*
 * Stand-in for the pets server behind MyService (servicioHp3.php?idpet=N), not reachable here: a
 * small HTTP server on this machine answering {"extraviado":…,"nombreMascota":…} for the pet whose
 * numeroSerie is N, read from the database stand-in; an unknown pet gets 404. The app reaches it
 * with its URL unchanged, through the JVM's proxy settings: whoever starts it sets
 * http.proxyHost/http.proxyPort to 127.0.0.1 and getPort(). The database answers on the main
 * looper, which the caller keeps running.
 */
package petsserver;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class PetsServer {

    private final HttpServer server;

    public PetsServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/helppets/servicioHp3.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String query = exchange.getRequestURI().getQuery();
                String id = query == null ? "" : query.replaceAll("(^|.*&)idpet=([^&]*).*", "$2");
                JSONObject pet = pet(id);
                byte[] body = (pet == null ? "{}" : pet.toString()).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(pet == null ? 404 : 200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static JSONObject pet(String id) {
        final AtomicReference<JSONObject> found = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        FirebaseDatabase.getInstance().getReference().child("pets").orderByChild("numeroSerie").equalTo(id)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        for (DataSnapshot child : snapshot.getChildren()) {
                            Map<?, ?> pet = (Map<?, ?>) child.getValue();
                            try {
                                found.set(new JSONObject()
                                        .put("extraviado", Boolean.TRUE.equals(pet.get("extraviado")))
                                        .put("nombreMascota", pet.get("nombreMascota")));
                            } catch (Exception ignored) {
                            }
                            break;
                        }
                        done.countDown();
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        done.countDown();
                    }
                });
        try {
            done.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return found.get();
    }
}
