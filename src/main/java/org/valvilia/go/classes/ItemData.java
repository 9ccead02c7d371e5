/*
 * Plain holder that pairs a key, a display label and a value with an integer position.
 */
package org.valvilia.go.classes;

public class ItemData {
    public String key;
    public String value;
    public String label;

    public int position;

    public ItemData(String key, String label, String value, int position) {
        this.label = label;
        this.position = position;
        this.value = value;
        this.key = key;
    }
}
