/*
 * Serializable wrapper around one ArrayList of PictureInfo. The getter returns the stored list
 * itself rather than a copy, and the list is null until the setter is called.
 */
package com.ixletor.qupei.module.main.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PictureList implements Serializable {

    private ArrayList<PictureInfo> picture_list;

    public ArrayList<PictureInfo> getPicture_list() {
        return picture_list;
    }

    public void setPicture_list(ArrayList<PictureInfo> picture_list) {
        this.picture_list = picture_list;
    }
}
