// Stand-in for the React Native runtime's JSBundleLoader (React Native is not served by any registry in a matching version): names the bundle; nothing loads it.
package com.facebook.react.bridge;

public class JSBundleLoader {
    private final String url;

    private JSBundleLoader(String url) {
        this.url = url;
    }

    public static JSBundleLoader createFileLoader(String fileName) {
        return new JSBundleLoader(fileName);
    }

    /** fileName is the bundle file; assetUrl the name it is known by (the source URL). */
    public static JSBundleLoader createFileLoader(String fileName, String assetUrl, boolean loadSynchronously) {
        return new JSBundleLoader(fileName);
    }

    public static JSBundleLoader createAssetLoader(android.content.Context context, String assetUrl, boolean loadSynchronously) {
        return new JSBundleLoader(assetUrl);
    }

    /** Nothing runs the script: there is no JavaScript engine here. */
    public String loadScript(CatalystInstanceImpl instance) {
        return url;
    }

    public String getUrl() {
        return url;
    }
}
