package stubserver;

/**
 * Area of the stand-in backend (filled by its issue's work).
 */
public final class MoneyApi {
    private MoneyApi() {
    }

    static void register(StubServer s, final Store st) {
    }
}
