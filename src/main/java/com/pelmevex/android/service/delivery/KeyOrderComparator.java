/*
 * Orders request parameter keys with t, p, pl, test, sz, rnd first, in that order, and all other
 * keys after them by String.compareTo; for example 'sz' sorts before 'a', and 'a' before 'b'.
 */
package com.pelmevex.android.service.delivery;

import java.util.Comparator;

class KeyOrderComparator implements Comparator {

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareKeys((String) lhs, (String) rhs);
	}

	public int compareKeys(String lhs, String rhs) {

		String priorityKeys[] = new String[]{ "t", "p", "pl", "test", "sz", "rnd" };

		//Ordering t > p > pl > test > sz > rnd
		int val = 0;
		for (int i = 0; i<priorityKeys.length;i++){
			String key = priorityKeys[i];
			if (lhs.equals(key) && rhs.equals(key)) return 0;
			if (lhs.equals(key)) return -1;
			if (rhs.equals(key))
				return 1;
		}

		val = lhs.compareTo(rhs);

		return val;
	}

}
