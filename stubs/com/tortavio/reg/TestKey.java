/*
 * Stand-in for the maker's registration key check, which can't be had (see README). It refuses
 * every code: no code gives a user name, so the program stays unregistered.
 */
package com.tortavio.reg;

public class TestKey {

    /**
     * @return the user name a code is registered to, or null when it is refused (always)
     */
    public static String test(String regCode) {
        return null;
    }
}
