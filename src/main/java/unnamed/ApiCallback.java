package unnamed;

/**
 * Receives the parsed answer of one API request, on the main thread. A failed request never calls it.
 */
public abstract class ApiCallback<T> {

    public abstract void onResponse(T response);
}
