/*
 * Turns JSON text into lists of beans for four record kinds: FkbItem, TravelItem, DanJuItem and
 * PreCashDtlItem. Each list parser walks a JSON array, makes one new bean per element, and copies
 * a fixed set of keys into String fields, skipping any key the element lacks. parseSingleDanJuItem
 * does the same for one JSON object and wraps the bean in a list. The methods share no state and
 * need no call order. Each has three outcomes: a list in input order, a JSONException when the
 * text or an array element is not the expected JSON shape, or null when anything fails while
 * fields are copied.
 */
package com.minetia.main.yewudanju;

import com.minetia.bean.DanJuItem;
import com.minetia.bean.FkbItem;
import com.minetia.bean.PreCashDtlItem;
import com.minetia.bean.TravelItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so every call builds its own list and beans and leaves
 * nothing behind between calls.
 */
public class ExpenseJsonParser {
	/**
	 * 解析Json
	 */
	public static List<FkbItem> parseFkbItems(String json) throws JSONException {
		List<FkbItem> itemList=new ArrayList<FkbItem>();
        // Parsing happens outside the try block, so malformed array text escapes as JSONException
        // to the caller instead of being turned into a null result.
        JSONArray  jsonObjs = new JSONArray(json);
        // The index runs from 0 to RecNum-1 in order, so the returned list keeps the array's
        // order; a three-element array yields beans for indices 0, 1 and 2 in that order.
        int RecNum=jsonObjs.length();
        for(int i = 0; i < RecNum; i++){ 
        	// A fresh bean is made for each element, so a key missing from one element leaves that
        	// field at the new bean's starting value and never carries over a value from the
        	// previous element.
        	FkbItem fkbItem = new FkbItem(); 
        	// getJSONObject is also outside the try: an element that is not an object, such as a
        	// bare number in the array, makes the whole method throw JSONException rather than
        	// return null.
        	JSONObject jsonObj=jsonObjs.getJSONObject(i);
        	// Any exception raised inside this block abandons the entire result, not just this
        	// element; beans already parsed for earlier indices are dropped together with
        	// itemList.
        	try{
        		// Every copy below follows the same guard: has() first, then getString, so an
        		// absent key is skipped instead of thrown. Key matching is case-sensitive.
        		if(jsonObj.has("R_RECORD_STATUS")){
        			
        			// R_RECORD_STATUS is copied twice in this method: into isdelete here and into
        			// R_RECORD_STATUS further down, so both fields end up holding the same text.
        			fkbItem.isdelete=jsonObj.getString("R_RECORD_STATUS");
        			
        		}
        		if(jsonObj.has("ExpenseAmount")){
        			
        			// Amounts are stored in String fields; no numeric parsing or rounding happens
        			// here, so checking and converting the value is left to whoever reads the
        			// bean.
        			fkbItem.ExpenseAmount=jsonObj.getString("ExpenseAmount");
        			
        		}
        		if(jsonObj.has("ExpenseAmountAvg")){
        			
        			fkbItem.ExpenseAmountAvg=jsonObj.getString("ExpenseAmountAvg");
        			
        		}
        		if(jsonObj.has("ClaimCurrency")){
        			
        			fkbItem.ClaimCurrency=jsonObj.getString("ClaimCurrency");
        			
        		}
        		if(jsonObj.has("Remark")){
        			
        			fkbItem.Remark=jsonObj.getString("Remark");
        			
        		}
        		
        		if(jsonObj.has("BIZ_TYPE")){
        			
        			fkbItem.BIZ_TYPE=jsonObj.getString("BIZ_TYPE");
        			
        		}
        		
        		if(jsonObj.has("BIZ_LOCATION")){
        			
        			fkbItem.BIZ_LOCATION=jsonObj.getString("BIZ_LOCATION");
        			
        		}
        		
        		if(jsonObj.has("BIZ_LOCATION_DETAIL")){
        			
        			fkbItem.BIZ_LOCATION_DETAIL=jsonObj.getString("BIZ_LOCATION_DETAIL");
        			
        		}
        		
        		if(jsonObj.has("STANDARD_EXPENSE")){
        			
        			fkbItem.STANDARD_EXPENSE=jsonObj.getString("STANDARD_EXPENSE");
        			
        		}
        		
        		if(jsonObj.has("IncludingBreakfast")){
        			
        			fkbItem.IncludingBreakfast=jsonObj.getString("IncludingBreakfast");
        			
        		}
        		
        		if(jsonObj.has("IS_INNER_EMPLOYEE")){
        			
        			fkbItem.IS_INNER_EMPLOYEE=jsonObj.getString("IS_INNER_EMPLOYEE");
        			
        		}
        		
        		if(jsonObj.has("BIZ_CATEGORY")){
        			
        			fkbItem.BIZ_CATEGORY=jsonObj.getString("BIZ_CATEGORY");
        			
        		}
        		if(jsonObj.has("DETAIL_MOBILE_ID")){
        			
        			fkbItem.DETAIL_MOBILE_ID=jsonObj.getString("DETAIL_MOBILE_ID");
        			
        		}
        		if(jsonObj.has("BIZ_DATE")){
        			
        			fkbItem.BIZ_DATE=jsonObj.getString("BIZ_DATE");
        			
        		}
        		if(jsonObj.has("BIZ_DATE_FROM_STR")){
        			
        			fkbItem.BIZ_DATE_FROM_STR=jsonObj.getString("BIZ_DATE_FROM_STR");
        			
        		}
        		if(jsonObj.has("BIZ_DATE_TO_STR")){
        			
        			fkbItem.BIZ_DATE_TO_STR=jsonObj.getString("BIZ_DATE_TO_STR");
        			
        		}
        		
        		if(jsonObj.has("BIZ_DATE_STR")){
        			
        			fkbItem.BIZ_DATE_STR=jsonObj.getString("BIZ_DATE_STR");
        			
        		}
        		
        		// The key and the field name are used exactly as written; an element that spells
        		// this key any other way simply leaves the field unset.
        		if(jsonObj.has("BIZ_DATEBIZ_DATE_FROM_STR")){
        			
        			fkbItem.BIZ_DATEBIZ_DATE_FROM_STR=jsonObj.getString("BIZ_DATEBIZ_DATE_FROM_STR");
        			
        		}
        		
        		if(jsonObj.has("BIZ_LOCATION_FROM")){
        			
        			fkbItem.BIZ_LOCATION_FROM=jsonObj.getString("BIZ_LOCATION_FROM");
        			
        		}
        		if(jsonObj.has("BIZ_LOCATION_TO")){
        			
        			fkbItem.BIZ_LOCATION_TO=jsonObj.getString("BIZ_LOCATION_TO");
        			
        		}
        		if(jsonObj.has("BIZ_NUMBER")){
        			
        			fkbItem.BIZ_NUMBER=jsonObj.getString("BIZ_NUMBER");
        			
        		}
        		if(jsonObj.has("DOC_PATHS")){
        			
        			fkbItem.DOC_PATHS=jsonObj.getString("DOC_PATHS");
        			
        		}
        		if(jsonObj.has("BIZ_NUMS")){
        			
        			fkbItem.BIZ_NUMS=jsonObj.getString("BIZ_NUMS");
        			
        		}
        		if(jsonObj.has("BIZ_NUM")){
        			
        			fkbItem.BIZ_NUM=jsonObj.getString("BIZ_NUM");
        			
        		}
        		if(jsonObj.has("BIZ_NAME")){
        			
        			fkbItem.BIZ_NAME=jsonObj.getString("BIZ_NAME");
        			
        		}
        		if(jsonObj.has("BIZ_UNIT")){
        			
        			fkbItem.BIZ_UNIT=jsonObj.getString("BIZ_UNIT");
        			
        		}
        		if(jsonObj.has("BIZ_UNIT_PRICE")){
        			
        			fkbItem.BIZ_UNIT_PRICE=jsonObj.getString("BIZ_UNIT_PRICE");
        			
        		}
        		if(jsonObj.has("BIZ_Participants")){
        			
        			fkbItem.BIZ_Participants=jsonObj.getString("BIZ_Participants");
        			
        		}
        		// BIZ_CostCenter and BIZ_COSTCENTER are two distinct keys feeding two distinct
        		// fields, because has() matches case exactly; an element may fill either one,
        		// both, or neither.
        		if(jsonObj.has("BIZ_CostCenter")){
        			
        			fkbItem.BIZ_CostCenter=jsonObj.getString("BIZ_CostCenter");
        			
        		}
        		if(jsonObj.has("BIZ_COSTCENTER")){
        			
        			fkbItem.BIZ_COSTCENTER=jsonObj.getString("BIZ_COSTCENTER");
        			
        		}
        		if(jsonObj.has("BIZ_DATE_BEGIN_STR")){
        			
        			fkbItem.BIZ_DATE_BEGIN_STR=jsonObj.getString("BIZ_DATE_BEGIN_STR");
        			
        		}
        		if(jsonObj.has("BIZ_YEARS")){
        			
        			fkbItem.BIZ_YEARS=jsonObj.getString("BIZ_YEARS");
        			
        		}
        		if(jsonObj.has("BIZ_FIX_DESC")){
        			
        			fkbItem.BIZ_FIX_DESC=jsonObj.getString("BIZ_FIX_DESC");
        			
        		}
        		if(jsonObj.has("BIZ_FIX_USER")){
        			
        			fkbItem.BIZ_FIX_USER=jsonObj.getString("BIZ_FIX_USER");
        			
        		}
        		if(jsonObj.has("BIZ_SUPPLIER")){
        			
        			fkbItem.BIZ_SUPPLIER=jsonObj.getString("BIZ_SUPPLIER");
        			
        		}
        		if(jsonObj.has("BIZ_SUPPLIER_CONTACT")){
        			
        			fkbItem.BIZ_SUPPLIER_CONTACT=jsonObj.getString("BIZ_SUPPLIER_CONTACT");
        			
        		}
        		if(jsonObj.has("BIZ_DESC")){
        			
        			fkbItem.BIZ_DESC=jsonObj.getString("BIZ_DESC");
        			
        		}
        		if(jsonObj.has("BIZ_AGENCY")){
        			
        			fkbItem.BIZ_AGENCY=jsonObj.getString("BIZ_AGENCY");
        			
        		}
        		if(jsonObj.has("BIZ_RESULTS")){
        			
        			fkbItem.BIZ_RESULTS=jsonObj.getString("BIZ_RESULTS");
        			
        		}
        		if(jsonObj.has("BIZ_USER")){
        			
        			fkbItem.BIZ_USER=jsonObj.getString("BIZ_USER");
        			
        		}
        		
        		
        		if(jsonObj.has("BIZ_PAY_FROM_STR")){
        			
        			fkbItem.BIZ_PAY_FROM_STR=jsonObj.getString("BIZ_PAY_FROM_STR");
        			
        		}
        		
        		if(jsonObj.has("BIZ_PAY_TO_STR")){
        			
        			fkbItem.BIZ_PAY_TO_STR=jsonObj.getString("BIZ_PAY_TO_STR");
        			
        		}
        		
        		if(jsonObj.has("BIZ_STATUS")){
        			
        			fkbItem.BIZ_STATUS=jsonObj.getString("BIZ_STATUS");
        			
        		}
        		
        		if(jsonObj.has("BIZ_PER_NUMS")){
        			
        			fkbItem.BIZ_PER_NUMS=jsonObj.getString("BIZ_PER_NUMS");
        			
        		}
        		if(jsonObj.has("BIZ_SUB_AMOUNT")){
        			
        			fkbItem.BIZ_SUB_AMOUNT=jsonObj.getString("BIZ_SUB_AMOUNT");
        			
        		}
        		if(jsonObj.has("BIZ_PARTICIPANT")){
        			
        			fkbItem.BIZ_PARTICIPANT=jsonObj.getString("BIZ_PARTICIPANT");
        			
        		}
        		if(jsonObj.has("ACCOUNT_EMPLOYEE_CD")){
        			
        			fkbItem.ACCOUNT_EMPLOYEE_CD=jsonObj.getString("ACCOUNT_EMPLOYEE_CD");
        			
        		}
        		if(jsonObj.has("BIZ_CONTENT")){
        			
        			fkbItem.BIZ_CONTENT=jsonObj.getString("BIZ_CONTENT");
        			
        		}
        		if(jsonObj.has("BankCard")){
        			
        			fkbItem.BankCard=jsonObj.getString("BankCard");
        			
        		}
        		if(jsonObj.has("ExpenseTimeStr")){
        			
        			fkbItem.ExpenseTimeStr=jsonObj.getString("ExpenseTimeStr");
        			
        		}
        		if(jsonObj.has("ExpenseSupplier")){
        			
        			fkbItem.ExpenseSupplier=jsonObj.getString("ExpenseSupplier");
        			
        		}
        		
        		// The eight BIZ_FEE keys map one to one onto eight fields; another fee key would
        		// need both a new bean field and another guarded block here.
        		if(jsonObj.has("BIZ_FEE01")){
        			
        			fkbItem.BIZ_FEE01=jsonObj.getString("BIZ_FEE01");
        			
        		}
        		if(jsonObj.has("BIZ_FEE02")){
        			
        			fkbItem.BIZ_FEE02=jsonObj.getString("BIZ_FEE02");
        			
        		}
        		if(jsonObj.has("BIZ_FEE03")){
        			
        			fkbItem.BIZ_FEE03=jsonObj.getString("BIZ_FEE03");
        			
        		}
        		if(jsonObj.has("BIZ_FEE04")){
        			
        			fkbItem.BIZ_FEE04=jsonObj.getString("BIZ_FEE04");
        			
        		}
        		if(jsonObj.has("BIZ_FEE05")){
        			
        			fkbItem.BIZ_FEE05=jsonObj.getString("BIZ_FEE05");
        			
        		}
        		if(jsonObj.has("BIZ_FEE06")){
        			
        			fkbItem.BIZ_FEE06=jsonObj.getString("BIZ_FEE06");
        			
        		}
        		if(jsonObj.has("BIZ_FEE07")){
        			
        			fkbItem.BIZ_FEE07=jsonObj.getString("BIZ_FEE07");
        			
        		}
        		if(jsonObj.has("BIZ_FEE08")){
        			
        			fkbItem.BIZ_FEE08=jsonObj.getString("BIZ_FEE08");
        			
        		}
        		if(jsonObj.has("DOC_PATHS_SUB")){
        			
        			fkbItem.DOC_PATHS_SUB=jsonObj.getString("DOC_PATHS_SUB");
        			
        		}
        		// Second read of R_RECORD_STATUS; it stores into the field of the same name, while
        		// the first read filled isdelete.
        		if(jsonObj.has("R_RECORD_STATUS")){
        			
        			fkbItem.R_RECORD_STATUS=jsonObj.getString("R_RECORD_STATUS");
        			
        		}
        		if(jsonObj.has("BIZ_CATEGORY_NAME")){
        			
        			fkbItem.BIZ_CATEGORY_NAME=jsonObj.getString("BIZ_CATEGORY_NAME");
        			
        		}
        		if(jsonObj.has("CREAT_TIME_STR")){
        			
        			fkbItem.CREAT_TIME_STR=jsonObj.getString("CREAT_TIME_STR");
        			
        		}
        		if(jsonObj.has("TaxType")){
        			
        			fkbItem.TaxType=jsonObj.getString("TaxType");
        			
        		}
        		if(jsonObj.has("TaxAmount")){
        			
        			fkbItem.TaxAmount=jsonObj.getString("TaxAmount");
        			
        		}
        		if(jsonObj.has("TaxRate")){
        			
        			fkbItem.TaxRate=jsonObj.getString("TaxRate");
        			
        		}
        		if(jsonObj.has("BIZ_INVOICE")){
        			
        			fkbItem.BIZ_INVOICE=jsonObj.getString("BIZ_INVOICE");
        			
        		}
        		// DETAIL_ITEM_ID is a separate key from DETAIL_MOBILE_ID above; each fills its own
        		// field.
        		if(jsonObj.has("DETAIL_ITEM_ID")){
        			
        			fkbItem.DETAIL_ITEM_ID=jsonObj.getString("DETAIL_ITEM_ID");
        			
        		}
        		
        		if(jsonObj.has("BIZ_CLASS_ID")){
        			
        			fkbItem.BIZ_CLASS_ID=jsonObj.getString("BIZ_CLASS_ID");
        			
        		}
        		
        		if(jsonObj.has("BIZ_CLASS_NAME")){
        			
        			fkbItem.BIZ_CLASS_NAME=jsonObj.getString("BIZ_CLASS_NAME");
        			
        		}
        		
        		
		          	}
	          	catch(Exception e){
	          		// Returning null here discards itemList, so callers must check for null in
	          		// addition to handling JSONException from the parsing steps outside the try.
	          		return null;
	          	}
	          // The bean is added only after every guarded copy finished, so the list never holds
	          // a half-filled bean.
	          itemList.add(fkbItem);
	   }
        // Holds one FkbItem per array element, in array order.
        return itemList;
		    }
	
	
	
	
	
