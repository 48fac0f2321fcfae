// Stand-in for the app's REST server.
package stubserver;

final class Courses {
    static void register(StubServer s) { }
    static boolean settle(Store st, String no) { return false; }
}
