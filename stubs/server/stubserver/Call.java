package stubserver;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Map;

/**
 * One request to an endpoint: the packet's Head and Body, the caller's session and, for a
 * multipart upload, its text params and files.
 */
public class Call {
    private final String path;
    private final JSONObject head;
    private final JSONObject body;
    private final Map<String, String> params;
    private final Map<String, Upload> files;
    private final Store store;
    private final String host;

    Call(String path, JSONObject head, JSONObject body, Map<String, String> params,
         Map<String, Upload> files, Store store, String host) {
        this.path = path;
        this.head = head;
        this.body = body;
        this.params = params;
        this.files = files;
        this.store = store;
        this.host = host;
    }

    /** The path after /api/, e.g. "User/Login". */
    public String path() {
        return path;
    }

    /** The request's Head (ClientType, ClientSID, UserPid, UserToken, ClientVersion); never null. */
    public JSONObject head() {
        return head;
    }

    /**
     * The request's Body; never null (a request without one, like User/Logout's, gives an empty
     * object). For a multipart upload it holds the text params other than "Head".
     */
    public JSONObject body() {
        return body;
    }

    public Store store() {
        return store;
    }

    /** The token the request carries in Head.UserToken ("" when none). */
    public String token() {
        return head.optString("UserToken", "");
    }

    /**
     * The logged-in user's record from the store's "users", found from Head.UserPid and
     * Head.UserToken; throws ApiError NOT_LOGGED_IN when the token is not a live session of that
     * user.
     */
    public JSONObject user() throws ApiError {
        JSONObject u = optionalUser();
        if (u == null) {
            throw new ApiError(ApiError.NOT_LOGGED_IN, "登录已失效，请重新登录");
        }
        return u;
    }

    /** Like user(), but null when the request has no live session. */
    public JSONObject optionalUser() {
        String pid = store.sessionPid(token());
        if (pid == null || !pid.equals(head.optString("UserPid", ""))) {
            return null;
        }
        return store.find("users", "Pid", pid);
    }

    /** The text params of a multipart request (empty for a JSON request). */
    public Map<String, String> params() {
        return Collections.unmodifiableMap(params);
    }

    /** One text param of a multipart request, or null. */
    public String param(String name) {
        return params.get(name);
    }

    /** The files of a multipart request by field name (empty for a JSON request). */
    public Map<String, Upload> files() {
        return Collections.unmodifiableMap(files);
    }

    /** The file sent in the "File" part (HttpUtils.uploadFile), or null. */
    public Upload file() {
        return files.get("File");
    }

    /**
     * The absolute url of a file under this server's /web/ (stubs/server/web/), as the client
     * reached this server, e.g. webUrl("apk/dealer.apk") gives "http://127.0.0.1:PORT/web/apk/dealer.apk".
     */
    public String webUrl(String file) {
        while (file.startsWith("/")) {
            file = file.substring(1);
        }
        return "http://" + host + "/web/" + file;
    }
}
