// Stand-in for React Native's com.facebook.react.bridge.CatalystInstance, the bridge between native modules and the
// JavaScript side. React Native runs the app's JavaScript, which this JVM cannot, so the host plays that side here:
// it sets a JSReceiver, which gets each call that native code makes on a JavaScriptModule (getJSModule), and it calls
// the native modules' @ReactMethod methods by name (callNativeMethod), with JavaScript values (numbers, strings,
// booleans, maps, lists, Callback and Promise objects) as the arguments.
package com.facebook.react.bridge;

import com.facebook.react.bridge.queue.MessageQueueThread;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CatalystInstance {
    /** The JavaScript side: receives the calls that native code makes into JavaScript. */
    public interface JSReceiver {
        void onCall(String module, String method, Object[] args);
    }

    private final Map<String, NativeModule> nativeModules = new LinkedHashMap<>();
    private final ReactQueueConfiguration queueConfiguration = new ReactQueueConfiguration(new MessageQueueThread("native_modules"));
    private volatile JSReceiver jsReceiver;

    public CatalystInstance(List<NativeModule> modules) {
        this(null, modules);
    }

    /** As React Native's start does, the context holds the instance before the modules are initialized. */
    public CatalystInstance(ReactContext context, List<NativeModule> modules) {
        for (NativeModule module : modules) nativeModules.put(module.getName(), module);
        if (context != null) context.initializeWithInstance(this);
        for (NativeModule module : modules) module.initialize();
    }

    public ReactQueueConfiguration getReactQueueConfiguration() {
        return queueConfiguration;
    }

    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        // Each call builds a new proxy, and a call made while no JSReceiver is set is dropped,
        // unlike React Native, which queues calls to JavaScript until the bundle is loaded.
        return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface}, (proxy, method, args) -> {
            JSReceiver receiver = jsReceiver;
            if (receiver != null) receiver.onCall(jsInterface.getSimpleName(), method.getName(), args == null ? new Object[0] : args);
            return null;
        });
    }

    public NativeModule getNativeModule(String moduleName) {
        return nativeModules.get(moduleName);
    }

    public void setJSReceiver(JSReceiver receiver) {
        jsReceiver = receiver;
    }

    /** Calls the @ReactMethod of that name on the calling thread, as a JavaScript call of NativeModules.module.method. */
    public Object callNativeMethod(String moduleName, String methodName, Object... args) {
        NativeModule module = nativeModules.get(moduleName);
        if (module == null) throw new IllegalArgumentException("No native module " + moduleName);
        for (Method method : module.getClass().getMethods()) {
            if (!method.isAnnotationPresent(ReactMethod.class) || !method.getName().equals(methodName)
                    || method.getParameterCount() != args.length) continue;
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) values[i] = Arguments.toJava(args[i], types[i]);
            try {
                return method.invoke(module, values);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            }
        }
        throw new IllegalArgumentException("No method " + moduleName + "." + methodName + " with " + args.length + " arguments");
    }
}
