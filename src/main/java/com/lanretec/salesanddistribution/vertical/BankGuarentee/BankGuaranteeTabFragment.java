/*
 * Inflates the shared tab layout and fills its ViewPager with two child fragments, using the
 * adapter class nested in POListTabFragment. The TabLayout then takes its tab titles from that
 * adapter, and the tabs appear in the order the pages are added.
 */
package com.lanretec.salesanddistribution.vertical.BankGuarentee;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanretec.salesanddistribution.R;
import com.lanretec.salesanddistribution.vertical.dashboard.PurchaseOrder.POListTabFragment;

/**
 * Hosts the bank guarantee tabs: the due summary and the list.
 */
public class BankGuaranteeTabFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab, container, false);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        // The child fragment manager ties the page fragments to this fragment's lifecycle instead
        // of the activity's.
        POListTabFragment.ViewPagerAdapter adapter = new POListTabFragment.ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new BankGuaranteeFragment(), "BG Due Summary");
        adapter.addFragment(new BGListFragment(), "BG List");
        // setupWithViewPager, called next, builds one tab for each page of this adapter and labels
        // it with the title given to addFragment.
        viewPager.setAdapter(adapter);
        ((TabLayout) view.findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);
        return view;
    }
}
