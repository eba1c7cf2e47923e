package standin;

/**
 * The backend replacement's endpoints for publishing: upload tokens and uploads, facts, reports, report types, road data.
 */
final class PublishEndpoints {

    private PublishEndpoints() {
    }

    static void register(BackendServer s, Store store) {
    }
}
