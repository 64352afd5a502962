/*
 * Base for discovered devices whose subclasses supply name, type and key; equality and hashing use
 * only key and type, so names never affect equality.
 */
package com.samsung.android.castingfindermanager;

public abstract class Device {

    public abstract String getName();
    public abstract int getType();
    public abstract String getKey();

    @Override
    public String toString() {
        return "name: " + getName() + ", key: " + getKey() + ", type: " + Utils.typeToString(getType());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Device && equals((Device) o);
    }

    /**
     * Throws if this device's key is null, while hashCode accepts a null key.
     */
    private boolean equals(Device o) {
        return o != null && getKey().equals(o.getKey()) && getType() == o.getType();
    }

    @Override
    public int hashCode() {
        String key = getKey();
        int result = key != null ? key.hashCode() : 0;
        result = 31 * result + getType();
        return result;
    }
}
