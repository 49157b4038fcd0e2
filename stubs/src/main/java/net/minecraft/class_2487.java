package net.minecraft;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's NbtCompound: named values; a missing or mistyped one reads as empty. */
public class class_2487 implements Serializable {
    private final Map<String, Object> values = new HashMap<>();

    /** putFloat */
    public void method_10548(String key, float value) {
        values.put(key, value);
    }

    /** putInt */
    public void method_10569(String key, int value) {
        values.put(key, value);
    }

    /** putString */
    public void method_10582(String key, String value) {
        values.put(key, value);
    }

    /** put(String, NbtElement): a compound or a list */
    public void method_10566(String key, Serializable element) {
        values.put(key, element);
    }

    /** getFloat */
    public float method_10583(String key) {
        return values.get(key) instanceof Float value ? value : 0.0f;
    }

    /** getInt */
    public int method_10550(String key) {
        return values.get(key) instanceof Integer value ? value : 0;
    }

    /** getString */
    public String method_10558(String key) {
        return values.get(key) instanceof String value ? value : "";
    }

    /** getCompound */
    public class_2487 method_10562(String key) {
        return values.get(key) instanceof class_2487 value ? value : new class_2487();
    }

    /** getList(key, type): this stand-in's lists hold compounds (type 10) only. */
    public class_2499 method_10554(String key, int type) {
        return values.get(key) instanceof class_2499 value ? value : new class_2499();
    }

    /** contains */
    public boolean method_10545(String key) {
        return values.containsKey(key);
    }
}
