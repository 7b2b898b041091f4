/*
 * Acts as a pass-through screen for incoming links. When the intent's data is a router URL, it
 * forwards that URL to the launcher's main route if this activity is the task root. Otherwise it
 * tries the smart-link handler and falls back to the home route.
 */
package com.elveza.android.module.launcher.internal.router

import android.app.Activity
import android.os.Bundle
import com.elveza.android.deeplink.DeepLinkHandler
import com.elveza.android.lib.router.Router

class RouterActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val routerUrl = intent?.data?.toString()
        if (Router.isRouterUrl(routerUrl)) {
            // Being task root means no other activity of this task sits below this one, so the
            // main route is opened rather than home.
            if (isTaskRoot) {
                Router.newBuilder("launcher", "main")
                        .putExtra("routerUrl", routerUrl)
                        .putExtra("isCrossApp", true)
                        .navigate(this)
            } else {
                if (!DeepLinkHandler.handleSmartUrl(routerUrl)) {
                    Router.newBuilder("launcher", "home")
                            .putExtra("routerUrl", routerUrl)
                            .putExtra("isCrossApp", true)
                            .navigate(this)
                }
            }
        }
        // Reached on every path, including null data or a non-router URL, so this activity closes
        // right after creation.
        finish()
    }
}
