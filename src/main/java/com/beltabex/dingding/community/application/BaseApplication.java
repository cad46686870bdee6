/*
 * Keeps app-wide state for the process: on creation it records itself as the shared instance,
 * opens two private preference files and sets up the image loader through BitmapHelp. Most getters
 * and setters read and write fixed keys in the communityPro file, committing each write
 * synchronously, while the update-date methods keep caller-keyed strings in communityPs.
 * setLoginMessage writes login data field by field and getLoginMessage rebuilds it from the same
 * keys. saveTopCommunityData fills the keys that the single-field community accessors read. A few
 * values live only in memory, and getInstance and Ct return null until onCreate has run.
 */
package com.beltabex.dingding.community.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.beltabex.dingding.community.activity.MainActivity;
import com.beltabex.dingding.community.bean.CommunityData;
import com.beltabex.dingding.community.bean.FeeBeanRs;
import com.beltabex.dingding.community.bean.LoginBeanRs;
import com.beltabex.dingding.community.utils.BitmapHelp;

import java.util.LinkedList;
import java.util.List;

public class BaseApplication extends Application {

	public static final String tag = "BaseApplication";

	/**
	 * Backs sharedPreferences, which only the per-id update-date methods use.
	 */
	private final String PREF_FILE_NAME = "communityPs";// 存储基本数据
	/**
	 * Backs sSharedPreferences, which holds the login, community, payment and guide values.
	 */
	private final String PREF_FILE_NAME1 = "communityPro";
	/**
	 * Set in init from the application context; Ct returns null before onCreate.
	 */
	private static Context sContext;
	private SharedPreferences sSharedPreferences;
	private SharedPreferences sharedPreferences;
	/**
	 * Filled by addActivity so exit can finish every registered activity; nothing in this class
	 * removes entries.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();
	/**
	 * This field and the four below are held only in memory, so they return to null or false when
	 * the process restarts, unlike the preference-backed values.
	 */
	private Integer ownerRole;
	private CommunityData communityData;
	private List<FeeBeanRs> feeList;
	private MainActivity mainActivity;
	private boolean getCommunityMessageFlag;

	private static BaseApplication mInstance;

	public static BaseApplication getInstance() {
		return mInstance;
	}

	public CommunityData getCommunityData() {
		return communityData;
	}

	public void setCommunityData(CommunityData communityData) {
		this.communityData = communityData;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Must come before any caller relies on getInstance; before this point it returns null.
		mInstance = this;
		init(getApplicationContext());
	}

	private void init(Context context) {
		sContext = context;
		// Both files are opened MODE_PRIVATE and kept for the life of the process, so later reads
		// and writes do not reopen them.
		sSharedPreferences = sContext.getSharedPreferences(PREF_FILE_NAME1,
				Context.MODE_PRIVATE);
		sharedPreferences = sContext.getSharedPreferences(
				PREF_FILE_NAME, Context.MODE_PRIVATE);
		BitmapHelp.initImageLoader(getApplicationContext());
	}

