/*
 * Shows a fixed layout and answers the settings screen's main-action, refresh and dismiss
 * callbacks by doing nothing.
 */
package com.android.apollo.set;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.apollo.R;
import com.android.apollo.main.Set_Config;

/**
 * The about page of the settings screen.
 */
public class AboutFragment extends Fragment implements Set_Config.OnMainListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.display_fragment, container, false);
	}

	@Override
	public void onMainAction() {
	}

	@Override
	public void reflesh() {
	}

	@Override
	public void dismiss(int index) {
	}
}