	/**
	 * Same pattern as parseFkbItems for TravelItem: array text in, one bean per element in order,
	 * JSONException for bad array text or a non-object element, null for any failure while copying
	 * fields.
	 */
	public static List<TravelItem> parseTravelItems(String json) throws JSONException {
		List<TravelItem> itemList=new ArrayList<TravelItem>();
        JSONArray  jsonObjs = new JSONArray(json);
        int RecNum=jsonObjs.length();
        for(int i = 0; i < RecNum; i++){ 
        	TravelItem travelItem = new TravelItem(); 
        	JSONObject jsonObj=jsonObjs.getJSONObject(i);
        	try{
        		if(jsonObj.has("R_RECORD_STATUS")){
        			
        			travelItem.R_RECORD_STATUS=jsonObj.getString("R_RECORD_STATUS");
        			
        		}
        		
        		if(jsonObj.has("DETAIL_MOBILE_ID")){
        			
        			travelItem.DETAIL_MOBILE_ID=jsonObj.getString("DETAIL_MOBILE_ID");
        			
        		}
        		
        		if(jsonObj.has("MOBILE_DEVICE_ID")){
        			
        			travelItem.MOBILE_DEVICE_ID=jsonObj.getString("MOBILE_DEVICE_ID");
        			
        		}
        		
        		// CREAT_TIME and CREAT_TIME_STR both write CREAT_TIME_STR. Because the
        		// CREAT_TIME_STR block runs second, its value wins when both keys are present: an
        		// element with CREAT_TIME "a" and CREAT_TIME_STR "b" leaves "b". Swapping the two
        		// blocks would reverse which value wins.
        		if(jsonObj.has("CREAT_TIME")){
        			
        			travelItem.CREAT_TIME_STR=jsonObj.getString("CREAT_TIME");
        			
        		}
        		
        		if(jsonObj.has("CREAT_TIME_STR")){
        			
        			travelItem.CREAT_TIME_STR=jsonObj.getString("CREAT_TIME_STR");
        			
        		}
        		
        		if(jsonObj.has("CREAT_USER")){
        			
        			travelItem.CREAT_USER=jsonObj.getString("CREAT_USER");
        			
        		}
        		
        		if(jsonObj.has("BIZ_USER_NAME")){
        			
        			travelItem.BIZ_USER_NAME=jsonObj.getString("BIZ_USER_NAME");
        			
        		}
        		
        		if(jsonObj.has("BIZ_USER_PHONE")){
        			
        			travelItem.BIZ_USER_PHONE=jsonObj.getString("BIZ_USER_PHONE");
        			
        		}
        		
        		// BIZ_DATE_FROM and BIZ_DATE_FROM_STR both feed BIZ_DATE_FROM_STR; as with the
        		// creation time, the _STR key is read second and overrides when both are sent.
        		if(jsonObj.has("BIZ_DATE_FROM")){
        			
        			travelItem.BIZ_DATE_FROM_STR=jsonObj.getString("BIZ_DATE_FROM");
        			
        		}
        		
        		if(jsonObj.has("BIZ_DATE_FROM_STR")){
        			
        			travelItem.BIZ_DATE_FROM_STR=jsonObj.getString("BIZ_DATE_FROM_STR");
        			
        		}
        		
        		if(jsonObj.has("BIZ_LOCATION_FROM")){
        			
        			travelItem.BIZ_LOCATION_FROM=jsonObj.getString("BIZ_LOCATION_FROM");
        			
        		}
        		
        		// BIZ_DATE_TO and BIZ_DATE_TO_STR share BIZ_DATE_TO_STR the same way, with
        		// BIZ_DATE_TO_STR taking precedence because its block comes later.
        		if(jsonObj.has("BIZ_DATE_TO")){
        			
        			travelItem.BIZ_DATE_TO_STR=jsonObj.getString("BIZ_DATE_TO");
        			
        		}
        		
        		if(jsonObj.has("BIZ_DATE_TO_STR")){
        			
        			travelItem.BIZ_DATE_TO_STR=jsonObj.getString("BIZ_DATE_TO_STR");
        			
        		}
        		
        		if(jsonObj.has("BIZ_LOCATION_TO")){
        			
        			travelItem.BIZ_LOCATION_TO=jsonObj.getString("BIZ_LOCATION_TO");
        			
        		}
        		
        		// The three BIZ_CARD_NO keys are copied verbatim into three separate fields; no
        		// formatting or checking is applied.
        		if(jsonObj.has("BIZ_CARD_NO_ID")){
        			
        			travelItem.BIZ_CARD_NO_ID=jsonObj.getString("BIZ_CARD_NO_ID");
        			
        		}
        		
        		if(jsonObj.has("BIZ_CARD_NO_PASSPORT")){
        			
        			travelItem.BIZ_CARD_NO_PASSPORT=jsonObj.getString("BIZ_CARD_NO_PASSPORT");
        			
        		}
        		
        		if(jsonObj.has("BIZ_CARD_NO_EXT")){
        			
        			travelItem.BIZ_CARD_NO_EXT=jsonObj.getString("BIZ_CARD_NO_EXT");
        			
        		}
        		
        		if(jsonObj.has("BIZ_TYPE")){
        			
        			travelItem.BIZ_TYPE=jsonObj.getString("BIZ_TYPE");
        			
        		}
        		
        		// BIZ_REMARK1 through BIZ_REMARK10 map one to one onto ten fields; each is
        		// independent, so an element may send any subset.
        		if(jsonObj.has("BIZ_REMARK1")){
        			
        			travelItem.BIZ_REMARK1=jsonObj.getString("BIZ_REMARK1");
        			
        		}
        		
        		if(jsonObj.has("BIZ_REMARK2")){
        			
        			travelItem.BIZ_REMARK2=jsonObj.getString("BIZ_REMARK2");
        			
        		}
        		
        		if(jsonObj.has("BIZ_REMARK3")){
        			
        			travelItem.BIZ_REMARK3=jsonObj.getString("BIZ_REMARK3");
        			
        		}
        		if(jsonObj.has("BIZ_REMARK4")){
        			
        			travelItem.BIZ_REMARK4=jsonObj.getString("BIZ_REMARK4");
        			
        		}
        		if(jsonObj.has("BIZ_REMARK5")){
        			
        			travelItem.BIZ_REMARK5=jsonObj.getString("BIZ_REMARK5");
        			
        		}
        		if(jsonObj.has("BIZ_REMARK6")){
        			
        			travelItem.BIZ_REMARK6=jsonObj.getString("BIZ_REMARK6");
        			
        		}
        		if(jsonObj.has("BIZ_REMARK7")){
        			
        			travelItem.BIZ_REMARK7=jsonObj.getString("BIZ_REMARK7");
        			
        		}
        		if(jsonObj.has("BIZ_REMARK8")){
        			
        			travelItem.BIZ_REMARK8=jsonObj.getString("BIZ_REMARK8");
        			
        		}
        		if(jsonObj.has("BIZ_REMARK9")){
        			
        			travelItem.BIZ_REMARK9=jsonObj.getString("BIZ_REMARK9");
        			
        		}
        		if(jsonObj.has("BIZ_REMARK10")){
        			
        			travelItem.BIZ_REMARK10=jsonObj.getString("BIZ_REMARK10");
        			
        		}
        		if(jsonObj.has("BIZ_PLANE_TYPE")){
        			
        			travelItem.BIZ_PLANE_TYPE=jsonObj.getString("BIZ_PLANE_TYPE");
        			
        		}
        		if(jsonObj.has("BIZ_RESPONSE_TYPE")){
        			
        			travelItem.BIZ_RESPONSE_TYPE=jsonObj.getString("BIZ_RESPONSE_TYPE");
        			
        		}
        		if(jsonObj.has("BOOK_STATUS")){
        			
        			travelItem.BOOK_STATUS=jsonObj.getString("BOOK_STATUS");
        			
        		}
        		if(jsonObj.has("DETAIL_ITEM_CD")){
        			
        			travelItem.DETAIL_ITEM_CD=jsonObj.getString("DETAIL_ITEM_CD");
        			
        		}
        		// This parser reads the upper-case key REMARK, whereas parseFkbItems reads Remark;
        		// because keys are case-sensitive, each parser only picks up its own spelling.
        		if(jsonObj.has("REMARK")){
        			
        			travelItem.REMARK=jsonObj.getString("REMARK");
        			
        		}
        		
        		if(jsonObj.has("BIZ_CITY_FROM")){
        			
        			travelItem.BIZ_CITY_FROM=jsonObj.getString("BIZ_CITY_FROM");
        			
        		}
        		
        		if(jsonObj.has("BIZ_CITY_TO")){
        			
        			travelItem.BIZ_CITY_TO=jsonObj.getString("BIZ_CITY_TO");
        			
        		}
        		
        		// The STD_ keys are copied as text like all others; no discount or expense
        		// arithmetic is done here.
        		if(jsonObj.has("STD_DISCOUNT")){
        			
        			travelItem.STD_DISCOUNT=jsonObj.getString("STD_DISCOUNT");
        			
        		}
        		
        		if(jsonObj.has("STD_EXPENSE")){
        			
        			travelItem.STD_EXPENSE=jsonObj.getString("STD_EXPENSE");
        			
        		}
        		
        		if(jsonObj.has("STD_SEATCLASS_NAME")){
        			
        			travelItem.STD_SEATCLASS_NAME=jsonObj.getString("STD_SEATCLASS_NAME");
        			
        		}
        		
        		
        		if(jsonObj.has("STD_TRIP_STANDARD")){
        			
        			travelItem.STD_TRIP_STANDARD=jsonObj.getString("STD_TRIP_STANDARD");
        			
        		}
        		
        		
		          	}
	          	catch(Exception e){
	          		// One failing element makes the whole call return null, discarding every
	          		// TravelItem built so far.
	          		return null;
	          	}
	          // Reached only when all copies for this element succeeded.
	          itemList.add(travelItem);
	   }
        return itemList;
		    }
	
	
	
	
	
