package standin;

/**
 * The backend replacement's endpoints for search, messages, the find tab's activities, daily sign-in and points.
 */
final class MessageEndpoints {

    private MessageEndpoints() {
    }

    static void register(BackendServer s, Store store) {
    }
}
