/*
 * Stores GoodsZuJi records with the xUtils DbUtils helper, matching them by id and paging them by
 * time. Each operation catches DbException, prints it and shows a toast through PublicMethod, so
 * callers never see a failure. After a failure the read methods return an empty list instead.
 */
package com.beltabex.dingding.community.db;

import android.content.Context;

import com.beltabex.dingding.community.bean.GoodsZuJi;
import com.beltabex.dingding.community.utils.PublicMethod;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class GoodsZuJiDb {
	/**
	 * Static, so every instance shares one DbUtils handle, and each constructor call replaces it.
	 */
	private static DbUtils db;
	private ArrayList<GoodsZuJi> zujiList;
	private Context context;
	
	public GoodsZuJiDb(Context context){
		this.context=context;
		db = DbUtils.create(context);//创建DbUtils对象
		db.configAllowTransaction(true);
		db.configDebug(true);
	}
	
	public void showErrorToast(){
		PublicMethod.showToast(context, "数据库操作失败");
	}

	/**
	 * 是否存在，存在则修改，不存在则添加
	 * @param zuji
	 */
	public void addZuJi(GoodsZuJi zuji){
		try {
			//判断有没有该数据
			GoodsZuJi goodszuji=db.findFirst(Selector.from(GoodsZuJi.class).where("id", "=", zuji.getId()));
			
			// A new id saves the passed object as it is. A known id keeps the stored row and
			// copies in the new time, so saveOrUpdate updates that row instead of adding a
			// duplicate.
			if(goodszuji==null){
				goodszuji=zuji;
			}else{
				//赋值为新值
				goodszuji.setId(zuji.getId());
				goodszuji.setTime(zuji.getTime());
			}
			
			db.saveOrUpdate(goodszuji);
		} catch (DbException e) {
			e.printStackTrace();
			showErrorToast();
		}
		
	}
	
	/**
	 * 删除所有
	 */
	public void deleteAllZuJi(){
		try {
			db.deleteAll(GoodsZuJi.class);
		} catch (DbException e) {
			e.printStackTrace();
			showErrorToast();
		}
	}
	
	/**
	 * 删除单个
	 * @param zuji
	 */
	public void deleteOneZuJi(GoodsZuJi zuji){
		try {
			//判断有没有该数据
			GoodsZuJi goodszuji=db.findFirst(Selector.from(GoodsZuJi.class).where("id", "=", zuji.getId()));
			// Deletes the stored row found by id rather than the passed object.
			if(goodszuji==null){
				PublicMethod.showToast(context, "该记录不存在");
			}else{
				db.delete(goodszuji);
			}
		} catch (DbException e) {
			e.printStackTrace();
			showErrorToast();
		}
	}
	
	public List<GoodsZuJi> getAllGoodsZuJi(){
		List<GoodsZuJi> zujilist;
		try {
			zujilist=db.findAll(Selector.from(GoodsZuJi.class));
		} catch (DbException e) {
			e.printStackTrace();
			showErrorToast();
			zujilist=new ArrayList<GoodsZuJi>();
		}
		return zujilist;
	}
	
	/**
	 * 分页查询
	 * @param pagesize
	 * @param pageindex
	 * @return
	 */
	public List<GoodsZuJi> getAllGoodsZuJiByPage(int pagesize,int pageindex){
		List<GoodsZuJi> zujilist;
		try {
			zujilist=db.findAll(Selector.from(GoodsZuJi.class).
					orderBy("time", true).
					limit(pagesize).
					offset((pageindex-1)*pagesize));//搜索降序排列
			
		} catch (DbException e) {
			e.printStackTrace();
			showErrorToast();
			zujilist=new ArrayList<GoodsZuJi>();
		}
		return zujilist;
	}
}
