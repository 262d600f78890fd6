/*
 * Builds log tags from a class's simple name, without its package.
 */
package libraries.common.logging;

public final class Tags {
    public static final String tagFor(Class clazz) {
        return clazz.getSimpleName();
    }
}