	/**
	 * Array version of the DanJuItem parser; it copies the same eleven keys as
	 * parseSingleDanJuItem, so a key added to one method needs adding to the other for the two to
	 * stay consistent.
	 */
	public static List<DanJuItem> parseDanJuItems(String json) throws JSONException {
		List<DanJuItem> itemList=new ArrayList<DanJuItem>();
        JSONArray  jsonObjs = new JSONArray(json);
        int RecNum=jsonObjs.length();
        for(int i = 0; i < RecNum; i++){ 
        	DanJuItem danJuItem = new DanJuItem(); 
        	JSONObject jsonObj=jsonObjs.getJSONObject(i);
        	try{
        		if(jsonObj.has("BILL_TYPE_NAME")){
        			
        			danJuItem.BILL_TYPE_NAME=jsonObj.getString("BILL_TYPE_NAME");
        			
        		}
        		if(jsonObj.has("BizCD")){
        			
        			danJuItem.BizCD=jsonObj.getString("BizCD");
        			
        		}
        		
        		if(jsonObj.has("CreatDateStr")){
        			
        			danJuItem.CreatDateStr=jsonObj.getString("CreatDateStr");
        			
        		}
        		
        		if(jsonObj.has("SubmitDateStr")){
        			
        			danJuItem.SubmitDateStr=jsonObj.getString("SubmitDateStr");
        			
        		}
        		
        		if(jsonObj.has("ExpenseClaimReason")){
        			
        			danJuItem.ExpenseClaimReason=jsonObj.getString("ExpenseClaimReason");
        			
        		}
        		
        		// Unlike parseFkbItems, R_RECORD_STATUS is copied once here, only into the field
        		// of the same name.
        		if(jsonObj.has("R_RECORD_STATUS")){
        			
        			danJuItem.R_RECORD_STATUS=jsonObj.getString("R_RECORD_STATUS");
        			
        		}
        		
        		if(jsonObj.has("ApplyStatusStr")){
        			
        			danJuItem.ApplyStatusStr=jsonObj.getString("ApplyStatusStr");
        			
        		}
        		
        		if(jsonObj.has("FIStatusStr")){
        			
        			danJuItem.FIStatusStr=jsonObj.getString("FIStatusStr");
        			
        		}
        		
        		if(jsonObj.has("SubmitorCD")){
        			
        			danJuItem.SubmitorCD=jsonObj.getString("SubmitorCD");
        			
        		}
        		
        		// NeedReload is stored in a String field; any yes/no meaning is decided by whoever
        		// reads the bean.
        		if(jsonObj.has("NeedReload")){
        			
        			danJuItem.NeedReload=jsonObj.getString("NeedReload");
        			
        		}
        		
        		if(jsonObj.has("DETAIL_MOBILE_ID")){
        			
        			danJuItem.DETAIL_MOBILE_ID=jsonObj.getString("DETAIL_MOBILE_ID");
        			
        		}
        		
        		
        		
        		
		          	}
	          	catch(Exception e){
	          		// Returns null for the whole array when copying fails for any element, just as
	          		// the other list parsers do.
	          		return null;
	          	}
	          // One DanJuItem per array element, added after its fields are copied.
	          itemList.add(danJuItem);
	   }
        return itemList;
		    }
	
	
	/**
	 * Parses an array of PreCashDtlItem records the same way as the other list parsers, then
	 * stamps each bean with a fixed EditFlag.
	 */
	public static List<PreCashDtlItem> parsePreCashDtlItems(String json) throws JSONException {
		List<PreCashDtlItem> itemList=new ArrayList<PreCashDtlItem>();
        JSONArray  jsonObjs = new JSONArray(json);
        int RecNum=jsonObjs.length();
        for(int i = 0; i < RecNum; i++){ 
        	PreCashDtlItem precashdltitem = new PreCashDtlItem(); 
        	JSONObject jsonObj=jsonObjs.getJSONObject(i);
        	try{
        		if(jsonObj.has("LegalUnitID")){
        			
        			precashdltitem.LegalUnitID=jsonObj.getString("LegalUnitID");
        			
        		}
        		if(jsonObj.has("PreCashApplyDtlID")){
        			
        			precashdltitem.PreCashApplyDtlID=jsonObj.getString("PreCashApplyDtlID");
        			
        		}
        		
        		if(jsonObj.has("PreCashApplyID")){
        			
        			precashdltitem.PreCashApplyID=jsonObj.getString("PreCashApplyID");
        			
        		}
        		
        		// ClaimCurrencyCD and ClaimCurrency are separate keys stored in separate fields;
        		// neither is derived from the other.
        		if(jsonObj.has("ClaimCurrencyCD")){
        			
        			precashdltitem.ClaimCurrencyCD=jsonObj.getString("ClaimCurrencyCD");
        			
        		}
        		
        		if(jsonObj.has("ClaimCurrency")){
        			
        			precashdltitem.ClaimCurrency=jsonObj.getString("ClaimCurrency");
        			
        		}
        		
        		// PlanAmount is kept as text; no numeric parsing happens here.
        		if(jsonObj.has("PlanAmount")){
        			
        			precashdltitem.PlanAmount=jsonObj.getString("PlanAmount");
        			
        		}
        		
        		// TravelApplyDtlID and TravelApplyID are copied as plain strings; nothing here
        		// checks that they refer to an existing record.
        		if(jsonObj.has("TravelApplyDtlID")){
        			
        			precashdltitem.TravelApplyDtlID=jsonObj.getString("TravelApplyDtlID");
        			
        		}
        		
        		if(jsonObj.has("TravelApplyID")){
        			
        			precashdltitem.TravelApplyID=jsonObj.getString("TravelApplyID");
        			
        		}
        		
        		if(jsonObj.has("ExpenseItem")){
        			
        			precashdltitem.ExpenseItem=jsonObj.getString("ExpenseItem");
        			
        		}
        		
        		// EditFlag does not come from the JSON: every bean that reaches the list carries
        		// "Update", whatever the element contained. It is set last inside the try, after
        		// all copies have succeeded.
        		precashdltitem.EditFlag="Update";
        		
        		
		          	}
	          	catch(Exception e){
	          		// As in the other parsers, any failure while copying returns null for the
	          		// whole array.
	          		return null;
	          	}
	          // Every returned bean has passed through the EditFlag assignment above.
	          itemList.add(precashdltitem);
	   }
        return itemList;
		    }	
	     
	
	/**
	 * Takes the text of one JSON object, not an array; the JSONObject constructor throws
	 * JSONException for array text or malformed input, before any bean is created.
	 */
	public static List<DanJuItem> parseSingleDanJuItem(String json) throws JSONException {
		List<DanJuItem> itemList=new ArrayList<DanJuItem>();
        // The input is a single JSON object; the result is a one-element list.
        JSONObject   jsonObjs = new JSONObject(json);
        	// Only one bean is built and there is no loop; absent keys leave fields at the new
        	// bean's starting value.
        	DanJuItem danJuItem = new DanJuItem(); 
        	// Copies the same eleven keys, in the same order, as parseDanJuItems.
        	try{
        		if(jsonObjs.has("BILL_TYPE_NAME")){
        			
        			danJuItem.BILL_TYPE_NAME=jsonObjs.getString("BILL_TYPE_NAME");
        			
        		}
        		if(jsonObjs.has("BizCD")){
        			
        			danJuItem.BizCD=jsonObjs.getString("BizCD");
        			
        		}
        		
        		if(jsonObjs.has("CreatDateStr")){
        			
        			danJuItem.CreatDateStr=jsonObjs.getString("CreatDateStr");
        			
        		}
        		
        		if(jsonObjs.has("SubmitDateStr")){
        			
        			danJuItem.SubmitDateStr=jsonObjs.getString("SubmitDateStr");
        			
        		}
        		
        		if(jsonObjs.has("ExpenseClaimReason")){
        			
        			danJuItem.ExpenseClaimReason=jsonObjs.getString("ExpenseClaimReason");
        			
        		}
        		
        		if(jsonObjs.has("R_RECORD_STATUS")){
        			
        			danJuItem.R_RECORD_STATUS=jsonObjs.getString("R_RECORD_STATUS");
        			
        		}
        		
        		if(jsonObjs.has("ApplyStatusStr")){
        			
        			danJuItem.ApplyStatusStr=jsonObjs.getString("ApplyStatusStr");
        			
        		}
        		
        		if(jsonObjs.has("FIStatusStr")){
        			
        			danJuItem.FIStatusStr=jsonObjs.getString("FIStatusStr");
        			
        		}
        		
        		if(jsonObjs.has("SubmitorCD")){
        			
        			danJuItem.SubmitorCD=jsonObjs.getString("SubmitorCD");
        			
        		}
        		
        		if(jsonObjs.has("NeedReload")){
        			
        			danJuItem.NeedReload=jsonObjs.getString("NeedReload");
        			
        		}
        		
        		if(jsonObjs.has("DETAIL_MOBILE_ID")){
        			
        			danJuItem.DETAIL_MOBILE_ID=jsonObjs.getString("DETAIL_MOBILE_ID");
        			
        		}
        		
        		
        		
        		
		          	}
	          	catch(Exception e){
	          		// A failure while copying returns null rather than an empty list.
	          		return null;
	          	}
	          // When the result is not null it holds exactly one DanJuItem.
	          itemList.add(danJuItem);
        // Returning a list lets callers treat this result like the output of parseDanJuItems.
        return itemList;
		    }
	}
