package com.elveza.android.lib.bundle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An H5 bundle's manifest: the registry asked for it, its reply parsed, and the manifest kept with the deployed bundle. */
@RunWith(RobolectricTestRunner.class)
public class BundleManifestTest {

    private static final String REPLY = "{\"Data\":{\"id\":\"quote-h5\",\"group\":\"h5\",\"version\":\"2.1.0\","
            + "\"cacheMaxAge\":600,\"format\":\"zip\",\"md5\":\"0cc175b9c0f1b6a831c399e269772661\","
            + "\"servers\":[\"http://localhost:8080/cdn\",\"http://127.0.0.1:8081/cdn\"],\"path\":\"quote-h5-2.1.0.zip\","
            + "\"metadata\":{\"entry\":\"index.html\",\"minSdk\":3}}}";

    @Test
    public void registryUrlCarriesTheBundleAndAppAndTheReplyGivesDownloadUrls() throws Exception {
        Uri url = Uri.parse(ManifestParser.createRegistryBuilder(RuntimeEnvironment.getApplication())
                .setRegistry("http://localhost:8080/registry").setId("quote-h5").setProduct("stock")
                .setCapacities("zip").buildUrl());
        assertEquals("/registry", url.getPath());
        assertEquals("quote-h5", url.getQueryParameter("id"));
        assertEquals("android", url.getQueryParameter("platform"));
        assertEquals("1.0", url.getQueryParameter("version"));

        BundleManifest manifest = ManifestParser.parseManifest(REPLY);
        assertArrayEquals(new String[]{"http://localhost:8080/cdn/quote-h5-2.1.0.zip", "http://127.0.0.1:8081/cdn/quote-h5-2.1.0.zip"},
                manifest.archiveSources);
        assertEquals("zip", manifest.archiveFormat);
        assertEquals(600, manifest.cacheMaxAge);
        assertEquals("3", manifest.metadata.get("minSdk"));
        // as BundleCache saves it with the bundle and reads it back on the next start
        assertEquals(manifest, BundleManifest.fromJson(manifest.toJson()));
    }

    @Test
    public void aPathInFoldersGivesDownloadUrlsInThoseFolders() throws Exception {
        BundleManifest manifest = ManifestParser.parseManifest(REPLY.replace("\"quote-h5-2.1.0.zip\"", "\"quote-h5/2.1.0/quote-h5.zip\""));
        assertArrayEquals(new String[]{"http://localhost:8080/cdn/quote-h5/2.1.0/quote-h5.zip", "http://127.0.0.1:8081/cdn/quote-h5/2.1.0/quote-h5.zip"},
                manifest.archiveSources);
    }

    @Test
    public void aRegistryUrlWithoutAProductOrAReplyWithoutServersIsRefused() {
        try {
            ManifestParser.createRegistryBuilder(RuntimeEnvironment.getApplication())
                    .setRegistry("http://localhost:8080/registry").setId("quote-h5").setCapacities("zip").buildUrl();
            fail("no product");
        } catch (ManifestException expected) {
        }
        try {
            ManifestParser.parseManifest(REPLY.replace("\"http://localhost:8080/cdn\",\"http://127.0.0.1:8081/cdn\"", ""));
            fail("no servers");
        } catch (ManifestException expected) {
        }
    }
}
