/*
 * Keeps one lazily created instance that holds a single Class reference; setTargetClass replaces
 * any earlier value, null included.
 */
package com.sdk.arksdk;

public class ClassRegistry {
    private static ClassRegistry instance;

    public static ClassRegistry getInstance() {
        if (instance == null) {
            synchronized (ClassRegistry.class) {
                if (instance == null) {
                    instance = new ClassRegistry();
                }
            }
        }
        return instance;
    }

    private ClassRegistry() {}

    private Class<?> targetClass;

    public void setTargetClass(Class<?> targetClass) {
        this.targetClass = targetClass;
    }
}
