/*
 * Single-instance enum whose one method wraps its argument in a weak reference.
 */
package the.easy.to.read.bible.common;

import java.lang.ref.WeakReference;

public enum AdManagerHolder {
    INSTANCE;

    public void rememberManager(Object manager) {
        new WeakReference<>(manager);
    }
}
