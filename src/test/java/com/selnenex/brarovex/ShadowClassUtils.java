/*
 * Stands in for ARouter's ClassUtils under Robolectric: asked for a package's class names, it
 * scans each class-path directory holding that package and returns the fully qualified names of
 * the .class files directly inside it.
 */
package com.selnenex.brarovex;

import android.content.Context;

import com.alibaba.android.arouter.utils.ClassUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

/** The device's part of ARouter's start: lists a package's classes, here from the class path instead of the APK's dex files. */
@Implements(ClassUtils.class)
public class ShadowClassUtils {

    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws Exception {
        Set<String> names = new HashSet<>();
        Enumeration<URL> dirs = ShadowClassUtils.class.getClassLoader().getResources(packageName.replace('.', '/'));
        while (dirs.hasMoreElements()) {
            File[] files = new File(dirs.nextElement().toURI()).listFiles();
            // A URL that lists no files gives null, which is treated as empty.
            for (File file : files == null ? new File[0] : files) {
                String name = file.getName();
                if (name.endsWith(".class")) {
                    // Cutting six characters removes ".class", so "Foo$Bar.class" becomes
                    // packageName + ".Foo$Bar"; nested classes are kept and subpackage folders are
                    // skipped.
                    names.add(packageName + "." + name.substring(0, name.length() - 6));
                }
            }
        }
        return names;
    }
}
