/*
 * Exposes a cast member's id, name, character name and images through the ImplCast getters. The
 * class never assigns the fields, so id reads 0 and the rest null until set elsewhere. getImages
 * hands out the stored list itself.
 */
package com.valdano.android.vectorform.rest.data.v2;

import com.valdano.android.vectorform.rest.data.interfaces.ImplCast;

import java.util.ArrayList;

/**
 * A cast member of a show, filled from the payload.
 */
public class Cast extends ImplCast {
    private int id;
    private String name;
    private String characterName;
    private ArrayList<Image> images;

    @Override
    public ArrayList<Image> getImages() {
        return images;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getCharacterName() {
        return characterName;
    }

    @Override
    public int getId() {
        return id;
    }
}
