package standin;

/**
 * The backend replacement's endpoints that the older main screen and the older version's classes call.
 */
final class OlderEndpoints {

    private OlderEndpoints() {
    }

    static void register(BackendServer s, Store store) {
    }
}
