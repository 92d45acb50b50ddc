/*
 * Mutable holder for a single float, zero until set.
 */
package app.state;

public class FloatHolder {
    private float value;

    public void setValue(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
