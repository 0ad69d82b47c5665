/*
 * Plain counter shared by threads; it has no locking, so callers must update it under their own
 * lock.
 */
package com.torritix.wifi.manager.business.pm;

public class ThreadNumberObj {
    int number;

    public ThreadNumberObj(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    public void increse(int seed) {
        number = number + seed;
    }
}
