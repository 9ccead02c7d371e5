/*
 * Two plain constants that select a display mode: FULL or CUSTOM.
 */
package org.valvilia.go.util;

public enum DisplayMode {
    FULL,
    CUSTOM;
}
