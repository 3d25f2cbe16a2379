/*
 * Keeps one static list of serialized strings, set through any instance and read through the
 * static getter.
 */
package com.valdano.android.adobe.ui.utils;

import java.util.ArrayList;

public class MvpdData {

    private static ArrayList<String> serializedData;

    public static ArrayList<String> getSerializedData() {
        return serializedData;
    }

    public void setSerializedData(ArrayList<String> serializedData) {
        MvpdData.serializedData = serializedData;
    }
}
