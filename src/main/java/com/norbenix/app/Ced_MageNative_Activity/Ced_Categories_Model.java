/*
 * Immutable holder for one category: title, image, id and a has-child flag, all kept as strings
 * exactly as passed to the constructor.
 */
package com.norbenix.app.Ced_MageNative_Activity;

public class Ced_Categories_Model {

    private String title, image,id,haschild;
    public Ced_Categories_Model(String title, String image,String id,String hasChild) {
        this.title = title;
        this.image = image;
        this.id=id;
        this.haschild=hasChild;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }


    public String getId() {
        return id;
    }
    public String getHaschild() {
        return haschild;
    }

}
