package net.minecraft;

/** Stand-in for GeneratorOptions: method_28028 = getSeed. */
public record class_5285(long method_28028) {
}
