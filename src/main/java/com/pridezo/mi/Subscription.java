/*
 * Pairs a subscriber object with one SubscriberMethod; equality needs the very same subscriber
 * instance and equal methods.
 */
package com.pridezo.mi;

final class Subscription {
	final Object subscriber;
	final SubscriberMethod subscriberMethod;
	/**
	 * Starts true in the constructor; volatile so a change made on one thread is seen by others.
	 */
	volatile boolean active;

	Subscription(Object subscriber, SubscriberMethod subscriberMethod) {
		this.subscriber = subscriber;
		this.subscriberMethod = subscriberMethod;
		active = true;
	}

	@Override
	public boolean equals(Object other) {
		if (other instanceof Subscription) {
			Subscription otherSubscription = (Subscription) other;
			return subscriber == otherSubscription.subscriber
					&& subscriberMethod.equals(otherSubscription.subscriberMethod);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return subscriber.hashCode() + subscriberMethod.methodKey.hashCode();
	}
}