	public static Context Ct() {
		return sContext;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * Calls finish on each non-null registered activity but leaves the list as is, so a second
	 * call finishes the same activities again.
	 */
	public void exit() {
		for (Activity activity : activityList) {
			if (activity != null) {
				activity.finish();
			}
		}
	}
	public boolean getLeadingFlag() {
		return sSharedPreferences.getBoolean("hasshowleading", false);
	}

	public void setLeadingFlag(boolean flag) {
		sSharedPreferences.edit().putBoolean("hasshowleading", flag).commit();
	}

	public String getCommunityTitle() {
		return sSharedPreferences.getString("communityName", "");
	}

	public void setCommunityTitle(String name) {
		sSharedPreferences.edit().putString("communityName", name).commit();
	}

	public Integer getOwnerRole() {
		return ownerRole;
	}

	public void setOwnerRole(Integer role) {
		ownerRole = role;
	}

	/**
	 * Uses the order id itself as the key and returns 0 when no count has been stored for it.
	 */
	public Integer getBMNum(String ordId) {
		int number = 0;
		number = sSharedPreferences.getInt(ordId, number);
		return number;
	}

	public void setBMNum(String ordId, Integer num) {
		// num is unboxed by putInt, so passing null throws NullPointerException.
		sSharedPreferences.edit().putInt(ordId, num).commit();
	}

	/**
	 * Returns the empty string when no status has been stored for this order id.
	 */
	public String getOrderStatus(String ordId) {
		return sSharedPreferences.getString(ordId, "");
	}

	public void setOrderStatus(String ordId, String status) {
		sSharedPreferences.edit().putString(ordId, status).commit();
	}

	/**
	 * Every field gets its own edit and commit, so each one is a separate synchronous write and
	 * the fields are not stored as one unit. Double values are kept as text because
	 * SharedPreferences has no double type.
	 */
	public void setLoginMessage(LoginBeanRs rs) {
		sSharedPreferences.edit().putString("roomId", rs.getRoomId()).commit();
		sSharedPreferences.edit().putString("photo", rs.getImg()).commit();
		sSharedPreferences.edit().putString("ownerName", rs.getOwnerName())
				.commit();
		sSharedPreferences.edit().putString("userName", rs.getUserName())
				.commit();
		sSharedPreferences.edit().putString("ownerPwd", rs.getPwd()).commit();
		sSharedPreferences.edit().putString("ownerId", rs.getId()).commit();
		sSharedPreferences.edit().putString("ownerPhone", rs.getOwnerPhone())
				.commit();
		sSharedPreferences.edit().putString("ownerAddr", rs.getOwnerAddr())
				.commit();
		// For example, an area of 89.5 is stored as "89.5" and parsed back by getLoginMessage.
		sSharedPreferences.edit().putString("area",String.valueOf(rs.getArea())).commit();
		sSharedPreferences.edit().putString("ownerGrade", rs.getOwnerGrade())
				.commit();
		sSharedPreferences.edit().putString("nickName", rs.getNickName())
				.commit();
		sSharedPreferences.edit()
				.putInt("ownerIntegral", rs.getOwnerIntegral()).commit();
		sSharedPreferences.edit()
				.putString("invitationCode", rs.getInvitationCode()).commit();
		sSharedPreferences.edit().putFloat("parkingFee", rs.getParkingFee())
				.commit();
		sSharedPreferences.edit().putFloat("propertyFee", rs.getPropertyFee())
				.commit();
		sSharedPreferences.edit()
				.putInt("houseRole", rs.getHouseRole()).commit();
		// rs.getCommunityData() and rs.getRootCommunityData() must be non-null here, or a
		// NullPointerException is thrown after the earlier fields are already committed.
		sSharedPreferences.edit()
				.putBoolean("isParkingCard", rs.getCommunityData().isParkingCard()).commit();
		sSharedPreferences.edit()
				.putBoolean("isParkingCardOver", rs.getCommunityData().isParkingCardOver()).commit();
		sSharedPreferences.edit()
				.putString("parkingCardFee", String.valueOf(rs.getRootCommunityData().getParkingCardFee())).commit();
		sSharedPreferences.edit()
				.putInt("parkingCardIntegral", rs.getRootCommunityData().getParkingCardIntegral()).commit();
	}

	/**
	 * Missing string fields come back null here, whereas the single-field getters below return the
	 * empty string. houseRole defaults to 2 and invitationCode to the empty string.
	 */
	public LoginBeanRs getLoginMessage() {
		LoginBeanRs loginrs = new LoginBeanRs();
		loginrs.setRoomId(sSharedPreferences.getString("roomId", null));
		loginrs.setImg(sSharedPreferences.getString("photo", null));
		loginrs.setOwnerName(sSharedPreferences.getString("ownerName", null));
		loginrs.setUserName(sSharedPreferences.getString("userName", null));
		loginrs.setPwd(sSharedPreferences.getString("ownerPwd", null));
		loginrs.setId(sSharedPreferences.getString("ownerId", null));
		loginrs.setOwnerPhone(sSharedPreferences.getString("ownerPhone", null));
		loginrs.setOwnerAddr(sSharedPreferences.getString("ownerAddr", null));
		// With no stored area the default "0.0" gives 0.0. Text written through setArea must parse
		// as a double, or this throws NumberFormatException.
		loginrs.setArea(Double.parseDouble(sSharedPreferences.getString("area", "0.0")));
		loginrs.setOwnerGrade(sSharedPreferences.getString("ownerGrade", null));
		loginrs.setNickName(sSharedPreferences.getString("nickName", null));
		loginrs.setOwnerIntegral(sSharedPreferences.getInt("ownerIntegral", 0));
		loginrs.setInvitationCode(sSharedPreferences.getString(
				"invitationCode", ""));
		loginrs.setParkingFee(sSharedPreferences
				.getFloat("parkingFee", 0.0f));
		loginrs.setPropertyFee(sSharedPreferences.getFloat("propertyFee", 0.0f));
		loginrs.setHouseRole(sSharedPreferences.getInt("houseRole", 2));

		// Only the two parking-card flags are restored; every other field keeps whatever a fresh
		// CommunityData holds.
		CommunityData communityData = new CommunityData();
		communityData.setParkingCard(sSharedPreferences.getBoolean("isParkingCard", false));
		communityData.setParkingCardOver(sSharedPreferences.getBoolean("isParkingCardOver", false));
		loginrs.setCommunityData(communityData);

		CommunityData rootCommunityData = new CommunityData();
		// Reverses the String.valueOf done in setLoginMessage; an absent entry gives 0.0.
		rootCommunityData.setParkingCardFee(Double.valueOf(sSharedPreferences.getString("parkingCardFee", "0.0")));
		rootCommunityData.setParkingCardIntegral(sSharedPreferences.getInt("parkingCardIntegral", 0));

		loginrs.setRootCommunityData(rootCommunityData);

		return loginrs;
	}

	/**
	 * Shares its key with setLoginMessage, so changes made here also show up in getLoginMessage.
	 */
	public Float getParkingFee() {
		return sSharedPreferences.getFloat("parkingFee", 0.0f);
	}

	/**
	 * The Float is unboxed by putFloat, so null throws NullPointerException; setPropertyFee and
	 * setShouldPay behave the same way.
	 */
	public void setParkingFee(Float parkingFee) {
		sSharedPreferences.edit().putFloat("parkingFee", parkingFee).commit();
	}

	public Float getPropertyFee() {
		return sSharedPreferences.getFloat("propertyFee", 0.0f);
	}

	public void setPropertyFee(Float propertyFee) {
		sSharedPreferences.edit().putFloat("propertyFee", propertyFee).commit();
	}

	/**
	 * Returns null, not the empty string, when no splash image has been saved.
	 */
	public String getSplshImg() {
		return sSharedPreferences.getString("splsh", null);
	}

	public void setSplshImg(String img) {
		sSharedPreferences.edit().putString("splsh", img).commit();
	}

	public void setInvitationCode(String invitationCode) {
		sSharedPreferences.edit().putString("invitationCode", invitationCode)
				.commit();
	}

	public String getInvitationCode() {
		return sSharedPreferences.getString("invitationCode", "");
	}

	/**
	 * This key is separate from CommunityIsLocal, which saveTopCommunityData and
	 * setCommunityIsLocalAfterLogin write, so the two flags never affect each other.
	 */
	public void setCommunityIsLocalForRegister(boolean IsLocal) {
		sSharedPreferences.edit()
				.putBoolean("CommunityIsLocalForRegister", IsLocal).commit();
	}

	public boolean getCommunityIsLocalForRegister() {
		return sSharedPreferences.getBoolean("CommunityIsLocalForRegister",
				false);
	}

	public void setIsLogin(boolean isLogin) {
		sSharedPreferences.edit().putBoolean("is_login", isLogin).commit();

	}

	public boolean isLogin() {
		return sSharedPreferences.getBoolean("is_login", false);
	}

	public void setMemberLogin(boolean memberLogin) {
		sSharedPreferences.edit().putBoolean("member_login", memberLogin).commit();
	}

	public boolean isMemberLogin() {
		return sSharedPreferences.getBoolean("member_login", false);
	}

	/**
	 * The caller supplies the key, which lives in the communityPro file; an unknown key gives the
	 * empty string.
	 */
	public String getCutTime(String cutTimekey) {
		return sSharedPreferences.getString(cutTimekey, "");
	}

	public void setCutTime(String cutTimekey, String cutTimevalue) {
		sSharedPreferences.edit().putString(cutTimekey, cutTimevalue).commit();
	}

	// 快递服务更新日期
	public String getKdStrDate(String kdartId) {
		// Gives the empty string when no date has been recorded for this id; the four date pairs
		// below work the same way on the communityPs file.
		String kdstrdate = "";
		kdstrdate = sharedPreferences.getString(kdartId, kdstrdate);
		return kdstrdate;
	}

	public void setKdStrDate(String kdartId, String kdstrdate) {
		// The commit is synchronous and its success result is not checked.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(kdartId, kdstrdate);
		editor.commit();
	}

	// 公告服务更新日期
	public String getGlStrDate(String glartId) {
		String glstrdate = "";
		glstrdate = sharedPreferences.getString(glartId, glstrdate);
		return glstrdate;
	}

	public void setGlStrDate(String glartId, String glstrdate) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(glartId, glstrdate);
		editor.commit();
	}

