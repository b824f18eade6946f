package stubserver;

/**
 * One API path of the stand-in backend (registered with StubServer.register).
 * The returned value is the answer's "Body": a JSONObject or a JSONArray (null answers an empty
 * object). Throw ApiError to refuse with an error head.
 */
public interface Endpoint {
    Object handle(Call call) throws Exception;
}
