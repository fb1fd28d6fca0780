/*
 * Looks up the SubscriberInfo for a given subscriber class.
 */
package com.pridezo.mj;

public interface SubscriberInfoIndex {
	SubscriberInfo getSubscriberInfo(Class<?> subscriberClass);
}
