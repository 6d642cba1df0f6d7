/*
 * Sets up the "Assignment" screen as three swiped tabs, Homework, Test and Attachment, backed by
 * FragmentNormalHomework, FragmentLiveDemoTest and FragmentAttachedHomework. onCreateView builds
 * the pager adapter through setupViewPager and then links the TabLayout to the pager.
 */
package com.gardanex.ingenium.enxt.Fragment.Student;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardanex.ingenium.enxt.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.enxt.Adapter.ViewPagerAdapter;
import com.gardanex.ingenium.enxt.R;

public class FragmentStudentHomework extends Fragment {

    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View homeworkView = inflater.inflate(R.layout.fragment_student_homework, container, false);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Assignment");
        setHasOptionsMenu(true);


        viewPager = (ViewPager) homeworkView.findViewById(R.id.viewpager);
        // With three pages and a limit of 3, no page falls outside the retained range, so swiping
        // between tabs keeps each page alive.
        viewPager.setOffscreenPageLimit(3);

        setupViewPager(viewPager);

        tabLayout = (TabLayout) homeworkView.findViewById(R.id.tablayout);
        // The adapter is already set, so the tab strip is built from the three pages at once.
        tabLayout.setupWithViewPager(viewPager);

        return homeworkView;
    }


    private void setupViewPager(ViewPager viewPager) {
        // Uses this fragment's child fragment manager, so child pages are tied to this fragment
        // rather than the activity.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        FragmentNormalHomework mainOnGoingExamFragment = new FragmentNormalHomework();
        adapter.addFragment(mainOnGoingExamFragment, "Homework");
        FragmentLiveDemoTest mainPastExamFragment = new FragmentLiveDemoTest();
        adapter.addFragment(mainPastExamFragment, "Test");
        FragmentAttachedHomework mainUpcomingExamFragment = new FragmentAttachedHomework();
        adapter.addFragment(mainUpcomingExamFragment, "Attachment");
        viewPager.setAdapter(adapter);
    }
}
