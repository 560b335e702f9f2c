/*
 * Fragment that showFirstFragment places in the overlay container. It inflates the first_fragment
 * layout and logs its main lifecycle steps.
 */
package com.prirolia.asobaby;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FirstFragment extends FragmentBase {

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		LogD("FirstFragment onAttach");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogD("FirstFragment onCreate");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogD("FirstFragment onCreateView");
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View thisView = inflater.inflate(R.layout.first_fragment,	container, false);
		
		return thisView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogD("FirstFragment onActivityCreated");
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogD("FirstFragment onDestroy");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		LogD("FirstFragment onDetach");
	}
	
}
