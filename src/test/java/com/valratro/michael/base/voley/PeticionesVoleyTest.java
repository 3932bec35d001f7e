/*
 * Checks PeticionesVoley.GET against a local JDK HttpServer. A reachable server's response body
 * must come back as the returned string. A port with nothing listening must make the call throw.
 */
package com.valratro.michael.base.voley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PeticionesVoleyTest {

    @Test
    public void getReturnsTheBodyOrThrows() throws Exception {
        // Port 0 lets the system pick a free port. The handler echoes the query string inside a
        // JSON body, so ?idpet=7 must come back as {"pedido":"idpet=7"}.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                byte[] body = ("{\"pedido\":\"" + ex.getRequestURI().getQuery() + "\"}").getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
                ex.close();
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/servicio?idpet=7";
            assertEquals("{\"pedido\":\"idpet=7\"}", PeticionesVoley.GET(url, RuntimeEnvironment.getApplication()));
        } finally {
            // stop(0) closes the server at once, without waiting for open exchanges.
            server.stop(0);
        }

        int cerrado;
        // Binding and closing a ServerSocket on port 0 yields a port that was just free and now
        // has no listener, so a request to it is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            cerrado = s.getLocalPort();
        }
        try {
            PeticionesVoley.GET("http://127.0.0.1:" + cerrado + "/", RuntimeEnvironment.getApplication());
            fail("an unreachable server must throw");
        } catch (Exception expected) {
        }
    }
}
