package net.minecraft;

/** Stand-in for SaveProperties: method_28057 = getGeneratorOptions. */
public record class_5219(class_5285 method_28057) {
}
