/*
 * Static helpers that turn server response strings into the app's bean objects with org.json,
 * holding no state between calls so they can be called in any order. Scalar getters parse the
 * text, read one key and return 0 or "" if parsing or lookup fails. List getters read a named
 * array, build one bean per element and add it as they go, so a failure midway returns the entries
 * built before it. getInfomation instead groups its entries into a map by status, and
 * getRoadAssistanceInfo relies on the private getInfoList for nested string arrays.
 */
package com.ixvevio.firstsecretary_Utils;

import com.ixvevio.firstsecretary_Bean.BoosTaskInfo;
import com.ixvevio.firstsecretary_Bean.CarIllegalInfo;
import com.ixvevio.firstsecretary_Bean.CarInfo;
import com.ixvevio.firstsecretary_Bean.Carpool_MyListInfo;
import com.ixvevio.firstsecretary_Bean.IndentMsg;
import com.ixvevio.firstsecretary_Bean.KeepFitEntity;
import com.ixvevio.firstsecretary_Bean.Message;
import com.ixvevio.firstsecretary_Bean.MyFusion;
import com.ixvevio.firstsecretary_DesDriving.entity.BusInformationEntity;
import com.ixvevio.firstsecretary_DesDriving.entity.DriverDetail_Appraise_Entity;
import com.ixvevio.firstsecretary_DesDriving.entity.DriverInfo;
import com.ixvevio.firstsecretary_DesDriving.entity.DrivierEntity;
import com.ixvevio.firstsecretary_DesDriving.entity.FirstPaInfoEntity;
import com.ixvevio.firstsecretary_DesDriving.entity.VipOrderEntity;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonTools {
	/**
	 * Returns the integer "status" field; 0 comes back both when the server sends 0 and when the
	 * text is not JSON or lacks the key, so callers cannot tell those cases apart.
	 */
	public static int getResultStatus(String str){
		int nResult = 0;
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(str);
			nResult = jsonObject.getInt("status");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return nResult;
	}
	
	
	/**
	 * Reads "paymentId" as a long; on any JSONException the result stays 0.
	 */
	public static long getPaymentId(String str){
		long tempId = 0;
		try {
			JSONObject jsonObject = new JSONObject(str);
			tempId = jsonObject.getLong("paymentId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tempId;
	}
	/**
	 * Reads "desc"; an empty string means either an empty value or a parse failure.
	 */
	public static String getDesString(String str){
		String nResult = "";
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(str);
			nResult = jsonObject.getString("desc");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return nResult;
	}
	
	/**
	 * Unlike the getters above, a failure prints a fixed message to standard output without a
	 * newline rather than a stack trace, and "" is returned.
	 */
	public static String getKeyString(String str)
	{
		String nResult = "";
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(str);
			nResult = jsonObject.getString("key");
		} catch (JSONException e) {
			System.out.print("不是json格式的字符串");
		}
		return nResult;
	}
	/**
	 * Reads "updateAdr" with the same failure handling as getKeyString: a fixed message is printed
	 * and "" is returned.
	 */
	public static String getUpdateInfo(String str){
		String nResult = "";
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(str);
			nResult = jsonObject.getString("updateAdr");
		} catch (JSONException e) {
			System.out.print("不是json格式的字符串");
		}
		return nResult;
	}

/**
 * Builds violation entries from "lstData"; the catch takes any Exception, so a non-numeric
 * "penalty" or "poun" also ends the loop and returns the entries parsed so far.
 */
public static List<CarIllegalInfo> getCarIllegalInfo(String str){
	List<CarIllegalInfo>list_info=new ArrayList<CarIllegalInfo>();
	JSONObject jsonObject;
	try {
		jsonObject = new JSONObject(str);
		JSONArray jsonArray=jsonObject.getJSONArray("lstData");
		for(int i=0;i<jsonArray.length();i++){
			final JSONObject object=jsonArray.getJSONObject(i);
			CarIllegalInfo car_info=new CarIllegalInfo();
			// Numbering starts at 1 from the array position, so the third element gets number 3.
			car_info.setNumber(i+1);
			car_info.setTime(object.getString("time"));			
			car_info.setAddress(object.getString("address"));
			car_info.setCityId(object.getString("cityId"));
			car_info.setCity(object.getString("city"));
			car_info.setCost(Integer.parseInt(object.getString("penalty")));            //罚款
			int pecuniary=Integer.parseInt(object.getString("penalty"));
			int poun=Integer.parseInt(object.getString("poun"));
			car_info.setPoun(poun);                                                                  //记分
			car_info.setCost(pecuniary);
			// Combines the two parsed numbers into display text, e.g. penalty "200" and poun "3"
			// give "200+3元".
			car_info.setCost_poun(""+pecuniary+"+"+poun+"元");
			car_info.setIskeban(object.getString("iskeban"));
			car_info.setWzdm(object.getString("wzdm"));
			car_info.setInfo(object.getString("info"));
			car_info.setId(object.getString("id"));
			// Every entry starts unchecked, so any selection state is held only on the bean after
			// parsing.
			car_info.setChecked(false);
			list_info.add(car_info);
			
		}
		return list_info;
	} catch (Exception e) {
		e.printStackTrace();
	}
	return list_info;
}
	/**
	 * Reads "lstUserCarInfo"; any exception is swallowed without output, so a malformed response
	 * looks the same as an empty list.
	 */
	public static List<CarInfo> getCarInfo(String str){
		List<CarInfo>list_info=new ArrayList<CarInfo>();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(str);
			JSONArray jsonArray=jsonObject.getJSONArray("lstUserCarInfo");
			for(int i=0;i<jsonArray.length();i++){
				final JSONObject object=jsonArray.getJSONObject(i);
				CarInfo car_info=new CarInfo();
				car_info.setRealname(object.getString("realName"));
				car_info.setPhonenum(object.getString("telNum"));
				car_info.setCarcph(object.getString("cph"));
				car_info.setCarcjh(object.getString("cjh"));
				car_info.setCarfdj(object.getString("fdj"));
				car_info.setCarclx(object.getString("clx"));
				car_info.setZcrq(object.getString("zcrq"));
				car_info.setYxq(object.getString("yxq"));
				car_info.setType(object.getString("type"));
				list_info.add(car_info);
				
			}
			return list_info;
		} catch (Exception e) {

		}
		return list_info;
	}
	/**
	 * Reads packageId and status as ints here, while getOrderInfo reads packageId from the same
	 * "lstData" key as a string.
	 */
	public static List<CarInfo> getCarInfoOrder(String str){
		List<CarInfo>list_info=new ArrayList<CarInfo>();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(str);
			JSONArray jsonArray=jsonObject.getJSONArray("lstData");
			for(int i=0;i<jsonArray.length();i++){
				final JSONObject object=jsonArray.getJSONObject(i);
				CarInfo car_info=new CarInfo();
				car_info.setPackageID(object.getInt("packageId"));
				car_info.setCarcph(object.getString("cph"));
				car_info.setState(object.getInt("status"));
				list_info.add(car_info);
			}
			return list_info;
		} catch (Exception e) {
			System.out.println(e);
		}
		return list_info;
	}







	
	/**
	 * Each indent's total is the sum of two fee fields, e.g. basicFee 50 and additionalFee 12 give
	 * 62.
	 */
	public static List<IndentMsg> getIndentInfoHasPay(String str)
	{
		List<IndentMsg>indents = new ArrayList<IndentMsg>();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(str);
			JSONArray jsonArray=jsonObject.getJSONArray("lstIndents");
			for(int i=0;i<jsonArray.length();i++){
				final JSONObject object=jsonArray.getJSONObject(i);
				IndentMsg indent = new IndentMsg();
				indent.setIndent(object.getString("indentPId"));
				// getInt throws if either fee is missing or not numeric, which stops the loop and
				// leaves only earlier indents in the list.
				indent.setTotal(object.getInt("basicFee") + object.getInt("additionalFee"));
				indent.setState(object.getInt("status"));
				indents.add(indent);
			}
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return indents;
	}
	
	
	
	
	/**
	 * Maps each element of "dJDrivers" to a driver entity, including coordinates for map display.
	 */
	public static List<DrivierEntity>getDrivInfo(String str){
		List<DrivierEntity>listGeoPoint = new ArrayList<DrivierEntity>();
		JSONObject jsonObject;
		try{
			jsonObject = new JSONObject(str);
			JSONArray jsonArray = jsonObject.getJSONArray("dJDrivers");
			for(int i = 0; i < jsonArray.length(); i++){
				final JSONObject object = jsonArray.getJSONObject(i);
				DrivierEntity msg = new DrivierEntity();
				msg.setDriId(object.getInt("userPId"));                  
				msg.setNameString(object.getString("driverName"));          //司机姓名
				msg.setTel_num(object.getString("cellPhone"));               //司机电话
				msg.setLeveInt(object.getInt("totalScore"));        //司机等级
				msg.setTotalTimes(object.getInt("totalTimes"));
				msg.setLat(object.getDouble("latitude"));
				msg.setLot(object.getDouble("longitude"));
				msg.setHometown(object.getString("hometown"));
				msg.setLicenseNum(object.getString("licenseNumber"));
				// The server's "flag" value is stored as the busy indicator without conversion.
				msg.setIsBusy(object.getInt("flag"));
				msg.setIconNameString(object.getString("driverLogo"));
				listGeoPoint.add(msg);
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return listGeoPoint;
	}
	
	/**
	 * Reads the "comments" array; commentStar is read as a double, so half-star ratings such as
	 * 4.5 are kept.
	 */
	public static List<DriverDetail_Appraise_Entity>getDrivPoint(String str){
		List<DriverDetail_Appraise_Entity>listDriPoint = new ArrayList<DriverDetail_Appraise_Entity>();
		JSONObject jsonObject;
		try{
			jsonObject = new JSONObject(str);
			JSONArray jsonArray = jsonObject.getJSONArray("comments");
			for(int i = 0; i < jsonArray.length(); i++){
				final JSONObject object = jsonArray.getJSONObject(i);
				DriverDetail_Appraise_Entity msg = new DriverDetail_Appraise_Entity();
				msg.setTelephoneString(object.getString("phoneNum"));           //电话号
				msg.setContentString(object.getString("commentDesc"));          //具体评价
				msg.setLeveInt(object.getDouble("commentStar"));                //等级
				msg.setTimeString(object.getString("createTime"));              //时间
				listDriPoint.add(msg);
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return listDriPoint;
	}
	
	
	
	/**
	 * Stores createTime and status as the task's time and result text; only JSONException is
	 * caught.
	 */
	public static List<BoosTaskInfo> getBoosIntent(String str) {
		
		List<BoosTaskInfo>intent_info=new ArrayList<BoosTaskInfo>();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(str);
			JSONArray jsonArray=jsonObject.getJSONArray("lstIndents");
			for(int i=0;i<jsonArray.length();i++){
				final JSONObject object=jsonArray.getJSONObject(i);
				BoosTaskInfo msg=new BoosTaskInfo();
				msg.setTask_time(object.getString("createTime"));
				msg.setTask_result(object.getString("status"));
				intent_info.add(msg);			
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return intent_info;

	
	
}
	
	/**
	 * Uses the same bean as getBoosIntent but fills the result slot with the client's real name
	 * and the point slot with the client's phone number.
	 */
	public static List<BoosTaskInfo> getPaIntent(String str) {
		
		List<BoosTaskInfo>intent_info=new ArrayList<BoosTaskInfo>();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(str);
			JSONArray jsonArray=jsonObject.getJSONArray("lstIndents");
			for(int i=0;i<jsonArray.length();i++){
				final JSONObject object=jsonArray.getJSONObject(i);
				BoosTaskInfo msg=new BoosTaskInfo();
				msg.setTask_time(object.getString("createTime"));
				msg.setTask_result(object.getString("realName"));
				msg.setTask_point(object.getString("clientTelNum"));
				intent_info.add(msg);			
			}
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return intent_info;
	
	
}
	
	
	
	/**
	 * Fuller form of getIndentInfoHasPay on the same "lstIndents" array, adding client name,
	 * update time and indent type.
	 */
	public static List<IndentMsg> getIndentInfo(String str)
	{
		List<IndentMsg>indents = new ArrayList<IndentMsg>();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(str);
			JSONArray jsonArray=jsonObject.getJSONArray("lstIndents");
			for(int i=0;i<jsonArray.length();i++){
				final JSONObject object=jsonArray.getJSONObject(i);
				IndentMsg indent = new IndentMsg();
				indent.setIndent(object.getString("indentPId"));
				indent.setName(object.getString("clientName"));
				indent.setTotal(object.getInt("basicFee") + object.getInt("additionalFee"));
				indent.setDate(object.getString("updateTime"));
				indent.setState(object.getInt("status"));
				indent.setIndentType(object.getInt("indentType"));
				indents.add(indent);
			}
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return indents;
	}
	/**
	 * The "appName" value is stored as the entry id; any exception is swallowed silently.
	 */
	public static List<MyFusion> getMyFusionList(String str){
		List<MyFusion>myFusions=new ArrayList<MyFusion>();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(str);
			JSONArray jsonArray=jsonObject.getJSONArray("fps");
			for(int i=0;i<jsonArray.length();i++){
				final JSONObject object=jsonArray.getJSONObject(i);
				MyFusion msg=new MyFusion();
				msg.setId(object.getString("appName"));
				msg.setContent(object.getString("content"));
				msg.setDate(object.getString("date"));
				myFusions.add(msg);
			}
			return myFusions;
		} catch (Exception e) {
			
		}
		return myFusions;
	}
	
	/**
	 * IndentPId
	 */
public static String getScoreData(String str)
{
	// Follows the nested path indent → indentInfo → indentPId; if any level is missing, "" is
	// returned.
	JSONTokener jsonTokener;
	String nResult = "";
	try{
		jsonTokener = new JSONTokener(str);
		// The cast assumes the top-level value is an object; an array or bare value raises
		// ClassCastException, which the JSONException catch does not handle, so it reaches the
		// caller.
		JSONObject jsonObject = (JSONObject)jsonTokener.nextValue();
		JSONObject indentObject = jsonObject.getJSONObject("indent");
		JSONObject indentInfoObject = indentObject.getJSONObject("indentInfo");
		nResult = indentInfoObject.getString("indentPId");
	}catch (JSONException e) {
		e.printStackTrace();
	}
	return nResult;
}

/**
 * Returns pg.hasNextPage as text rather than a boolean, so callers compare strings; "" means the
 * page info could not be read.
 */
public static String getNextPage(String str)
{
	JSONTokener jsonTokener;
	String s = "";
	try{
		jsonTokener = new JSONTokener(str);
		JSONObject jsonObject = (JSONObject)jsonTokener.nextValue();
		JSONObject pgObject = jsonObject.getJSONObject("pg");
		s = pgObject.getString("hasNextPage");
	}catch (JSONException e) {
		e.printStackTrace();
	}
	return s;
}

/**
 * Generic single-key lookup: targeName chooses the field, and a missing key or bad JSON yields "".
 */
public static String getUserInfo(String userMsg, String targeName) {
	String sJoString = "";
	try{
		JSONObject josnObject = new JSONObject(userMsg);
		sJoString = josnObject.getString(targeName);
	}
	catch(JSONException e){
		e.printStackTrace();
	}
	return sJoString;
}

/**
 * Only the first element of "drvInfo" is used, so the list holds at most one driver; an empty
 * array makes getJSONObject(0) throw and the list comes back empty.
 */
public static List<DrivierEntity> getDriInfo(String str) {
	List<DrivierEntity>list_drivInfo=new ArrayList<DrivierEntity>();
	try {
		DrivierEntity de=new DrivierEntity();
		JSONObject jsonObject = new JSONObject(str);
		JSONArray jsonArray=jsonObject.getJSONArray("drvInfo");
		JSONObject object = jsonArray.getJSONObject(0);
		de.setNameString(object.getString("realName"));
		de.setHometown(object.getString("hometown"));
		de.setLicenseNum(object.getString("licenseNumber"));
		de.setLeveInt(object.getInt("totalScore"));
		de.setDriId(object.getInt("providerPId"));
		
		// The entity is added only after every field read succeeds, so a partial driver is never
		// returned.
		list_drivInfo.add(de);
		} catch (JSONException e) {
		e.printStackTrace();	
		}
	
	return list_drivInfo;

}


/**
 * Same single-element pattern as getDriInfo but on "dJDriver", returning at most one entity.
 */
public static List<FirstPaInfoEntity> getPaInfo(String str) {
	List<FirstPaInfoEntity>list_pa=new ArrayList<FirstPaInfoEntity>();
	try {
		FirstPaInfoEntity de=new FirstPaInfoEntity();
		JSONObject jsonObject = new JSONObject(str);
		JSONArray jsonArray=jsonObject.getJSONArray("dJDriver");
		JSONObject object = jsonArray.getJSONObject(0);
		de.setDriverName(object.getString("driverName"));
		de.setFlag(object.getInt("flag"));
		de.setCellPhone(object.getString("cellPhone"));
		de.setDrivY(object.getInt("drivY"));
		de.setHometown(object.getString("hometown"));
		de.setLicenseNumber(object.getString("licenseNumber"));
		
		list_pa.add(de);
		} catch (JSONException e) {
		e.printStackTrace();	
		}
	
	return list_pa;

}

/**
 * Groups indents by status into map keys: 0 → "audit", 2 → "auth", 4 → "ach"; other statuses are
 * parsed and then dropped.
 */
public static Map<String,List<BusInformationEntity>> getInfomation(String str) {
	Map<String,List<BusInformationEntity>>map=new HashMap<String,List<BusInformationEntity>>();
	JSONObject jsonObject;
	// Each list is created lazily, so a key is absent from the map when no indent has that status;
	// e.g. statuses 0, 4, 0 give "audit" with two entries, "ach" with one and no "auth".
	List<BusInformationEntity> audit_list = null;
	List<BusInformationEntity> auth_list = null;
	List<BusInformationEntity> ach_list = null;
	try {
		jsonObject = new JSONObject(str);
		JSONArray jsonArray=jsonObject.getJSONArray("indents");
		// The time part uses hyphens rather than colons, so formatted times read like
		// hour-minute-second joined by "-".
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
		
		for(int i=0;i<jsonArray.length();i++){
			final JSONObject object=jsonArray.getJSONObject(i);
			BusInformationEntity msg=new BusInformationEntity();
			msg.setOrderNum(object.getString("indentPId"));
			// createTime is taken as epoch milliseconds and formatted in the device's default time
			// zone.
			msg.setBeginTime(formatter.format(new Date(object.getLong("createTime"))));
			msg.setBusContentString(object.getString("descToProvider"));
			// Real name is not in this response, so it is set to "" rather than left unset.
			msg.setRealNameString("");
			msg.setState(object.getInt("status"));
			msg.setIsAssess(object.getInt("isEvaluate"));
			if (object.getInt("status") == 0)
			{
				if (audit_list == null)
					audit_list = new ArrayList<BusInformationEntity>();
				audit_list.add(msg);
				// Putting the same list reference again on each match is harmless, because later
				// adds go into the list the map already holds.
				map.put("audit", audit_list);
			}
			else if (object.getInt("status") == 2)
			{
				if (auth_list == null)
					auth_list = new ArrayList<BusInformationEntity>();
				auth_list.add(msg);
				map.put("auth", auth_list);
			}
			else if (object.getInt("status") == 4)
			{
				if (ach_list == null)
					ach_list = new ArrayList<BusInformationEntity>();
				ach_list.add(msg);
				map.put("ach", ach_list);
			}
		}
		
		return map;
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return map;
}

/**
 * Reads the same "lstUserCarInfo" array as getCarInfo but into DriverInfo, also reading the
 * confirmation flag and user id.
 */
public static List<DriverInfo> getDriverInfo(String result)
{
	List<DriverInfo> drivers = new ArrayList<DriverInfo>();
	JSONObject object;
	try {
		object = new JSONObject(result);
		final JSONArray array =  object.getJSONArray("lstUserCarInfo");
		for(int i = 0; i < array.length(); i++)
		{
			final JSONObject object_temp = array.getJSONObject(i);
			DriverInfo info = new DriverInfo();
			info.setCarType(object_temp.getString("clx"));
			info.setcJNmber(object_temp.getString("cjh"));
			info.setcPNmber(object_temp.getString("cph"));
			info.setEngineNum(object_temp.getString("fdj"));
			info.setIsConfirm(object_temp.getInt("flag"));
			info.setRealName(object_temp.getString("realName"));
			info.setTelNum(object_temp.getString("telNum"));
			info.setUserID(object_temp.getInt("userId"));
			drivers.add(info);
		}
		return drivers;
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return drivers;
}





/**
 * Parses the "lstPinche" array; role, gender, seating and status are numeric, price stays a
 * string.
 */
public static List<Carpool_MyListInfo> getCarpoolInfo(String str){
	List<Carpool_MyListInfo>list_info=new ArrayList<Carpool_MyListInfo>();
	JSONObject jsonObject;
	try {
		jsonObject = new JSONObject(str);
		JSONArray jsonArray=jsonObject.getJSONArray("lstPinche");
		for(int i=0;i<jsonArray.length();i++){
			final JSONObject object=jsonArray.getJSONObject(i);
			Carpool_MyListInfo msg=new Carpool_MyListInfo();
			msg.setId(object.getInt("userPId"));
			msg.setPinchePid(object.getInt("pinchePId"));
			msg.setIspa(object.getInt("role"));
			msg.setName(object.getString("nickName"));
			msg.setStar_addree(object.getString("srcCity"));
			msg.setStar_datailaddree(object.getString("src"));
			msg.setEnd_addree(object.getString("destCity"));
			msg.setEnd_datailaddree(object.getString("dest"));
			msg.setOther(object.getString("description"));
			msg.setTime(object.getString("goTime"));
			msg.setPrice(object.getString("price"));
			msg.setSex(object.getInt("gender"));
			msg.setSizenum(object.getInt("seating"));
			msg.setStatus(object.getInt("status"));
			msg.setPhonenum(object.getString("phoneNum"));
			msg.setCartype(object.getString("carType"));
			list_info.add(msg);
			
		}
		return list_info;
	} catch (Exception e) {
		e.printStackTrace();
	}
	return list_info;
}
	
	
	/**
	 * Reads the same array as getCarpoolInfo but skips pinchePId, description, status, phone
	 * number and car type, so those bean fields stay at their defaults.
	 */
	public static List<Carpool_MyListInfo> getCarpoolBossInfo(String str){
		List<Carpool_MyListInfo>list_info=new ArrayList<Carpool_MyListInfo>();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(str);
			JSONArray jsonArray=jsonObject.getJSONArray("lstPinche");
			for(int i=0;i<jsonArray.length();i++){
				final JSONObject object=jsonArray.getJSONObject(i);
				Carpool_MyListInfo msg=new Carpool_MyListInfo();
				msg.setId(object.getInt("userPId"));
				msg.setIspa(object.getInt("role"));
				msg.setName(object.getString("nickName"));
				msg.setStar_addree(object.getString("srcCity"));
				msg.setStar_datailaddree(object.getString("src"));
				msg.setEnd_addree(object.getString("destCity"));
				msg.setEnd_datailaddree(object.getString("dest"));
				msg.setTime(object.getString("goTime"));
				msg.setPrice(object.getString("price"));
				msg.setSex(object.getInt("gender"));
				msg.setSizenum(object.getInt("seating"));
				list_info.add(msg);
				
			}
			return list_info;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list_info;
	}
		
	/**
	 * Returns an ArrayList of messages from "lstMsg"; any exception, including a non-integer
	 * msgPId, ends parsing with the messages read so far.
	 */
	public static ArrayList<Message> getMessageInfo(String str){
		ArrayList<Message>list_info=new ArrayList<Message>();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(str);
			JSONArray jsonArray=jsonObject.getJSONArray("lstMsg");
			for(int i=0;i<jsonArray.length();i++){
				final JSONObject object=jsonArray.getJSONObject(i);
				Message message=new Message();
				message.setContentStr(object.getString("content"));
				message.setMsgPID(object.getInt("msgPId"));
				message.setSourceStr(object.getString("appName"));
				message.setTimeStr(object.getString("createTime"));
				message.setTitleStr(object.getString("title"));
				
				list_info.add(message);
				
			}
			return list_info;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list_info;
	}
	
	/**
	 * Ids and the plate number are kept as strings; only status is read as an int.
	 */
	public static ArrayList<VipOrderEntity> getOrderInfo(String str){
		ArrayList<VipOrderEntity>list_info=new ArrayList<VipOrderEntity>();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(str);
			JSONArray jsonArray=jsonObject.getJSONArray("lstData");
			for(int i=0;i<jsonArray.length();i++){
				final JSONObject object=jsonArray.getJSONObject(i);
				VipOrderEntity orderEntity=new VipOrderEntity();
				orderEntity.setBeginDate(object.getString("beginDate"));
				orderEntity.setEndDate(object.getString("endDate"));
				orderEntity.setPackageId(object.getString("packageId"));
				orderEntity.setPaymentId(object.getString("paymentId"));
				orderEntity.setStatus(object.getInt("status"));
				orderEntity.setUserPid(object.getString("userPId"));
				orderEntity.setChp(object.getString("cph"));
				list_info.add(orderEntity);
				
			}
			return list_info;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list_info;
}
	
	
	/**
	 * Builds provider entries from "lstCarProvider", with car types and phone numbers read as
	 * nested string lists.
	 */
	public static ArrayList<KeepFitEntity> getRoadAssistanceInfo(String str)
	{
		ArrayList<KeepFitEntity>list_info=new ArrayList<KeepFitEntity>();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(str);
			JSONArray jsonArray=jsonObject.getJSONArray("lstCarProvider");
			for(int i=0;i<jsonArray.length();i++){
				final JSONObject object=jsonArray.getJSONObject(i);
				KeepFitEntity kEntity=new KeepFitEntity();
				// getInfoList catches its own JSONException, so a missing "carType" array gives
				// this entry an empty list instead of aborting the loop.
				kEntity.setCarTypeList(getInfoList(object, "carType"));
				kEntity.setLatitude(object.getDouble("lat"));
				kEntity.setLocation(object.getString("location"));
				kEntity.setLongitude(object.getDouble("lng"));
				kEntity.setNameString(object.getString("name"));
				kEntity.setServiceDesc(object.getString("serviceDesc"));
				kEntity.setTelNums(getInfoList(object, "telNums"));
				list_info.add(kEntity);
				
			}
			return list_info;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list_info;
	}
	
	
/**
 * 获取保养的品牌和电话号码
 * @param object
 * @param describeString:key字段
 */
	private static List<String> getInfoList(JSONObject object, String describeString) 
	{
		// Copies each element of the named array as a String; a missing key yields an empty list,
		// and elements read before a JSONException are kept.
		List<String>infoList = new ArrayList<String>();
		try {
			JSONArray array = object.getJSONArray(describeString);
			for(int i = 0; i < array.length(); i++)
			{
				// The cast throws ClassCastException for a non-string element, which this method
				// does not catch; in getRoadAssistanceInfo it is caught by the outer catch and
				// ends the whole provider loop.
				infoList.add((String)array.get(i));
			}
			return infoList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return infoList;
	}
}
