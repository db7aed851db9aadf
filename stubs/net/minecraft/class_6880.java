package net.minecraft;

import java.util.Optional;

/** Stand-in for RegistryEntry: a registered value, known by its key; equal by key. */
public record class_6880<T>(class_5321<T> key) {
    /** getKey */
    public Optional<class_5321<T>> method_40230() {
        return Optional.of(key);
    }
}
