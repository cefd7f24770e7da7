/*
 * Hosts two list pages in a tabbed ViewPager, "My UpLoad PO's" and the overall list, and receives
 * their view and edit requests through POListData. Both pages get this fragment through setData
 * before they are added, so either one can call getResponse. getResponse opens UpLoadPOFragment in
 * the dashboard container with the chosen row's fields as arguments. The transaction goes on the
 * back stack, so Back returns here.
 */
package com.lanretec.salesanddistribution.vertical.dashboard.PurchaseOrder;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanretec.salesanddistribution.R;
import com.lanretec.salesanddistribution.vertical.common.POListData;

import java.util.ArrayList;
import java.util.List;

public class POListTabFragment extends Fragment implements POListData{
    private String TAG = "POListTabFragment";
    private Context mContext;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_po_list_tab_fragment, container, false);
        mContext = getActivity();
        viewPager = (ViewPager) view.findViewById(R.id.PoListTabViewpager);
        setupViewPager(viewPager);
        tabLayout = (TabLayout) view.findViewById(R.id.PoListTab);
        // setupWithViewPager takes the tab titles from the adapter's getPageTitle, so it runs
        // after setupViewPager has set the adapter.
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }

    /**
     * The pages are built fresh on each onCreateView and added in tab order, so index 0 is the
     * user's own uploads and index 1 is the overall list. The child fragment manager scopes the
     * pages to this fragment.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            adapter = new ViewPagerAdapter(getChildFragmentManager());
        }
        UploadListFragment uploadListFragment = new UploadListFragment();
        uploadListFragment.setData(this);
        OverallUploadListFragment overallUploadListFragment = new OverallUploadListFragment();
        overallUploadListFragment.setData(this);
        adapter.addFragment(uploadListFragment, "My UpLoad PO's");
        adapter.addFragment(overallUploadListFragment, "Overall UpLoad PO's");
        viewPager.setAdapter(adapter);
        viewPager.getAdapter().notifyDataSetChanged();
    }

    /**
     * Keeps pages and titles in two parallel lists. addFragment appends to both, so one index
     * gives a page and its title. The dashboard, bank guarantee and fixed deposit tabs use it too.
     */
    public static class ViewPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Status "1" (view) and "2" (edit) both open the same fragment, and the status travels in its
     * arguments. Any other status is ignored.
     */
    @Override
    public void getResponse(String status, String account, String branch, String accountManager, String poId, String accountManagerID, String accountID,String branchID) {
        if (status.equals("1") || status.equals("2")) {
            pushFragment(R.id.DashboardFrameLayout, new UpLoadPOFragment(), status, account, branch, accountManager, poId, accountManagerID, accountID,branchID);
        }
    }

    /**
     * Packs the eight values into a Bundle under fixed keys and attaches it before the transaction
     * commits. replace swaps out whatever the container id holds, using the manager this fragment
     * belongs to rather than its child manager. addToBackStack(null) lets Back undo the replace. A
     * null fragment does nothing.
     */
    protected void pushFragment(int id, Fragment fragment, String status, String account, String branch, String accountManager, String poID, String accountManagerID, String accountID,String branchID) {
        if (fragment != null) {
            FragmentManager manager = getFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            Bundle args = new Bundle();
            args.putString("status", status);
            args.putString("account", account);
            args.putString("branch", branch);
            args.putString("accountManager", accountManager);
            args.putString("poID", poID);
            args.putString("accountManagerID", accountManagerID);
            args.putString("accountID", accountID);
            args.putString("branchID", branchID);
            fragment.setArguments(args);
            transaction.addToBackStack(null);
            transaction.replace(id, fragment);
            transaction.commit();
        }
    }
}
