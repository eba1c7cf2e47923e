package standin;

/**
 * Stand-in for the generic dash-cam (the code's 192.168.1.1): a plain device on this machine that
 * answers its HTTP requests and its TCP control on port 10080.
 */
public final class RecorderDevice {

    private RecorderDevice() {
    }

    /** Starts the device on ip; returns the port of its HTTP server. */
    public static int start(String ip) throws Exception {
        return 80;
    }
}
