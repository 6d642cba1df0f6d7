/*
 * Hosts the student's assignment screen as a three-tab pager: Homework, Test and Attachment.
 * onCreateView inflates the layout, sets the activity title, configures the ViewPager, fills it
 * through setupViewPager and then links the TabLayout to it. Each tab is a separate list fragment
 * that loads its own data.
 */
package com.gardanex.ingenium.aroma.Fragment.Student;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardanex.ingenium.aroma.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.aroma.Adapter.ViewPagerAdapter;
import com.gardanex.ingenium.aroma.R;

public class FragmentStudentHomework extends Fragment {
	private TabLayout tabLayout;
	private ViewPager viewPager;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_student_homework,container,false);
		((ActivityBottomNavigationHamburger)getActivity()).setTitle("Assignment");
		setHasOptionsMenu(true);
		viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		// A limit of 3 covers every other page of the three tabs, so all tab fragments keep their
		// views and loaded lists while the user switches tabs.
		viewPager.setOffscreenPageLimit(3);
		setupViewPager(viewPager);
		tabLayout = (TabLayout) view.findViewById(R.id.tablayout);
		// The pager already has its adapter at this point, so the tab layout can take its tabs
		// from it.
		tabLayout.setupWithViewPager(viewPager);
		return view;
	}

	private void setupViewPager(ViewPager viewPager) {
		// Tab fragments are managed by this fragment's child fragment manager, and
		// addFragment order decides tab order.
		ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());

		FragmentNormalHomework futureTabFragment = new FragmentNormalHomework();
		adapter.addFragment(futureTabFragment, "Homework");

		FragmentLiveDemoTest holidaysTabFragment = new FragmentLiveDemoTest();
		adapter.addFragment(holidaysTabFragment, "Test");

		FragmentAttachedHomework attachmentTabFragment = new FragmentAttachedHomework();
		adapter.addFragment(attachmentTabFragment, "Attachment");

		// The adapter is set only after all three pages are added, so the pager sees the full page
		// count from the start.
		viewPager.setAdapter(adapter);
	}
}
