/*
 * Holds three tab pages (homework, tests and attachments) in a ViewPager linked to a TabLayout.
 * onCreateView sets the title, fills the pager through setupViewPager, and then binds the tabs to
 * the pager.
 */
package com.gardanex.ingenium.bioskool.Fragment.Student;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardanex.ingenium.bioskool.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.bioskool.Adapter.ViewPagerAdapter;
import com.gardanex.ingenium.bioskool.R;

public class FragmentStudentHomework extends Fragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_student_homework, container, false);
        ((ActivityBottomNavigationHamburger) getActivity()).setTitle("Assignment");
        setHasOptionsMenu(true);
        viewPager=view.findViewById(R.id.viewpager);
        // With a limit of 3 and only three pages, at most two other pages sit beside the current
        // one, so all pages stay created and none is rebuilt on a tab switch.
        viewPager.setOffscreenPageLimit(3);
        setupViewPager(viewPager);
        tabLayout=view.findViewById(R.id.tablayout);
        // Runs after the adapter is attached, so tabs are made for the pages already added.
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }

    private void setupViewPager(ViewPager viewPager) {
        // This uses the child fragment manager, so the page fragments belong to this fragment.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // Pages appear in the order added: Homework at index 0, Test at 1, Attachment at 2.
        FragmentNormalHomework homeworkSubmit=new FragmentNormalHomework();
        adapter.addFragment(homeworkSubmit, "Homework");
        FragmentLiveDemoTest liveDemoTest=new FragmentLiveDemoTest();
        adapter.addFragment(liveDemoTest, "Test");
        FragmentAttachedHomework attachedHomework=new FragmentAttachedHomework();
        adapter.addFragment(attachedHomework, "Attachment");
        viewPager.setAdapter(adapter);
    }
}
