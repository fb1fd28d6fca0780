/*
 * Describes a subscriber class, its methods and a parent info.
 */
package com.pridezo.mj;

import com.pridezo.mi.SubscriberMethod;

public interface SubscriberInfo {
	Class getSubscriberClass();

	SubscriberMethod[] getSubscriberMethods();

	SubscriberInfo getSuperSubscriberInfo();
}
