/*
 * Handles two broadcast actions: one stores a GoodsZuJi record built from the intent's id and the
 * current time, the other writes a serialized SpecialRole list into the database through
 * SpecialRoleAction.
 */
package com.beltabex.dingding.community.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.beltabex.dingding.community.bean.GoodsZuJi;
import com.beltabex.dingding.community.bean.SpecialRole;
import com.beltabex.dingding.community.db.GoodsZuJiDb;
import com.beltabex.dingding.community.db.SpecialRoleAction;
import com.beltabex.dingding.community.utils.PublicMethod;

import java.util.Date;
import java.util.List;

public class MyReceiver extends BroadcastReceiver {
	public static final String tag = "MyReceiver";
	boolean isServiceRunning = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Actions are matched in order; any other action is ignored.
		if (intent.getAction().equals("SAVEZUJI")) {
			String id = intent.getStringExtra("id");
			GoodsZuJiDb zujidb = new GoodsZuJiDb(context);
			GoodsZuJi zuji = new GoodsZuJi();
			zuji.setId(id);
			// Stored in whole seconds, since integer division drops the milliseconds: 1234567 ms
			// becomes 1234.
			zuji.setTime(new Date().getTime() / 1000);
			zujidb.addZuJi(zuji);
			PublicMethod.showLog("保存足迹");
		}else if(intent.getAction().equals("DENGLUWUYEFEIGUIZE")){
			
			List<SpecialRole> specialRoleList=(List<SpecialRole>) intent.getSerializableExtra("specialRoleList");
			SpecialRoleAction 	specialRoleAction=new SpecialRoleAction(context);
		  	// The database is opened before the insert and closed only after it finishes.
		  	specialRoleAction.openDb();
		  	  // Exceptions from the insert are caught here and only printed.
		  	  try {
					specialRoleAction.insertSpecial(specialRoleList);
					PublicMethod.showLog("保存物业费信息");
					specialRoleAction.closeDb();
				  } catch (Exception e) {
					e.printStackTrace();
				 }
		}
    }
}