	// 反馈服务更新日期
	public String getFlStrDate(String flartId) {
		String flstrdate = "";
		flstrdate = sharedPreferences.getString(flartId, flstrdate);
		return flstrdate;
	}

	public void setFlStrDate(String flartId, String flstrdate) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(flartId, flstrdate);
		editor.commit();
	}

	// 鸡蛋销售更新日期
	public String getEggStrDate(String eggId) {
		String eggstrdate = "";
		eggstrdate = sharedPreferences.getString(eggId, eggstrdate);
		return eggstrdate;
	}

	public void setEggStrDate(String eggId, String eggstrdate) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(eggId, eggstrdate);
		editor.commit();
	}

	// 分享赞服务更新日期
	public String getZanStrDate(String zanId) {
		String zanstrdate = "";
		zanstrdate = sharedPreferences.getString(zanId, zanstrdate);
		return zanstrdate;
	}

	public void setZanStrDate(String zanId, String zanstrdate) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(zanId, zanstrdate);
		editor.commit();
	}

	public List<FeeBeanRs> getFeeList() {
		return feeList;
	}

	public void setFeeList(List<FeeBeanRs> feeList) {
		this.feeList = feeList;
	}

	public MainActivity getMainActivity() {
		return mainActivity;
	}

	public void setMainActivity(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	/**
	 * Writes the same key that setLoginMessage fills, so the latest of the two calls wins.
	 */
	public void setRoomId(String roomid) {
		sSharedPreferences.edit().putString("roomId", roomid).commit();
	}

	/**
	 * Returns the empty string when absent, while getLoginMessage reports a missing photo as null.
	 */
	public String getPhotoImg() {
		return sSharedPreferences.getString("photo", "");
	}

	public void setPhotoImg(String photo) {
		sSharedPreferences.edit().putString("photo", photo).commit();
	}

	public String getRoomId() {
		return sSharedPreferences.getString("roomId", "");
	}

	public String getOwnerName() {
		return sSharedPreferences.getString("ownerName", "");
	}

	public void setOwnerName(String nickname) {
		sSharedPreferences.edit().putString("ownerName", nickname).commit();
	}

	public String getUserName() {
		return sSharedPreferences.getString("userName", "");
	}

	public void setUserName(String username) {
		sSharedPreferences.edit().putString("userName", username).commit();
	}

	public String getOwnerPwd() {
		return sSharedPreferences.getString("ownerPwd", "");
	}

	public void setOwnerPwd(String ownerpwd) {
		sSharedPreferences.edit().putString("ownerPwd", ownerpwd).commit();
	}

	public String getOwnerId() {
		return sSharedPreferences.getString("ownerId", "");
	}

	public void setOwnerId(String ownerId) {
		sSharedPreferences.edit().putString("ownerId", ownerId).commit();
	}

	public String getOwnerPhone() {
		return sSharedPreferences.getString("ownerPhone", "");
	}

	public void setOwnerPhone(String ownerPhone) {
		sSharedPreferences.edit().putString("ownerPhone", ownerPhone).commit();
	}

	public String getOwnerAddr() {
		return sSharedPreferences.getString("ownerAddr", "");
	}

	public void setOwnerAddr(String ownerAddr) {
		sSharedPreferences.edit().putString("ownerAddr", ownerAddr).commit();
	}

	public String getOwnerGrade() {
		return sSharedPreferences.getString("ownerGrade", "");
	}

	public void setOwnerGrade(String ownerGrade) {
		sSharedPreferences.edit().putString("ownerGrade", ownerGrade).commit();
	}

	public String getNickName() {
		return sSharedPreferences.getString("nickName", "");
	}

	public void setNickName(String nickName) {
		sSharedPreferences.edit().putString("nickName", nickName).commit();
	}

	/**
	 * Returns the raw stored text, or the empty string when absent, whereas getLoginMessage
	 * defaults to "0.0" and parses it as a number.
	 */
	public String getArea() {
		return sSharedPreferences.getString("area", "");
	}

	/**
	 * Any text is accepted here, but getLoginMessage later parses it with Double.parseDouble.
	 */
	public void setArea(String area) {
		sSharedPreferences.edit().putString("area", area).commit();
	}

	public boolean isGetCommunityMessageFlag() {
		return getCommunityMessageFlag;
	}

	public void setGetCommunityMessageFlag(boolean getCommunityMessageFlag) {
		this.getCommunityMessageFlag = getCommunityMessageFlag;
	}

	public int getPayIndex() {
		return sSharedPreferences.getInt("PayIndex", 0);
	}

	public void setPayIndex(int payIndex) {
		sSharedPreferences.edit().putInt("PayIndex", payIndex).commit();
	}

	/**
	 * Does nothing for null input. It copies the community settings into the keys the setCommunity
	 * and getCommunity accessors use, and the receiving address comes from the community or from
	 * its delegated community depending on isLocal.
	 */
	public void saveTopCommunityData(CommunityData communityData) {
		if (communityData != null) {
			// Written only when present, so an absent flag leaves the earlier stored value in
			// place; isLocal below is handled the same way.
			if (communityData.getIsAuto() != null) {
				sSharedPreferences
						.edit()
						.putBoolean("CommunityAuto", communityData.getIsAuto())
						.commit();
			}

			sSharedPreferences
					.edit()
					.putInt("CommunityPropertyIntegral",
							communityData.getPropertyIntegral()).commit();
			sSharedPreferences
					.edit()
					.putInt("CommunityCarIntegral",
							communityData.getCarIntegral()).commit();

			if (communityData.getIsLocal() != null) {
				sSharedPreferences
						.edit()
						.putBoolean("CommunityIsLocal",
								communityData.getIsLocal()).commit();

				// When local, the community's own receiving address is saved. Otherwise the
				// delegated community's address is used, so getCommunityReceivingAddress always
				// returns the address to show.
				if (communityData.getIsLocal()) {
					// 是自提点，显示自提点的地址
					if (communityData.getReceivingAddress() != null)
						sSharedPreferences
								.edit()
								.putString("CommunityReceivingAddress",
										communityData.getReceivingAddress())
								.commit();
				} else {
					// 不是自提点， 显示代理点的地址
					CommunityData delegated = communityData
							.getDelegatedCommunity();
					// When the chosen address is null, the address stored earlier is left
					// unchanged.
					if (delegated.getReceivingAddress() != null)
						sSharedPreferences
								.edit()
								.putString("CommunityReceivingAddress",
										delegated.getReceivingAddress())
								.commit();
				}
			}

			// Both discounts are written every time, with no null check.
			sSharedPreferences.edit()
					.putFloat("CommunityDiscount", communityData.getDiscount())
					.commit();
			sSharedPreferences.edit()
					.putFloat("CommunitySelfDiscount", communityData.getSelfDiscount())
					.commit();
		}
	}

	/**
	 * Writes the same key that saveTopCommunityData sets, so a later call to either one replaces
	 * the value.
	 */
	public void setCommunityAuto(boolean bAuto) {
		sSharedPreferences.edit().putBoolean("CommunityAuto", bAuto).commit();
	}

	public boolean getCommunityAuto() {
		return sSharedPreferences.getBoolean("CommunityAuto", false);
	}

	public void setCommunityPropertyIntegral(int propertyIntegral) {
		sSharedPreferences.edit()
				.putInt("CommunityPropertyIntegral", propertyIntegral).commit();
	}

	/**
	 * Returns 0 until saveTopCommunityData or the setter has stored a value;
	 * getCommunityCarIntegral works the same way.
	 */
	public int getCommunityPropertyIntegral() {
		return sSharedPreferences.getInt("CommunityPropertyIntegral", 0);
	}

	public void setCommunityCarIntegral(int carIntegral) {
		sSharedPreferences.edit()
				.putInt("CommunityCarIntegral", carIntegral).commit();
	}

	public int getCommunityCarIntegral() {
		return sSharedPreferences.getInt("CommunityCarIntegral", 0);
	}

	public void setCommunityIsLocalAfterLogin(boolean isLocal) {
		sSharedPreferences.edit()
				.putBoolean("CommunityIsLocal", isLocal).commit();
	}

	/**
	 * Reads the key that saveTopCommunityData writes, not the one used by
	 * getCommunityIsLocalForRegister.
	 */
	public boolean getCommunityIsLocalAfterLogin() {
		return sSharedPreferences.getBoolean("CommunityIsLocal", false);
	}

	public void setCommunityReceivingAddress(String receivingAddress) {
		sSharedPreferences.edit()
				.putString("CommunityReceivingAddress", receivingAddress).commit();
	}

	/**
	 * Returns the empty string until an address has been saved by saveTopCommunityData or by the
	 * setter.
	 */
	public String getCommunityReceivingAddress() {
		return sSharedPreferences.getString("CommunityReceivingAddress", "");
	}

	public void setCommunityDiscount(float discount) {
		sSharedPreferences.edit()
				.putFloat("CommunityDiscount", discount).commit();
	}

	/**
	 * Defaults to 0f when no discount has been saved; getCommunitySelfDiscount defaults the same
	 * way.
	 */
	public float getCommunityDiscount() {
		return sSharedPreferences.getFloat("CommunityDiscount", 0f);
	}

	public void setCommunitySelfDiscount(float selfDiscount) {
		sSharedPreferences.edit().putFloat("CommunitySelfDiscount",
				selfDiscount).commit();
	}

	public float getCommunitySelfDiscount() {
		return sSharedPreferences.getFloat("CommunitySelfDiscount", 0f);
	}

	/**
	 * Reads the key "shoupaynumber" and returns 0.0f until setShouldPay has stored an amount.
	 */
	public Float getShouldPay() {
		return sSharedPreferences.getFloat("shoupaynumber",0.0f);
	}

	public void setShouldPay(Float shouldPay) {
		sSharedPreferences.edit().putFloat("shoupaynumber",shouldPay).commit();
	}
}
