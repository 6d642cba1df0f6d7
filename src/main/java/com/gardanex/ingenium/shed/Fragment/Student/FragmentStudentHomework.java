/*
 * Hosts the student's assignment screen as three swipeable tabs, Homework, Test and Attachment,
 * each backed by its own list fragment. onCreateView sets the title, builds the pager through
 * setupViewPager, then links the tab strip so the tab labels come from the adapter's page titles.
 */
package com.gardanex.ingenium.shed.Fragment.Student;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardanex.ingenium.shed.Activity.Introduction.ActivityBottomNavigationHamburger;
import com.gardanex.ingenium.shed.Adapter.ViewPagerAdapter;
import com.gardanex.ingenium.shed.R;

public class FragmentStudentHomework extends Fragment {
    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_student_homework, container, false);

        ((ActivityBottomNavigationHamburger)getActivity()).setTitle("Assignment");
        setHasOptionsMenu(true);

        viewPager = view.findViewById(R.id.viewpager);
        // With three pages, a limit of 3 keeps every tab's fragment built while another is shown,
        // so swiping between tabs does not recreate them and repeat their first load.
        viewPager.setOffscreenPageLimit(3);
        setupViewPager(viewPager);

        tabLayout = view.findViewById(R.id.tablayout);
        // The adapter is already set at this point, so the tab strip is populated from it right
        // away.
        tabLayout.setupWithViewPager(viewPager);

        return view;
    }
    private void setupViewPager(ViewPager viewPager) {
        // Uses the child fragment manager, so tab fragments belong to this fragment.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // The tab order follows the order of the addFragment calls: Homework first, then Test,
        // then Attachment.
        FragmentNormalHomework fragmentNormalHomework = new FragmentNormalHomework();
        adapter.addFragment(fragmentNormalHomework, "Homework");

        FragmentLiveDemoTest fragmentLiveDemoTest = new FragmentLiveDemoTest();
        adapter.addFragment(fragmentLiveDemoTest, "Test");

        FragmentAttachedHomework fragmentAttachedHomework = new FragmentAttachedHomework();
        adapter.addFragment(fragmentAttachedHomework, "Attachment");

        viewPager.setAdapter(adapter);
    }
}
