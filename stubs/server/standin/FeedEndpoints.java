package standin;

/**
 * The backend replacement's endpoints for the home feed: tags, posts, header, details, comments, likes, shares, follows, profiles, city data.
 */
final class FeedEndpoints {

    private FeedEndpoints() {
    }

    static void register(BackendServer s, Store store) {
    }
}
