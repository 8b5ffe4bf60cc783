package app.callback;

public interface MessageListener {
    /**
     * VirtualCardFragment uses this callback to hide its progress indicator.
     */
    void onRefresh2();

    void onMessage(String message);
}
