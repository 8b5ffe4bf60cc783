/*
 * Stand-in for the app maker's backend server, which cannot be had here: the contract of one
 * group of endpoints, written from the app's callers.
 */
package standin;

/**
 * One group of endpoints (accounts, contacts, certificates, documents, ...). A public class of
 * package standin with a public no-argument constructor that implements this is found and
 * registered by every new StandInServer; register() adds its routes with server.get/post/put/
 * delete. Per-group data lives in State (State.map(name), User.extra(name, init)).
 */
public interface RouteGroup {
    void register(StandInServer server);
}
