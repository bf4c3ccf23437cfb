/*
 * Plain record of a city's id and name, ordered by name so lists of cities can be sorted.
 */
package com.aldelix.fellow.network.bean.meta;

/**
 * 城市（或直辖的区县），按名称排序
 */
public class City implements Comparable<City> {

    private int id;

    private String name;

    public City() {
    }

    public City(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int compareTo(City another) {
        return name.compareTo(another.name);
    }
}
