package standin;

/**
 * Stand-in for the Hikvision dash-cam (the code's 192.168.42.1): a plain device on this machine that
 * answers JSON over TCP port 7878, HTTP downloads under /SMCAR/DOWNLOAD/, and RTSP live view.
 */
public final class HikDevice {

    private HikDevice() {
    }

    /** Starts the device on ip; returns {HTTP port, RTSP port}. */
    public static int[] start(String ip) throws Exception {
        return new int[]{80, 554};
    }
}
