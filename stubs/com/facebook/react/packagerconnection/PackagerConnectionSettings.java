// Stand-in for the React Native runtime's PackagerConnectionSettings (React Native is not served by any registry in a matching version): the development server's default address.
package com.facebook.react.packagerconnection;

public class PackagerConnectionSettings {
    public String getDebugServerHost() {
        return "localhost:8081";
    }
}
