/*
 * Placeholder fragment that adds nothing to BaseFragment.
 */
package com.pritatra.paiker.ui.recorder;

import com.pritatra.paiker.ui.BaseFragment;

public class FragmentPhoto extends BaseFragment {

	public FragmentPhoto() {
	}

}
