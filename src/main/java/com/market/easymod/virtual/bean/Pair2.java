/*
 * Generic holder of two public, mutable values, first and second, which the no-argument
 * constructor leaves null.
 */
package com.market.easymod.virtual.bean;

public class Pair2<First, Second> {
    public Pair2() {
    }

    public Pair2(First first, Second second) {
        this.first = first;
        this.second = second;
    }

    public First first;
    public Second second;
}
