package stubserver;

/**
 * Area of the stand-in backend (filled by its issue's work).
 */
public final class EtcApi {
    private EtcApi() {
    }

    static void register(StubServer s, final Store st) {
    }
}
