// Stand-in for React Native's com.facebook.react.uimanager.ViewManager: makes the native view of a JavaScript
// component (getName) and takes its props through @ReactProp setters (updateProperties, the UI manager's part).
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class ViewManager<T extends View, C extends ReactShadowNode> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public T createView(ThemedReactContext reactContext) {
        return createViewInstance(reactContext);
    }

    /**
     * Sets each prop through its @ReactProp setter, then ends the update, as the UI manager does for a render. A
     * setter of a boxed (nullable) type gets null for a null prop.
     */
    public void updateProperties(T view, ReadableMap props) {
        for (Method method : getClass().getMethods()) {
            ReactProp prop = method.getAnnotation(ReactProp.class);
            if (prop == null || !props.hasKey(prop.name())) continue;
            String name = prop.name();
            Class<?> type = method.getParameterTypes()[1];
            // A null prop for a primitive setter is read as a number or boolean and fails on
            // unboxing here, unlike React Native, which passes the @ReactProp default.
            Object value = !type.isPrimitive() && props.isNull(name) ? null
                    : type == boolean.class || type == Boolean.class ? props.getBoolean(name)
                    : type == int.class || type == Integer.class ? props.getInt(name)
                    : type == float.class || type == Float.class ? (float) props.getDouble(name)
                    : type == double.class || type == Double.class ? props.getDouble(name)
                    : type == String.class ? props.getString(name) : type == ReadableArray.class ? props.getArray(name) : props.getMap(name);
            try {
                method.invoke(this, view, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            }
        }
        onAfterUpdateTransaction(view);
    }

    /** Called after a render's props are all set. */
    protected void onAfterUpdateTransaction(T view) {
    }

    /** Called when the view leaves the JavaScript UI. */
    public void onDropViewInstance(T view) {
    }
}
