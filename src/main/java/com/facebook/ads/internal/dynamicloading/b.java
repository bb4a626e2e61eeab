package com.facebook.ads.internal.dynamicloading;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import unnamed.FallbackInvocationHandler;

public final class b {
  public final FallbackInvocationHandler b = new FallbackInvocationHandler(this);
  
  public Method a;
  
  // Creates a proxy for the given interface that routes calls to the fallback handler.
  public final Object a(Class type) {
    // type must be an interface, or Proxy throws IllegalArgumentException. The proxy is defined in
    // DynamicLoaderFallback's class loader.
    return type.cast(Proxy.newProxyInstance(DynamicLoaderFallback.class.getClassLoader(), new Class[] { type }, b));
  }
}
