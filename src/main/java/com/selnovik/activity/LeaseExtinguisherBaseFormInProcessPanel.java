/*
 * Shows one lease contract as seven tabbed pages. Each page is a fragment given the same
 * LeaseApplication taken from the launching intent. tabTitles and fragments are filled in matching
 * order, and onLogCountChanged depends on that order. Fragments report their record counts through
 * the listener interfaces this activity implements, as a Uri whose scheme names the count and
 * whose authority holds the number. The activity then shows that number as a badge on the tab at
 * the matching index.
 */
package com.selnovik.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.selnovik.R;
import com.selnovik.fragments.ContractAttachmentFragment;
import com.selnovik.fragments.ContractBusinessRecordFragment;
import com.selnovik.fragments.ContractDiushiFragment;
import com.selnovik.fragments.ContractExtinguisherFragment;
import com.selnovik.fragments.ContractHuifangLogFragment;
import com.selnovik.fragments.ContractInOutLogFragment;
import com.selnovik.fragments.LeaseExtinguisherFragment;

import app.extinguisher.LeaseApplication;

import java.util.ArrayList;
import java.util.List;

public class LeaseExtinguisherBaseFormInProcessPanel
        extends ToolbarActivity
        implements LeaseExtinguisherFragment.ItemCountListener,
        ContractExtinguisherFragment.ExtinguisherCountListener,
        ContractHuifangLogFragment.HuifangLogCountListener,
        ContractInOutLogFragment.OnFragmentInteractionListener,
        ContractBusinessRecordFragment.BusinessRecordCountListener,
        ContractDiushiFragment.DiushiCountListener,
        ContractAttachmentFragment.OnFragmentInteractionListener {
    /**
     * Cast from the intent extra "leaseExtinguisherBaseForm" and handed by reference to every
     * fragment.
     */
    public LeaseApplication leaseForm;
    public List<String> tabTitles;
    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * The page order here must match tabTitles and the tab indexes hard-coded in
     * onLogCountChanged.
     */
    public List<Fragment> fragments = null;
    public LeaseExtinguisherFragment itemsFragment;
    public ContractExtinguisherFragment extinguisherFragment;
    public ContractHuifangLogFragment huifangLogFragment;
    public ContractInOutLogFragment inOutLogFragment;
    public ContractBusinessRecordFragment businessRecordFragment;
    public ContractDiushiFragment diushiFragment;
    public ContractAttachmentFragment attachmentFragment;


    /**
     * These getters return fragments created in onCreate, and they are null before it runs.
     */
    public LeaseExtinguisherFragment getItemsFragment() {
        return itemsFragment;
    }

    public ContractDiushiFragment getDiushiFragment() {
        return diushiFragment;
    }

    public ContractInOutLogFragment getInOutLogFragment() {
        return inOutLogFragment;
    }

    @Override
    public void onLogCountChanged(Uri uri) {
        if (uri.getScheme().equals("setItemCount")) {
            Integer count = Integer.parseInt(uri.getAuthority());
            tabLayout.showMsg(0, count);
            tabLayout.setMsgMargin(0,0f,10f);
        } else if (uri.getScheme().equals("setBusinessRecordCount")) {
            Integer count = Integer.parseInt(uri.getAuthority());
            tabLayout.showMsg(1, count);
            tabLayout.setMsgMargin(1,0f,10f);
        } else if (uri.getScheme().equals("setExtinguisherCount")) {
            Integer count = Integer.parseInt(uri.getAuthority());
            tabLayout.showMsg(2, count);
            tabLayout.setMsgMargin(2,0f,10f);
        } else if (uri.getScheme().equals("setAttachmentCount")) {
            Integer count = Integer.parseInt(uri.getAuthority());
            tabLayout.showMsg(3, count);
            tabLayout.setMsgMargin(3,0f,10f);
        } else if (uri.getScheme().equals("setHuifangLogCount")) {
            Integer count = Integer.parseInt(uri.getAuthority());
            tabLayout.showMsg(4, count);
            tabLayout.setMsgMargin(4,0f,10f);
        } else if (uri.getScheme().equals("setInoutLogCount")) {
            Integer count = Integer.parseInt(uri.getAuthority());
            tabLayout.showMsg(5, count);
            tabLayout.setMsgMargin(5,0f,10f);
        } else if (uri.getScheme().equals("setDiushiCount")) {
            Integer count = Integer.parseInt(uri.getAuthority());
            tabLayout.showMsg(6, count);
            tabLayout.setMsgMargin(6,0f,10f);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_base_inprocess_panel);
        setToolbarTitle("合同明细");

        // The extra must be present, because getExtras() is used without a check before the cast.
        leaseForm = (LeaseApplication)getIntent().getExtras().get("leaseExtinguisherBaseForm");

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);

        tabTitles = new ArrayList<String>();
        tabTitles.add("条目");
        tabTitles.add("业务记录");
        tabTitles.add("灭火器");
        tabTitles.add("附件");
        tabTitles.add("回访/报障");
        tabTitles.add("出入库");
        tabTitles.add("丢失");
        fragments = new ArrayList<Fragment>();
        itemsFragment = new LeaseExtinguisherFragment();
        extinguisherFragment = new ContractExtinguisherFragment();
        huifangLogFragment = new ContractHuifangLogFragment();
        inOutLogFragment = new ContractInOutLogFragment();
        businessRecordFragment = new ContractBusinessRecordFragment();
        diushiFragment = new ContractDiushiFragment();
        attachmentFragment = new ContractAttachmentFragment();

        // The field names differ (dataHolder, form, contract), but all seven fragments receive the
        // same object.
        itemsFragment.dataHolder = leaseForm;
        extinguisherFragment.form = leaseForm;
        huifangLogFragment.form = leaseForm;
        inOutLogFragment.contract = leaseForm;
        businessRecordFragment.form = leaseForm;
        diushiFragment.form = leaseForm;
        attachmentFragment.form = leaseForm;

        fragments.add(itemsFragment);
        fragments.add(businessRecordFragment);
        fragments.add(extinguisherFragment);
        fragments.add(attachmentFragment);
        fragments.add(huifangLogFragment);
        fragments.add(inOutLogFragment);
        fragments.add(diushiFragment);

        // getItem returns the prebuilt instances from the list instead of creating new ones. Each
        // position therefore maps to a fixed fragment object.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()){
            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles.get(position);
            }
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        // With seven pages, a limit of six keeps every other page alive from the first tab. All
        // seven fragments are therefore created at startup, before their tabs are opened.
        viewPager.setOffscreenPageLimit(6);
        // The tab strip reads its titles from the adapter's getPageTitle, so it must be attached
        // after setAdapter.
        tabLayout.setViewPager(viewPager);

        findViewById(R.id.backButton6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    /**
     * Adds nothing beyond the superclass's onDestroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
