package net.minecraft;

/** Stand-in for RegistryKey, the id of a registered value; method_29177 = getValue. */
public record class_5321<T>(class_2960 method_29177) {
}
