/*
 * Holds a single name that can be read, with no setter in this class.
 */
package com.drarolio.element;

/**
 * 铁路专业小类
 */
public class SubProfessional {
    private String name;

    public String getName() {
        return name;
    }
}
