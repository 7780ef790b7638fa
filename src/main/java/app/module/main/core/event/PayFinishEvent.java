package app.module.main.core.event;

/** Posted when a payment is over; the checkout closes on it. */
public class PayFinishEvent {
}
