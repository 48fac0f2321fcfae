// Stand-in for the app's REST server.
package stubserver;

final class Content {
    static void register(StubServer s) { }
}
