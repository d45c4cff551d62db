package Milebex;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the native libraries that the class loaders have loaded, for the log. The lists are read
 * from the class loaders' private bookkeeping; a Java runtime that keeps no such list, or that
 * does not let it be read, makes the methods throw NoSuchFieldException.
 */
public class NativeLibraries {

    /**
     * The names of all native libraries loaded by any class loader.
     */
    public List<String> getLoadedLibraries() throws NoSuchFieldException {
        // The class loader keeps these names in a static field, so the field is read with a null
        // target. String.valueOf turns a null entry into the text "null".
        List<String> names = new ArrayList<String>();
        for (Object name : (Collection) readField(ClassLoader.class, null, "loadedLibraryNames")) {
            names.add(String.valueOf(name));
        }
        return names;
    }

    /**
     * The native libraries loaded by the given class loader and its parents, each mapped to the
     * class of the loader that loaded it.
     */
    public Map<String, Class> getTransitiveNativeLibraries(ClassLoader loader) throws NoSuchFieldException {
        Map<String, Class> libraries = new LinkedHashMap<String, Class>();
        for (ClassLoader cl = loader; cl != null; cl = cl.getParent()) {
            for (Object library : (Collection) readField(ClassLoader.class, cl, "nativeLibraries")) {
                // Loaders are walked from the given one up through its parents. If two loaders
                // list the same name, put keeps the first key position but maps it to the last
                // loader visited.
                libraries.put(String.valueOf(readField(library.getClass(), library, "name")), cl.getClass());
            }
        }
        return libraries;
    }

    /**
     * Failures from setAccessible and get come out as NoSuchFieldException, so callers have a
     * single checked exception to handle.
     */
    private static Object readField(Class owner, Object target, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        try {
            field.setAccessible(true);
            return field.get(target);
        } catch (RuntimeException | IllegalAccessException e) {
            throw new NoSuchFieldException(name + " cannot be read: " + e);
        }
    }
}
