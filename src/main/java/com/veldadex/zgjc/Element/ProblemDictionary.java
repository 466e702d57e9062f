/*
 * A name and int id pair for a problem dictionary entry, with getters only.
 */
package com.veldadex.zgjc.Element;

public class ProblemDictionary {
    public String name;
    public int id;

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
