/*
 * Each public method turns its arguments into a relative path and passes it to get, which queues a
 * Callable on the batch. When the batch runs it, a worker thread fetches the PIO config API URL
 * plus the path, parses the JSON body with the bean constructor, and returns a Runnable.
 * BatchRequest then runs that Runnable on the main thread to deliver the bean to the callback. Any
 * exception on the way means the callback is not called.
 */
package unnamed;

import android.app.Activity;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;
import java.util.function.Function;

import print.io.PIO;
import print.io.beans.response.CountriesResponse;
import print.io.beans.response.CurrenciesResponse;
import print.io.beans.response.ProductBuildInfoResponse;
import print.io.beans.response.ProductVariantsResponse;
import print.io.beans.response.ProductsResponse;

/**
 * The API calls: each adds an HTTP GET to {api url}{path} to the batch; the JSON answer is parsed
 * into its response bean. An answer other than 200 is a failed request.
 */
public class ApiRequests {

    public static void getProducts(BatchRequest task, Activity activity, ApiCallback<ProductsResponse> callback) {
        get(task, "products", ProductsResponse::new, callback);
    }

    /**
     * The id is appended as a plain decimal int, so it needs no encoding.
     */
    public static void getProductVariants(int productId, BatchRequest task, Activity activity,
            ApiCallback<ProductVariantsResponse> callback) {
        get(task, "productvariants?productId=" + productId, ProductVariantsResponse::new, callback);
    }

    /**
     * The sku is form-encoded; for example, "A B" becomes "A+B".
     */
    public static void getProductBuildInfo(String sku, BatchRequest task, Activity activity,
            ApiCallback<ProductBuildInfoResponse> callback) {
        get(task, "productbuildinfo?sku=" + encode(sku), ProductBuildInfoResponse::new, callback);
    }

    /** One request in a batch of its own, started at once. */
    public static void getProductBuildInfo(String sku, Activity activity, ApiCallback<ProductBuildInfoResponse> callback) {
        // This overload gives the request a batch of its own, so its callback is delivered through
        // that batch's main-thread handler.
        BatchRequest task = new BatchRequest(activity);
        getProductBuildInfo(sku, task, activity, callback);
        task.execute();
    }

    public static void fetchCountries(BatchRequest task, Activity activity, ApiCallback<CountriesResponse> callback) {
        get(task, "countries", CountriesResponse::new, callback);
    }

    public static void fetchCurrencies(BatchRequest task, Activity activity, ApiCallback<CurrenciesResponse> callback) {
        get(task, "currencies", CurrenciesResponse::new, callback);
    }

    /**
     * String.valueOf turns a null sku into the text "null" instead of throwing.
     */
    private static String encode(String s) {
        try {
            return URLEncoder.encode(String.valueOf(s), "UTF-8");
        } catch (IOException e) {
            // Java always supports UTF-8, so this unchecked wrapper covers a checked exception the
            // encode signature forces.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Fetching and parsing both happen inside call on the worker thread. A network error, a
     * non-200 status, bad JSON or a parser exception leaves call by throwing, and the callback
     * never runs.
     */
    private static <T> void get(BatchRequest task, final String path, final Function<JSONObject, T> parser,
            final ApiCallback<T> callback) {
        task.add(new Callable<Runnable>() {
            @Override
            public Runnable call() throws Exception {
                // The base URL is read from the config when the request runs, not when it is
                // queued. The path is appended with no separator added.
                final T response = parser.apply(new JSONObject(read(PIO.getConfig().getApiUrl() + path)));
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(response);
                    }
                };
            }
        });
    }

    /**
     * Both timeouts are in milliseconds: 15 s to connect and 30 s for each read.
     */
    private static String read(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Accept", "application/json");
            // Asking for the response code sends the request. Any status other than 200 becomes an
            // IOException before the body is read.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageLoader.copy(in, out, -1, null);
            in.close();
            return out.toString("UTF-8");
        } finally {
            // In the finally block, the connection is released after an error status as well as
            // after a successful read.
            connection.disconnect();
        }
    }
}
