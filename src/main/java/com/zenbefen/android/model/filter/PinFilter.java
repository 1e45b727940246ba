/*
 * Implementations receive a board's pin array and return a list of the accepted pins.
 */
package com.zenbefen.android.model.filter;

import com.zenbefen.android.model.Pin;

import java.util.List;

/**
 * Picks the pins a widget may use from a board's pins.
 */
public interface PinFilter {

    List<Pin> filter(Pin[] pins);
}
