// Stand-in for a helper of the AppRTC demo client under its short name (not served by any registry): remembers the room server.
package org.appspot.apprtc.a;

public class b_2 {
    private static String server;

    /** Sets the room server address. */
    public static void a(String roomServer) {
        server = roomServer;
    }
}
