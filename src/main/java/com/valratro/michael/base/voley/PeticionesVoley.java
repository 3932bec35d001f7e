package com.valratro.michael.base.voley;

import android.content.Context;

import com.android.volley.ExecutorDelivery;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Peticiones HTTP con Volley.
 */
public class PeticionesVoley {

    private static final int ESPERA_SEGUNDOS = 30;

    /**
     * GET sincrono: regresa el cuerpo de la respuesta y lanza una excepcion si falla. Se llama
     * desde un hilo propio; la respuesta se entrega en un hilo de la cola, no en el principal, que
     * puede estar esperando.
     */
    public static String GET(String url, Context context) throws Exception {
        // The caller blocks on get below. If responses were delivered on the main thread, a
        // main-thread caller would wait forever, so they go to this executor instead.
        ExecutorService entrega = Executors.newSingleThreadExecutor();
        // There is no cache and only one network thread. Everything is built per call and stopped
        // in finally.
        RequestQueue cola = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()), 1,
                new ExecutorDelivery(entrega));
        cola.start();
        try {
            RequestFuture<String> futuro = RequestFuture.newFuture();
            cola.add(new StringRequest(Request.Method.GET, url, futuro, futuro));
            // Throws TimeoutException after 30 seconds. A Volley error comes out wrapped in an
            // ExecutionException.
            return futuro.get(ESPERA_SEGUNDOS, TimeUnit.SECONDS);
        } finally {
            cola.stop();
            entrega.shutdown();
        }
    }
}
