/*
 * Proxy handler that sends allowed interface calls to one fixed method name on a target object
 * through commons-lang MethodUtils; calls filtered out by name return null without touching the
 * target.
 */
package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.lang3.reflect.MethodUtils;

public final class DelegatingInvocationHandler implements InvocationHandler {

    public final HashSet allowedMethods;
    public final Object target;
    public final String methodName;

    public DelegatingInvocationHandler(Object object, String method, String[] allowed) {
        this.target = object;
        this.methodName = method;
        List temp = Arrays.asList(allowed);
        allowedMethods = new HashSet();
        allowedMethods.addAll(temp);
    }

    @Override
    public final Object invoke(Object object, Method method, Object[] args) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

        // An empty set lets every proxied method through
        if (allowedMethods.isEmpty() || allowedMethods.contains(method.getName()))  {
            Class delegateClass = target.getClass();
            Class[] argClasses = method.getParameterTypes();
            // Matches on the proxied method's parameter types: e.g. a proxied run(String) calls
            // target.methodName(String) with args if such an accessible method exists, otherwise
            // methodName() with no arguments.
            if (MethodUtils.getAccessibleMethod(delegateClass, methodName, argClasses) == null) {
                return MethodUtils.invokeMethod(target, methodName);
            } else {
                return MethodUtils.invokeMethod(target, methodName, args);
            }
        }
        return null;
    }
}
