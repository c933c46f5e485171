/*
 * Reply carrying a list of strings. The list starts out empty, so a reply without a data key still
 * gives an empty list when the no-argument constructor runs.
 */
package com.obviza.yixiche.Entity.Response;

import com.obviza.yixiche.Entity.RspResult;

import java.util.ArrayList;
import java.util.List;

public class WashCityData extends RspResult {
	private List<String> data = new ArrayList<String>();

	public List<String> getData() {
		return data;
	}
}
