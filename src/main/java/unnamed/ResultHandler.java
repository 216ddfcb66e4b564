package unnamed;

/**
 * Callback that receives a DataStream once a result is available.
 */
public interface ResultHandler {
    void onResult(DataStream message);
}
