package net.minecraft;

/** Stand-in for ServerWorld, the overworld of a server: method_8412 = getSeed. */
public record class_3218(long method_8412) {
}
