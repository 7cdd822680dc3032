package com.jalreza.common;

/**
 * The error an adapter reports to its listener.
 */
public class AdstirErrorCode {
    private final AdstirErrorNumber number;

    public AdstirErrorCode(AdstirErrorNumber number) {
        this.number = number;
    }

    @Override
    public String toString() {
        // Prints the constant's name, or "null" when number is null.
        return String.valueOf(number);
    }
}
