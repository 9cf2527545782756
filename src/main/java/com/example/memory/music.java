/*
 * Holds one track title, set by the constructor and read back.
 */
package com.example.memory;

public class music {

    private String name;

    public music(String name){
        this.name = name;
    }

    public String getName() {
        return name;
    }

}
