/*
 * Declares the contract for a serializable service result: a payload with a result type and
 * length, error, return and forward codes with failed and successful setters, a dictionary, field
 * lists that shape the output, and renderings of the whole result or its list part as XML and
 * JSON. Results keeps instances by key and calls isSuccessful, getErrorCode, getErrorMessage,
 * getListLen, getListXML, getListJson, toXml and toJson to build a combined response. ServiceBean
 * returns one from each service call.
 */
package com.garbefen.core.response;

import com.garbefen.core.repository.Dict;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface IResult extends Serializable {
	
	public void copy(IResult rs);

	public void clone(IResult rs);

	public void setResponseFields(List colFields);

	public void setSpellFields(List colFields);

	public void setTransferFields(List colFields, HashMap hMap);

	public void transfer(Map map);

	public String getSubItem(String sBex, String sKey);

	public int getResType();

	public Object getResult();

	public List getResult(int lIndex);

	public HashMap getDict();

	public String getErrorCode();

	public String getErrorMessage();

	public String getReturnCode();

	public String getForwardCode();

	public void setErrorCode(String sErrorCode);

	public void setErrorMessage(String sErrorMessage);

	public void setReturnCode(String sReturnCode);

	public void setForwardCode(String sForwardCode);

	public void failed(String errMessage);

	public void successful(String sMessage);

	public boolean isSuccessful();

	public void setResult(Object objResult);

	public void setResType(int nResType);

	public void setLengths(int lLengths);

	public int getLengths();

	public void setDict(Dict dict);

	public String getListXML();

	public StringBuffer getListJson();

	public int getListLen();

	public int getResultLen();

	public StringBuffer toXml();

	public StringBuffer toJson();

}
