package unnamed;

/**
 * Element type of DebugFlags.cycleTargets; no member of it is used.
 */
public final class CycleTarget {
}
