package unnamed;

/**
 * Callback that receives a Message2 once a result is available.
 */
public interface ResultHandler {
    void onResult(Message2 message);
}
