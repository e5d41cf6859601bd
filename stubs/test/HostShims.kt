// Robolectric host shims, applied by robolectric.properties: the JVM has no gif native library and no
// dex files to scan for ARouter's routes.
package com.zenledor.android.mm.business.host

import android.content.Context
import android.widget.ImageView

import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

import java.io.File

@Implements(className = "pl.droidsonroids.gif.GifViewUtils", isInAndroidSdk = false)
class ShadowGifViewUtils {
    companion object {
        /** Not a gif: GifImageView falls back to the plain ImageView resource. */
        @JvmStatic
        @Implementation
        fun setResource(view: ImageView, background: Boolean, resId: Int) = false
    }
}

@Implements(className = "com.alibaba.android.arouter.utils.ClassUtils", isInAndroidSdk = false)
class ShadowClassUtils {
    companion object {
        /** The package's classes in the class path's folders. */
        @JvmStatic
        @Implementation
        fun getFileNameByPackageName(context: Context, packageName: String): Set<String> =
            ShadowClassUtils::class.java.classLoader!!.getResources(packageName.replace('.', '/')).toList()
                .filter { it.protocol == "file" }
                .flatMap { dir -> File(dir.toURI()).list()!!.map { packageName + "." + it.removeSuffix(".class") } }
                .toSet()
    }
}
