package standin;

/**
 * The backend replacement's endpoints for the mine tab: profile, my reports, posts, follows, collections, wallet, addresses, help, feedback.
 */
final class MineEndpoints {

    private MineEndpoints() {
    }

    static void register(BackendServer s, Store store) {
    }
}
