/*
 * The id-and-name holder that the dictionary subclasses share. Both fields stay null until their
 * setters run, and the id is kept as text.
 */
package com.lorlezo.bolorhuu.bdealler.model;

/**
 * One entry of the server's dictionary list (aimag, sum, khoroo or market type), as JSONParse
 * fills it.
 */
public class DictionaryItem {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
