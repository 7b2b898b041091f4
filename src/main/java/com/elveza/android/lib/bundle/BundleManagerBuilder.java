package com.elveza.android.lib.bundle;

import android.content.Context;

import java.io.File;

import okhttp3.Call;

public class BundleManagerBuilder {

    private Context context;
    private File cacheDir;
    private ManifestProvider manifestRepo;
    private BundleVerifier strategy;
    private Call.Factory networkCallFactory;
    private Call.Factory downloadCallFactory;
    /**
     * No setter in this class changes these three; build() always passes these values to
     * BundleExecutors.
     */
    private int concurrency = 1;
    private int retries = 3;
    private int backoff = 5;
    private FetchListener listener;

    /* package */
    BundleManagerBuilder(Context ctx) {
        // The application context is kept because the built manager is stored in a static field.
        this.context = ctx.getApplicationContext();
    }

    /**
     * Sets the directory which the bundle archive will be downloaded and imported to.<br>
     * If this option is missing, bundles will be placed in the files directory by default.
     *
     * @param segments The segments of the directory
     * @return The builder
     */
    public BundleManagerBuilder setCacheDir(String... segments) {
        // The segments are joined with the platform separator and resolved under the app files
        // directory.
        StringBuilder str = new StringBuilder();
        for (String seg : segments) {
            if (str.length() != 0) {
                str.append(File.separator);
            }
            str.append(seg);
        }
        this.cacheDir =  new File(context.getFilesDir(), str.toString());
        return this;
    }

    /**
     * Sets the repository which provides the bundle manifests.
     *
     * @param manifestRepo The manifest repository
     * @return The builder
     */
    public BundleManagerBuilder setManifestRepo(ManifestProvider manifestRepo) {
        this.manifestRepo = manifestRepo;
        return this;
    }

    /**
     * Sets the callFactory which will be used by the bundle manager.
     *
     * @param callFactory The factory which will be used in this manager
     * @return The builder
     */
    public BundleManagerBuilder setNetworkCallFactory(Call.Factory callFactory) {
        this.networkCallFactory = callFactory;
        return this;
    }

    /**
     * Sets the callFactory which will be used while downloading.
     *
     * @param callFactory The factory will be used in downloading
     * @return The builder
     */
    public BundleManagerBuilder setDownloadCallFactory(Call.Factory callFactory) {
        this.downloadCallFactory = callFactory;
        return this;
    }

    /**
     * Sets the listener which will be notified when some downloading events happened.
     *
     * @param listener The listener will be notified
     * @return The builder
     */
    public BundleManagerBuilder setListener(FetchListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Creates a new bundle manager with builder specification.
     *
     * @return The new manager
     * @throws IllegalStateException Throws when some required options are missing when building.
     */
    public BundleManager build() throws IllegalStateException {
        // Only cacheDir and strategy have defaults; the manifest repository and both call
        // factories are required.
        if (cacheDir == null) {
            cacheDir = new File(context.getFilesDir(), "__bundles_default");
        }
        if (manifestRepo == null) {
            throw new IllegalStateException("Manifest repository has not been set");
        }
        if (strategy == null) {
            strategy = new RsaManifestVerifier();
        }
        if (networkCallFactory == null) {
            throw new IllegalStateException("Network call factory has not been set");
        }
        if (downloadCallFactory == null) {
            throw new IllegalStateException("Download call factory has not been set");
        }

        // Each process gets its own subdirectory, so processes never share archives or partial
        // downloads. Only a null or empty process name maps to "pmain". A named process, such as
        // "app:push", gets "pchild_app:push".
        String procName = BundleUtils.getCurrentProcessName(context);
        File actualCacheDir;
        if (procName == null || procName.isEmpty()) {
            actualCacheDir = new File(cacheDir, "pmain");
        } else {
            actualCacheDir = new File(cacheDir, "pchild_" + procName);
        }

        return new BundleManager(context, actualCacheDir, manifestRepo, strategy,
                new DualHttpClient(networkCallFactory, downloadCallFactory),
                new BundleExecutors(concurrency, retries, backoff), listener);
    }

    /**
     * Create & install the bundle manager to {@link BundleManager#getInstance()}
     *
     * @throws IllegalStateException Throws when some required options are missing when building.
     */
    public void install() throws IllegalStateException {
        // Replaces any earlier instance. If build() throws, the current instance is left
        // unchanged.
        BundleManager.setInstance(build());
    }
}
