/*
 * Switches among a fixed list of fragments in one container by showing one and hiding the others,
 * so every fragment stays added instead of being replaced. The constructor adds them all hidden
 * and then shows index 0. setFragments changes which one is visible and records the index that
 * getCurrentTab and getCurrentFragment read.
 */
package com.lormevik.miaocai.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

public class FragmentTabSwitcher {
	private FragmentManager fragmentManager;
	// fragment容器的id
	private int containerId;
	private ArrayList<Fragment> fragments;
	private int currentTab;

	public FragmentTabSwitcher(FragmentManager fragmentManager,
			int containerId, ArrayList<Fragment> fragments) {
		this.fragmentManager = fragmentManager;
		this.containerId = containerId;
		this.fragments = fragments;
		this.initFragments();
	}

	private void initFragments() {
		for (Fragment fragment : fragments) {
			// Each fragment is added and hidden in its own transaction, so none is visible until
			// setFragments(0) shows the first.
			fragmentManager.beginTransaction().add(containerId, fragment)
					.hide(fragment).commit();
		}
		this.setFragments(0);
	}

	public void setFragments(int tab) {

		// Commits one transaction per fragment. A tab outside 0..size-1 hides every fragment but
		// is still stored, and getCurrentFragment then throws IndexOutOfBoundsException.
		for (int i = 0; i < fragments.size(); i++) {
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			Fragment fragment = fragments.get(i);
			if (i == tab) {
				transaction.show(fragment);
			} else {
				transaction.hide(fragment);
			}
			transaction.commit();
		}

		currentTab = tab;
	}

	public int getCurrentTab() {
		return currentTab;
	}

	public Fragment getCurrentFragment() {
		return fragments.get(currentTab);
	}

}
