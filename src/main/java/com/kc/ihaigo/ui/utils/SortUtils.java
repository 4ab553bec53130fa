/*
 * Sorts addresses in place by status, highest first, and returns the same list it was given.
 */
package com.kc.ihaigo.ui.utils;

import com.kc.ihaigo.lib.model.mine.AddressInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SortUtils {
	public static List<AddressInfo> sortAddress (List<AddressInfo> list) {
		Collections.sort(list, new Comparator<AddressInfo>() {

			@Override
			public int compare(AddressInfo lhs, AddressInfo rhs) {
				// Swapping rhs and lhs reverses the natural order; a null status throws, and
				// Collections.sort is stable, so addresses with equal status keep their order.
				return rhs.getStatus().compareTo(lhs.getStatus());
			}
			
		});
		return list;
	}
}
