package loader;

import java.io.File;
import java.io.IOException;

import dalvik.system.DexClassLoader;

/** The class loader of a script; dex files that the script loads are added in front of it. */
public class ClassLoaderWrapper {
    private final ClassLoader base;
    private ClassLoader loader;

    public ClassLoaderWrapper(ClassLoader base) {
        this.base = base;
        this.loader = base;
    }

    public Class<?> loadClass(String name) throws ClassNotFoundException {
        return loader.loadClass(name);
    }

    public void loadDex(String path, String optimizedDirectory) throws IOException {
        if (!new File(path).isFile()) {
            throw new IOException("dex not found: " + path);
        }
        loader = new DexClassLoader(path, optimizedDirectory, null, loader);
    }

    /** Drops the loaded dex files. */
    public void release() {
        loader = base;
    }
}
