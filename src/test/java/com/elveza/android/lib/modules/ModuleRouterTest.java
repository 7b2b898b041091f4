package com.elveza.android.lib.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.elveza.android.lib.modules.navigator.Navigator;
import com.elveza.android.lib.modules.service.ServiceFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModuleRouterTest {

    interface Greeter {
        String greet();
    }

    private static final List<String> opened = new ArrayList<>();

    private static int created;

    static class TestModule extends Module {
        boolean postCreated;

        @Override
        protected void onCreate(Application application) {
            registerService(Greeter.class, new ServiceFactory<Greeter>() {
                @Override
                protected Greeter create() {
                    created++;
                    return new Greeter() {
                        @Override
                        public String greet() {
                            return "hi";
                        }
                    };
                }
            });
            registerNavigator("test-module", new Navigator() {
                @Override
                public boolean onStart(Context context, String pageId, Bundle args) {
                    if ("page".equals(pageId)) {
                        opened.add(pageId + ":" + args.getString("k"));
                        return true;
                    }
                    return false;
                }
            });
        }

        @Override
        protected void onPostCreate(Application application) {
            postCreated = true;
        }
    }

    @Test
    public void modulesRegisterServicesAndRoutes() {
        TestModule module = new TestModule();
        ModuleRouter.initModules(RuntimeEnvironment.application, Collections.<Module>singletonList(module));
        assertTrue(module.postCreated);

        Greeter first = ModuleRouter.getService(Greeter.class);
        assertEquals("hi", first.greet());
        assertSame(first, ModuleLoader.get(Greeter.class));
        assertEquals(1, created);

        Bundle params = new Bundle();
        params.putString("k", "v");
        assertTrue(ModuleRouter.dispatchRoute(RuntimeEnvironment.application, "test-module", "page", params));
        assertEquals("page:v", opened.get(opened.size() - 1));
        assertFalse(ModuleLoader.open(RuntimeEnvironment.application, "test-module", "unknown"));
        assertFalse(ModuleRouter.openRoute(RuntimeEnvironment.application, "no-such-module", null));
        assertNull(ModuleRouter.getService(Runnable.class));
    }
}
