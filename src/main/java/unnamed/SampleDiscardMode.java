/*
 * Three modes, whose ordinals follow declaration order: PASS_THROUGH 0,
 * DISCARD_AFTER_NEXT_SAMPLE_METADATA 1 and DISCARDING 2.
 */
package unnamed;

public enum SampleDiscardMode {
    PASS_THROUGH,
    DISCARD_AFTER_NEXT_SAMPLE_METADATA,
    DISCARDING,
}
