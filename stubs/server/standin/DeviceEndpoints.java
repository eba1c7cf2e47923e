package standin;

/**
 * The backend replacement's endpoints for dash-cam binding: device status and the user's devices.
 */
final class DeviceEndpoints {

    private DeviceEndpoints() {
    }

    static void register(BackendServer s, Store store) {
    }
}
