/*
 * Pairs one numeric area id with its name for lookup results.
 */
package com.aldelix.fellow.database;

public class LocationPair {
    public int key;
    public String value;

    public LocationPair(int key, String value){
        this.key = key;
        this.value = value;
    }
}
