/*
 * Hosts the shopping cart: onCreate adds a Main_Fragment_GouWuChe to the content container in one
 * committed transaction with the open transition. The product page opens this screen from its cart
 * link and after a successful buy-now.
 */
package com.beltabex.dingding.community.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.beltabex.dingding.community.R;
import com.beltabex.dingding.community.fragment.BaseFragment;
import com.beltabex.dingding.community.fragment.Main_Fragment_GouWuChe;

/**
 * 商品购物车
 *
 */
public class GoodsCartActivity extends BaseOnlyActivity {
	
	private FragmentManager manager;
	private FragmentTransaction transaction;
	private BaseFragment baseFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_cart_activity);
		manager = getSupportFragmentManager();
		transaction = manager.beginTransaction();
		baseFragment = new Main_Fragment_GouWuChe();
		transaction.add(R.id.content, baseFragment);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.commit();
	}
}
