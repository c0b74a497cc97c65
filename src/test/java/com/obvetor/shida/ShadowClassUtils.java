/*
 * Supplies the list of class names that ARouter asks for when it looks up generated classes in a
 * package, using the class path instead of dex files. Each class path root for the package is
 * either a directory, whose direct `.class` files are listed, or a jar, whose entries are filtered
 * to that package. Names from all roots are merged into one set. Subpackages are not descended
 * into.
 */
package com.obvetor.shida;

import android.content.Context;

import com.alibaba.android.arouter.utils.ClassUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * The host's part of ARouter (robolectric.properties registers it): on a device ARouter finds the
 * generated route classes by scanning the APK's dex files; Robolectric has none, so they are listed
 * from the class path.
 */
@Implements(ClassUtils.class)
public class ShadowClassUtils {

    @Implementation
    protected static Set<String> getFileNameByPackageName(Context context, String packageName) throws Exception {
        // A set, so a class found under more than one root (for example in a directory and in a
        // jar) is returned once.
        Set<String> names = new HashSet<>();
        String path = packageName.replace('.', '/');
        // Asks for every class path root that holds this package path, e.g. "com/x/routes" for
        // "com.x.routes", so classes spread over several modules are all found.
        Enumeration<URL> roots = ShadowClassUtils.class.getClassLoader().getResources(path);
        while (roots.hasMoreElements()) {
            URL root = roots.nextElement();
            if ("file".equals(root.getProtocol())) {
                // `list()` gives only direct children and returns null when the location cannot be
                // listed; that case is treated as an empty directory.
                String[] files = new File(root.toURI()).list();
                for (String file : files == null ? new String[0] : files) {
                    if (file.endsWith(".class")) {
                        // Six is the length of ".class": "Root$Group.class" in package "com.x"
                        // becomes "com.x.Root$Group".
                        names.add(packageName + "." + file.substring(0, file.length() - 6));
                    }
                }
            } else if ("jar".equals(root.getProtocol())) {
                JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
                for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                    String name = e.nextElement().getName();
                    // An entry must sit directly under the package. With path "com/x",
                    // "com/x/A.class" passes, while "com/x/sub/B.class" fails because a '/'
                    // follows after position path.length()+1.
                    if (name.startsWith(path + "/") && name.endsWith(".class") && name.indexOf('/', path.length() + 1) < 0) {
                        names.add(name.substring(0, name.length() - 6).replace('/', '.'));
                    }
                }
            }
        }
        return names;
    }
}
