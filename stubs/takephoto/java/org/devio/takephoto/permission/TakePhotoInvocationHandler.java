// Stand-in for TakePhoto (org.devio.takephoto), for this app. Wraps a TakePhoto so that each pick/capture call first goes
// through the listener's invoke() (permission check); the call runs now only when nothing is waited for.
package org.devio.takephoto.permission;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import org.devio.takephoto.model.InvokeParam;

public class TakePhotoInvocationHandler implements InvocationHandler {
    private final InvokeListener listener;
    private Object delegate;
    private TakePhotoInvocationHandler(InvokeListener l) { listener = l; }
    public static TakePhotoInvocationHandler of(InvokeListener listener) { return new TakePhotoInvocationHandler(listener); }

    public Object bind(Object delegate) {
        this.delegate = delegate;
        return Proxy.newProxyInstance(delegate.getClass().getClassLoader(), delegate.getClass().getInterfaces(), this);
    }

    @Override public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (PermissionManager.permissionsFor(method).length > 0) {
            PermissionManager.TPermissionType type = listener.invoke(new InvokeParam(proxy, method, args));
            if (type != PermissionManager.TPermissionType.GRANTED && type != PermissionManager.TPermissionType.NOT_NEED) return null;
        }
        try { return method.invoke(delegate, args); } catch (InvocationTargetException e) { throw e.getCause(); }
    }
}
