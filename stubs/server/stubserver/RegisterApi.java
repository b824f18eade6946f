package stubserver;

/**
 * Area of the stand-in backend (filled by its issue's work).
 */
public final class RegisterApi {
    private RegisterApi() {
    }

    static void register(StubServer s, final Store st) {
    }
}
