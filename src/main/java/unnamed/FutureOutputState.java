/*
 * Two states: the output future finished, or every input future was processed.
 */
package unnamed;

public enum FutureOutputState {
    OUTPUT_FUTURE_DONE,
    ALL_INPUT_FUTURES_PROCESSED
}
