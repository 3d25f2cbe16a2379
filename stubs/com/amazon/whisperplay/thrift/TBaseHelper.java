// Stand-in for the WhisperPlay device runtime's TBaseHelper (not served by any registry): the
// comparisons that the structs' compareTo builds on, and a hex dump of binary fields.
package com.amazon.whisperplay.thrift;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public final class TBaseHelper {
    private TBaseHelper() {
    }

    public static int compareTo(boolean a, boolean b) {
        return Boolean.compare(a, b);
    }

    public static int compareTo(byte a, byte b) {
        return Byte.compare(a, b);
    }

    public static int compareTo(short a, short b) {
        return Short.compare(a, b);
    }

    public static int compareTo(int a, int b) {
        return Integer.compare(a, b);
    }

    public static int compareTo(long a, long b) {
        return Long.compare(a, b);
    }

    public static int compareTo(double a, double b) {
        return Double.compare(a, b);
    }

    public static int compareTo(String a, String b) {
        return a.compareTo(b);
    }

    /** Shorter arrays first, then byte by byte. */
    public static int compareTo(byte[] a, byte[] b) {
        int c = Integer.compare(a.length, b.length);
        for (int i = 0; c == 0 && i < a.length; i++) {
            c = Byte.compare(a[i], b[i]);
        }
        return c;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static int compareTo(Comparable a, Comparable b) {
        return a.compareTo(b);
    }

    /** Shorter lists first, then element by element. */
    public static int compareTo(List<?> a, List<?> b) {
        int c = Integer.compare(a.size(), b.size());
        for (int i = 0; c == 0 && i < a.size(); i++) {
            c = compareTo(a.get(i), b.get(i));
        }
        return c;
    }

    /** Smaller sets first, then their elements in sorted order. */
    public static int compareTo(Set<?> a, Set<?> b) {
        int c = Integer.compare(a.size(), b.size());
        if (c != 0) {
            return c;
        }
        // These TreeSet copies sort by natural order, so sets whose elements are byte arrays,
        // lists, sets, maps or other non-Comparable values throw ClassCastException here. Thrift's
        // TBaseHelper sorts them with its nested-structure comparator instead.
        Iterator<?> i = new TreeSet<Object>(a).iterator();
        Iterator<?> j = new TreeSet<Object>(b).iterator();
        while (c == 0 && i.hasNext()) {
            c = compareTo(i.next(), j.next());
        }
        return c;
    }

    /** Smaller maps first, then their entries in key order, key before value. */
    public static int compareTo(Map<?, ?> a, Map<?, ?> b) {
        int c = Integer.compare(a.size(), b.size());
        if (c != 0) {
            return c;
        }
        // The TreeMap copies likewise sort keys by natural order only, unlike Thrift's
        // nested-structure comparator.
        Iterator<? extends Map.Entry<?, ?>> i = new TreeMap<Object, Object>(a).entrySet().iterator();
        Iterator<? extends Map.Entry<?, ?>> j = new TreeMap<Object, Object>(b).entrySet().iterator();
        while (c == 0 && i.hasNext()) {
            Map.Entry<?, ?> x = i.next();
            Map.Entry<?, ?> y = j.next();
            c = compareTo(x.getKey(), y.getKey());
            if (c == 0) {
                c = compareTo(x.getValue(), y.getValue());
            }
        }
        return c;
    }

    /** Picks the comparison for the elements of a list, set or map. */
    @SuppressWarnings("rawtypes")
    public static int compareTo(Object a, Object b) {
        if (a instanceof byte[]) {
            return compareTo((byte[]) a, (byte[]) b);
        } else if (a instanceof List) {
            return compareTo((List<?>) a, (List<?>) b);
        } else if (a instanceof Set) {
            return compareTo((Set<?>) a, (Set<?>) b);
        } else if (a instanceof Map) {
            return compareTo((Map<?, ?>) a, (Map<?, ?>) b);
        }
        if (a instanceof Comparable) {
            return compareTo((Comparable) a, (Comparable) b);
        }
        // the structs are not Comparable, but each has a public compareTo(Object)
        try {
            return (Integer) a.getClass().getMethod("compareTo", Object.class).invoke(a, b);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new ClassCastException(a.getClass().getName() + " cannot be compared");
        }
    }

    /** Appends the bytes as two hex digits each, separated by spaces. */
    public static void toString(byte[] bytes, StringBuffer sb) {
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(Character.forDigit((bytes[i] >> 4) & 0xF, 16)).append(Character.forDigit(bytes[i] & 0xF, 16));
        }
    }
}
