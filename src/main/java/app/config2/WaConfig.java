package app.config2;

/**
 * Settings of the backend connection. companyId is the address of the backend server, which the
 * Retrofit providers and the health-card requests all start from; it points at the stand-in
 * server on this machine (stubs/server), and tests point it at the port their server listens on.
 */
public class WaConfig {

    public static String appSecret = "stand-in-app-secret";
    public static String appChannel = "stand-in-channel-key";
    public static String clientSecret = "stand-in-client-secret";
    /** SHA-256 of the pinned server public key; the stand-in serves plain HTTP, so nothing is pinned. */
    public static String certPin = "";

    private static WaConfig instance;

    public String companyId = "http://127.0.0.1:8787/";
    public int timeoutMs = 30000;

    public static synchronized WaConfig getInstance() {
        if (instance == null) {
            instance = new WaConfig();
        }
        return instance;
    }

    public static class TravelEndpoints {
        public static String healthCardUrl = "healthcard/api/v1/card";
        public static String datasetUrl = "healthcard/api/v1/dataset";
    }
}
