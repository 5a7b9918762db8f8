package vn.sytavo.gamesdk.result;

/**
 * Result of a card activation, reported through PaymentFinished.onActiveCardSuccess.
 */
public class ActiveCardResult {
}
