package stubserver;

/**
 * A refusal from an endpoint. StubServer answers it as a normal HTTP 200 reply whose head carries
 * this code and message ({"Head":{"ErrorCode":code,"Msg":msg}}), which the app turns into an
 * ErrorInfo (exception/ErrorInfo.fromResponseHead: every code other than 10000 is an error).
 */
public class ApiError extends Exception {
    /** The head code of a successful answer. */
    public static final int OK = 10000;
    /** A plain refusal (wrong password, bad input, not allowed ...): the app shows Msg. */
    public static final int FAILED = 10001;
    /** Not logged in / token no longer live: base/BaseActivity.handleError asks the user to log in again. */
    public static final int NOT_LOGGED_IN = 11001;
    /** The client is too old: base/BaseActivity.handleError then checks for a new version. */
    public static final int VERSION_TOO_OLD = 12001;

    private final int code;

    public ApiError(int code, String msg) {
        super(msg);
        this.code = code;
    }

    /** A plain refusal ({@link #FAILED}) with this message. */
    public ApiError(String msg) {
        this(FAILED, msg);
    }

    public int getCode() {
        return code;
    }
}
