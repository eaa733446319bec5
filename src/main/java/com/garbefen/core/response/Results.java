/*
 * Collects IResult objects under keys and renders them as one response. Callers register each
 * result with putResult, then ask for one combined form. toXml and toJson nest every result under
 * its key. toXml2 and toJson2 merge all list records into a single envelope and stop at the first
 * result whose error code marks failure. getResult() picks a failing entry for status checks.
 * Every walk follows HashMap iteration order, so keys do not come out in the order they were
 * inserted.
 */
package com.garbefen.core.response;

import com.garbefen.core.Constant;
import com.garbefen.utils.FormatUtil;
import com.garbefen.utils.JsonUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Results {
	
	/**
	 * Maps each key to its result; putting a repeated key replaces the earlier result. Only
	 * putResult synchronizes on this instance.
	 */
	private HashMap<String, IResult> mapRes;

	public Results() {
		mapRes = new HashMap<String, IResult>();
	}

	public synchronized void putResult(String sBex, IResult rs) {
		mapRes.put(sBex, rs);
	}

	public IResult getResult(String sBex) {			
		return mapRes.get(sBex);
	}
	
	/**
	 * Returns the first entry whose isSuccessful is false, in HashMap order, so with several
	 * failures which one comes back is not fixed. With no failures, or no entries, a fresh Result
	 * is returned.
	 */
	public IResult getResult() {			
		Iterator itRes = mapRes.entrySet().iterator();
	    while(itRes.hasNext()){
	    	Map.Entry element = (Map.Entry) itRes.next();
	    	IResult rs = (IResult) element.getValue();
	    	if (!rs.isSuccessful()){
	    		return rs;
	    	}	       
	    }
	    return new Result();
	}

	public String toXml() {
		StringBuffer sXML = new StringBuffer();
		sXML.append("<?xml version=\"1.0\" encoding=\"GBK\"?>");
		sXML.append("<response>");
		Iterator itRes = mapRes.entrySet().iterator();
	    while(itRes.hasNext()){
	    	Map.Entry element =  (Map.Entry) itRes.next();
	    	String sBex = element.getKey().toString();
	    	IResult rs = (IResult) element.getValue();
	    	// The key is written unescaped as the element name, so under XML rules it must be a
	    	// valid XML name.
	    	sXML.append("<" + sBex + ">");
	    	sXML.append(rs.toXml());
	    	sXML.append("</" + sBex + ">");
	    }
		sXML.append("</response>");
		return sXML.toString();
	}

	public String toJson() {			
		StringBuffer sJSON = new StringBuffer();
		JsonUtil.beginMap(sJSON);
		boolean bFirstBex = true;
		Iterator itRes = mapRes.entrySet().iterator();
	    while(itRes.hasNext()){
	    	Map.Entry element = (Map.Entry) itRes.next();
	    	String sBex = element.getKey().toString();
	    	IResult rs = (IResult) element.getValue();
	    	// The first pair is written without a separator and each later pair with a leading
	    	// comma, so no comma precedes the first pair.
	    	if (bFirstBex) {
	    		JsonUtil.makePair(sJSON, sBex, rs.toJson());
	    		bFirstBex = false;	
	    		continue;
	    	}
	    	JsonUtil.makePair(sJSON, sBex, rs.toJson(),",");
	    }
	    JsonUtil.endMap(sJSON);
		return sJSON.toString();
	}
	
	public String toXml2() {
		StringBuffer sXML = new StringBuffer();
		sXML.append("<?xml version=\"1.0\" encoding=\"GBK\"?>");
		sXML.append("<response>");
		sXML.append("<bex>");
		sXML.append("<flag>");
		sXML.append(Constant.WS_ERROR_SUCCESS);
		sXML.append("</flag>");
		sXML.append("<prompt>OK</prompt>");
		sXML.append("<length>1</length>");
		sXML.append("<data id=\"1\">");		
		StringBuffer sRecord = new StringBuffer();
		int iLen = 0;
		Iterator itRes = mapRes.entrySet().iterator();
	    while(itRes.hasNext()){
	    	Map.Entry element =  (Map.Entry) itRes.next();
	    	String sBex = element.getKey().toString();
	    	IResult rs = (IResult) element.getValue();
	    	// Failure is detected by error code here, not by isSuccessful. The first failing entry
	    	// returns only a bex fragment holding that code and "key:message". That fragment has
	    	// no XML declaration or response wrapper, and any records gathered so far are dropped.
	    	if (Constant.WS_ERROR_FAILURE.equals(rs.getErrorCode())) {
	    		StringBuffer sFail = new StringBuffer();	    			    		
	    		sFail.append("<bex>");
	    		sFail.append("<flag>");
	    		sFail.append(rs.getErrorCode());
	    		sFail.append("</flag>");
	    		sFail.append("<prompt>");
	    		sFail.append(sBex);
	    		sFail.append(":");
	    		sFail.append(FormatUtil.escapeXml(rs.getErrorMessage()));
	    		sFail.append("</prompt>");
	    		sFail.append("</bex>");
	    		return sFail.toString();	    			
	    	}
	    	// Records are concatenated and counted across entries. For example, list lengths 3 and
	    	// 2 give length and lengths of 5 and all five records in one records element.
	    	iLen+= rs.getListLen();
	    	sRecord.append(rs.getListXML());
	    }
	    sXML.append("<length>");
	    sXML.append(iLen);
	    sXML.append("</length>");
	    
	    sXML.append("<lengths>");
	    sXML.append(iLen);
	    sXML.append("</lengths>");
	    
	    sXML.append("<records>");
	    sXML.append(sRecord);
	    sXML.append("</records>");
	    sXML.append("</data>");
		sXML.append("</bex>");
		sXML.append("</response>");		
		return sXML.toString();
	}


	public String toJson2() {	
		
		StringBuffer sRecords = new StringBuffer();
		JsonUtil.beginArray(sRecords);	
		int iLen = 0;
		Iterator itRes = mapRes.entrySet().iterator();
	    while(itRes.hasNext()){
	    	Map.Entry element = (Map.Entry) itRes.next();
	    	String sBex = element.getKey().toString();
	    	IResult rs = (IResult) element.getValue();
	    	if (Constant.WS_ERROR_FAILURE.equals(rs.getErrorCode())) {
	    		StringBuffer sFail = new StringBuffer();	    			    		
	    		JsonUtil.beginMap(sFail);
	    		JsonUtil.makePair(sFail, "flag", rs.getErrorCode());
	    		JsonUtil.makePair(sFail, "prompt", sBex + ":" + rs.getErrorMessage(), ",");
	    		JsonUtil.endMap(sFail);    		
	    		StringBuffer sJSON = new StringBuffer();
	    		JsonUtil.beginMap(sJSON);
	    		JsonUtil.makePair(sJSON, "bex", sFail);
	    		JsonUtil.endMap(sJSON);	    			    		    		
	    		return sJSON.toString();	    			
	    	}
	    	// The comma is chosen by the running record count, so a separator is added only after
	    	// earlier results have contributed a positive list length.
	    	if (iLen > 0) {	    		
		    	JsonUtil.makeArray(sRecords, rs.getListJson(), ",");	    		
	    	}
	    	else {
		    	JsonUtil.makeArray(sRecords, rs.getListJson());	    		
	    	}
	    	iLen+= rs.getListLen();
	    }
	    JsonUtil.endArray(sRecords);
	    
	    // Success output nests as bex, then flag, prompt, length 1 and data. Data is a one-element
	    // array holding length, lengths and the merged records array.
	    StringBuffer sData = new StringBuffer();
	    JsonUtil.beginMap(sData);	    
	    JsonUtil.makePair(sData, "length", iLen);	    	
	    JsonUtil.makePair(sData, "lengths", iLen, ",");
	    JsonUtil.makePair(sData, "records", sRecords, ",");
		JsonUtil.endMap(sData);
		
		StringBuffer sMultiData = new StringBuffer();
		JsonUtil.beginArray(sMultiData);	
		JsonUtil.makeArray(sMultiData, sData);	    	
		JsonUtil.endArray(sMultiData);	    
		
		StringBuffer sResult = new StringBuffer();
		JsonUtil.beginMap(sResult);
		JsonUtil.makePair(sResult, "flag", Constant.WS_ERROR_SUCCESS);
		JsonUtil.makePair(sResult, "prompt", "OK", ",");
		JsonUtil.makePair(sResult, "length", 1, ",");
		JsonUtil.makePair(sResult, "flag", Constant.WS_ERROR_SUCCESS, ",");
		JsonUtil.makePair(sResult, "data", sMultiData, ",");
		JsonUtil.endMap(sResult);		
		
		StringBuffer sJSON = new StringBuffer();
		JsonUtil.beginMap(sJSON);
		JsonUtil.makePair(sJSON, "bex", sResult);
		JsonUtil.endMap(sJSON);
		return sJSON.toString();
	}

}
