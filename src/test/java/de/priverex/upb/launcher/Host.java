package de.priverex.upb.launcher;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.shadows.ShadowContentResolver;

/**
 * What the Android host does at process start and Robolectric leaves out: it creates the
 * content providers that the manifest declares (the SDK's InitializingProvider attaches the SDK).
 */
public final class Host {

    private Host() {
    }

    public static void installProviders(Application app) throws Exception {
        ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
        for (ProviderInfo info : providers) {
            java.lang.reflect.Constructor<?> constructor = Class.forName(info.name).getDeclaredConstructor();
            constructor.setAccessible(true);
            ContentProvider provider = (ContentProvider) constructor.newInstance();
            provider.attachInfo(app, info);
            ShadowContentResolver.registerProviderInternal(info.authority, provider);
        }
    }
}
