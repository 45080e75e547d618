/*
 * Lets native code stand behind a Java interface. BuildProxy loads an interface by name and wraps
 * it in a dynamic proxy whose handler keeps the interface name and a native handle. The three
 * Object methods are answered in Java; every other call is passed, with that name and handle, to
 * the native NativeCallback.
 */
package com.syrira.syriraSDK.utils;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class NativeProxyHelper implements InvocationHandler {

    private final long pointer;
    private final String interfaceName;

    public NativeProxyHelper(final String interfaceName, final long pointer) {
        this.interfaceName = interfaceName;
        this.pointer = pointer;
    }

    /**
     * Returns null if no class has that name, so callers must check the result. The interface is
     * resolved through this class's own loader.
     */
    public static Object BuildProxy(final String interfaceName, final long pointer) {
        try {
            final Class<?> interfaceClass = Class.forName(interfaceName);
            return Proxy.newProxyInstance(
                    interfaceClass.getClassLoader(),
                    new Class[] { interfaceClass },
                    new NativeProxyHelper(interfaceName, pointer));
        }
        catch (final ClassNotFoundException e) {
            return null;
        }
    }

    @Override
    public Object invoke(final Object proxy, final Method method, final Object[] args) {
        // equals, hashCode and toString are the proxy's own
        if (method.getDeclaringClass() == Object.class) {
            switch (method.getName()) {
                // Two proxies are equal only if they are the same instance.
                case "equals": return proxy == args[0];
                case "hashCode": return System.identityHashCode(proxy);
                default: return interfaceName + "@" + Long.toHexString(pointer);
            }
        }
        // Forwards every interface call to the native side
        NativeCallback(this.interfaceName, this.pointer, method.getName(), args);
        // which returns nothing: a primitive result is its zero value
        Class<?> type = method.getReturnType();
        // A fresh one-element array of a primitive type holds that type's default, so int gives 0
        // and boolean gives false; object and void results become null.
        return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
    }

    /**
     * Gets the handle given to BuildProxy, so native code can tell which of its objects the call
     * targets.
     */
    protected static native void NativeCallback(final String className, final long pointer, final String methodName, final Object[] methodArguments);
}
