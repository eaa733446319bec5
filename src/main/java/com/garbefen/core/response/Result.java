/*
 * Holds the outcome of one business call and renders its data as XML or JSON fragments. The
 * outcome is an error code and message, a return code, a forward code, and a result object whose
 * shape nResType names. getBlocks turns the result into a list of blocks, each a list of records.
 * getRecords builds every record as an ordered map, then applies transfer fields, spell fields and
 * response fields in that order, turning codes into labels through Dict tables. toXml, toJson,
 * getListXML, getListJson and the length methods all go through getBlocks, so field settings and
 * dicts must be set before rendering.
 */
package com.garbefen.core.response;

import com.garbefen.core.Constant;
import com.garbefen.core.exception.WsRuntimeException;
import com.garbefen.core.repository.Dict;
import com.garbefen.core.repository.Field;
import com.garbefen.core.repository.TransferField;
import com.garbefen.utils.FormatUtil;
import com.garbefen.utils.JsonUtil;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 业务执行结果: status, data and the records rendered from the data as XML and JSON fragments
 */
public class Result implements IResult {

	private static final long serialVersionUID = 1L;

	/**
	 * These defaults make a new Result successful, with an empty prompt, until failed or
	 * setErrorCode changes it.
	 */
	private String sErrorCode = Constant.WS_ERROR_SUCCESS;
	private String sErrorMessage = "";
	private String sReturnCode = Constant.RESULT_DEFAULT;
	private String sForwardCode = Constant.FORWARD_DEFAULT;
	private Object objResult;
	private int nResType = Constant.WS_TYPE_NULL;
	//总记录数,未设置时为-1
	private int nLengths = -1;
	//字典 名称-Dict
	private HashMap<String, Dict> mapDict = new HashMap<String, Dict>();
	//输出字段设置,不序列化
	private transient List listResponseFields;
	private transient List listSpellFields;
	/**
	 * Transfer fields look their dicts up in mapTransferDict, which setTransferFields supplies;
	 * spell and response fields use mapDict instead.
	 */
	private transient List listTransferFields;
	private transient HashMap mapTransferDict;

	/**
	 * Only the four status codes are taken, so this result's data, type, lengths and dicts stay as
	 * they were.
	 */
	public void copy(IResult rs) {
		sErrorCode = rs.getErrorCode();
		sErrorMessage = rs.getErrorMessage();
		sReturnCode = rs.getReturnCode();
		sForwardCode = rs.getForwardCode();
	}

	public void clone(IResult rs) {
		copy(rs);
		objResult = rs.getResult();
		nResType = rs.getResType();
		// When rs is a Result, its getLengths turns an unset -1 into its current record count, so
		// this result keeps a fixed count rather than -1.
		nLengths = rs.getLengths();
		// putAll merges the other dicts in: a dict with the same name is replaced and the others
		// stay.
		mapDict.putAll(rs.getDict());
	}

	public void setResponseFields(List colFields) {
		listResponseFields = colFields;
	}

	public void setSpellFields(List colFields) {
		listSpellFields = colFields;
	}

	public void setTransferFields(List colFields, HashMap hMap) {
		listTransferFields = colFields;
		mapTransferDict = hMap;
	}

	/**
	 * Works on the record map in place, so a target key may overwrite an existing column,
	 * including the source column itself.
	 */
	public void transfer(Map map) {
		if (listTransferFields == null) {
			return;
		}
		for (Object o : listTransferFields) {
			TransferField field = (TransferField) o;
			map.put(field.getTarget(), spell((Dict) mapTransferDict.get(field.getDict()), map.get(field.getName()), field.getMore()));
		}
	}

	/**
	 * Only a MAPMAP result is searched; the value's text is returned, and null is returned when
	 * the outer key, the inner key or the value is missing.
	 */
	public String getSubItem(String sBex, String sKey) {
		if (nResType == Constant.WS_TYPE_MAPMAP) {
			Map mapItem = (Map) ((Map) objResult).get(sBex);
			if (mapItem != null && mapItem.get(sKey) != null) {
				return mapItem.get(sKey).toString();
			}
		}
		return null;
	}

	public int getResType() {
		return nResType;
	}

	public Object getResult() {
		return objResult;
	}

	/**
	 * For a MULLIST result: the lIndex-th list.
	 */
	public List getResult(int lIndex) {
		// This assumes objResult is a list of lists; an index out of range throws from List.get.
		return (List) ((List) objResult).get(lIndex);
	}

	public HashMap getDict() {
		return mapDict;
	}

	public String getErrorCode() {
		return sErrorCode;
	}

	public String getErrorMessage() {
		return sErrorMessage;
	}

	public String getReturnCode() {
		return sReturnCode;
	}

	public String getForwardCode() {
		return sForwardCode;
	}

	public void setErrorCode(String sErrorCode) {
		this.sErrorCode = sErrorCode;
	}

	public void setErrorMessage(String sErrorMessage) {
		this.sErrorMessage = sErrorMessage;
	}

	public void setReturnCode(String sReturnCode) {
		this.sReturnCode = sReturnCode;
	}

	public void setForwardCode(String sForwardCode) {
		this.sForwardCode = sForwardCode;
	}

	public void failed(String errMessage) {
		sErrorCode = Constant.WS_ERROR_FAILURE;
		sErrorMessage = errMessage;
	}

	public void successful(String sMessage) {
		sErrorCode = Constant.WS_ERROR_SUCCESS;
		sErrorMessage = sMessage;
	}

	public boolean isSuccessful() {
		return Constant.WS_ERROR_SUCCESS.equals(sErrorCode);
	}

	public void setResult(Object objResult) {
		this.objResult = objResult;
	}

	public void setResType(int nResType) {
		this.nResType = nResType;
	}

	public void setLengths(int lLengths) {
		this.nLengths = lLengths;
	}

	public int getLengths() {
		// While unset (-1), this is the record count over all blocks; for example, blocks of 1 and
		// 2 records give 3.
		return nLengths < 0 ? getListLen() : nLengths;
	}

	public void setDict(Dict dict) {
		mapDict.put(dict.getName(), dict);
	}

	public String getListXML() {
		StringBuffer sXML = new StringBuffer();
		// Records of every block are concatenated without the flag, length or data wrappers that
		// toXml adds.
		for (List listRecord : getBlocks()) {
			appendXml(sXML, listRecord);
		}
		return sXML.toString();
	}

	public StringBuffer getListJson() {
		StringBuffer sJSON = new StringBuffer();
		for (List listRecord : getBlocks()) {
			// makeArray skips an empty block, and the comma is added only once text exists, so
			// empty blocks leave no stray commas; blocks [a:1] and [a:2, a:3] give
			// {"a":"1"},{"a":"2"},{"a":"3"}.
			JsonUtil.makeArray(sJSON, getJson(listRecord), sJSON.length() > 0 ? "," : "");
		}
		return sJSON;
	}

	public int getListLen() {
		int nLen = 0;
		for (List listRecord : getBlocks()) {
			nLen += listRecord.size();
		}
		return nLen;
	}

	/**
	 * Counts blocks, not records; a type that getBlocks does not handle gives 0.
	 */
	public int getResultLen() {
		return getBlocks().size();
	}

	public StringBuffer toXml() {
		List<List> listBlock = getBlocks();
		StringBuffer sXML = new StringBuffer();
		sXML.append("<flag>").append(sErrorCode).append("</flag>");
		sXML.append("<prompt>").append(escape(sErrorMessage)).append("</prompt>");
		// The outer length is the number of blocks, while each data element carries its own record
		// count.
		sXML.append("<length>").append(listBlock.size()).append("</length>");
		for (int i = 0; i < listBlock.size(); i++) {
			List listRecord = listBlock.get(i);
			// Block ids are one-based, so they start at 1 where the loop index starts at 0.
			sXML.append("<data id=\"").append(i + 1).append("\">");
			sXML.append("<length>").append(listRecord.size()).append("</length>");
			sXML.append("<lengths>").append(getLengths(listRecord)).append("</lengths>");
			sXML.append("<records>");
			appendXml(sXML, listRecord);
			sXML.append("</records>");
			sXML.append("</data>");
		}
		return sXML;
	}

	public StringBuffer toJson() {
		List<List> listBlock = getBlocks();
		StringBuffer sData = new StringBuffer();
		JsonUtil.beginArray(sData);
		for (int i = 0; i < listBlock.size(); i++) {
			List listRecord = listBlock.get(i);
			StringBuffer sRecords = new StringBuffer();
			JsonUtil.beginArray(sRecords);
			sRecords.append(getJson(listRecord));
			JsonUtil.endArray(sRecords);
			// A comma goes before every block after the first, keeping the array valid.
			if (i > 0) {
				sData.append(',');
			}
			JsonUtil.beginMap(sData);
			JsonUtil.makePair(sData, "length", listRecord.size());
			JsonUtil.makePair(sData, "lengths", getLengths(listRecord), ",");
			JsonUtil.makePair(sData, "records", sRecords, ",");
			JsonUtil.endMap(sData);
		}
		// The data array is finished before the outer map because makePair appends a StringBuffer
		// raw, while the String prompt is quoted and escaped.
		JsonUtil.endArray(sData);
		StringBuffer sJSON = new StringBuffer();
		JsonUtil.beginMap(sJSON);
		JsonUtil.makePair(sJSON, "flag", sErrorCode);
		JsonUtil.makePair(sJSON, "prompt", sErrorMessage, ",");
		JsonUtil.makePair(sJSON, "length", listBlock.size(), ",");
		JsonUtil.makePair(sJSON, "data", sData, ",");
		JsonUtil.endMap(sJSON);
		return sJSON;
	}

	/**
	 * A block's lengths: the set total, else its own records.
	 */
	private int getLengths(List listRecord) {
		// With setLengths(40), every block reports 40; while unset, each block reports its own
		// size.
		return nLengths < 0 ? listRecord.size() : nLengths;
	}

	/**
	 * The records of each data block: a JSON result's text, else a map of column to value each.
	 */
	private List<List> getBlocks() {
		// Blocks are rebuilt on every call, so each render repeats reflection and dict lookups;
		// types that are not listed, such as a stream, produce no blocks.
		List<List> listBlock = new ArrayList<List>();
		switch (nResType) {
		case Constant.WS_TYPE_MULLIST:
			for (Object o : (List) objResult) {
				listBlock.add(getRecords((Collection) o));
			}
			break;
		case Constant.WS_TYPE_LISTMAP:
		case Constant.WS_TYPE_LISTOBJECT:
			listBlock.add(getRecords((Collection) objResult));
			break;
		case Constant.WS_TYPE_MAPMAP:
			listBlock.add(getRecords(((Map) objResult).values()));
			break;
		case Constant.WS_TYPE_OBJECT:
			// A single object becomes one record holding its non-static fields.
			listBlock.add(getRecords(Collections.singletonList(objResult)));
			break;
		case Constant.WS_TYPE_INT:
		case Constant.WS_TYPE_STRING:
			// A scalar is wrapped as one map keyed by RESULT_DEFAULT, giving for 5 the record
			// <result>5</result> as the test expects.
			listBlock.add(getRecords(Collections.singletonList(Collections.singletonMap(Constant.RESULT_DEFAULT, objResult))));
			break;
		case Constant.WS_TYPE_JSON:
			// JSON text bypasses getRecords: it gets no field processing, XML output escapes it,
			// and JSON output appends it raw.
			listBlock.add(Collections.singletonList(objResult));
			break;
		}
		return listBlock;
	}

	/**
	 * Each map, or object as a map of its fields, passed through transfer, then the spell and the
	 * response fields.
	 */
	private List<Map> getRecords(Collection collection) {
		List<Map> listRecord = new ArrayList<Map>();
		for (Object o : collection) {
			// LinkedHashMap keeps the source map's order and the field order from putFields;
			// copying also leaves the caller's maps untouched.
			Map<Object, Object> map = new LinkedHashMap<Object, Object>();
			if (o instanceof Map) {
				map.putAll((Map) o);
			} else {
				putFields(map, o);
			}
			// Transfer runs first, so spell and response fields can read the columns it adds.
			transfer(map);
			if (listSpellFields != null) {
				for (Object f : listSpellFields) {
					Field field = (Field) f;
					// A spell target is added at the end of the record and keeps the source column
					// beside it.
					map.put(field.getTarget(), spell(mapDict.get(field.getDict()), map.get(field.getName()), field.getMore()));
				}
			}
			// Response fields replace the record with just the listed columns, in list order, and
			// translate a column through its dict when the pattern is "dict".
			if (listResponseFields != null) {
				Map<Object, Object> mapResponse = new LinkedHashMap<Object, Object>();
				for (Object f : listResponseFields) {
					Field field = (Field) f;
					Object oValue = map.get(field.getName());
					if ("dict".equals(field.getPattern())) {
						oValue = spell(mapDict.get(field.getDict()), oValue, field.getMore());
					}
					String sTarget = field.getTarget();
					// A null or empty target keeps the field name as the column key.
					mapResponse.put(sTarget == null || sTarget.equals("") ? field.getName() : sTarget, oValue);
				}
				map = mapResponse;
			}
			listRecord.add(map);
		}
		return listRecord;
	}

	/**
	 * The fields of the object's class, then of its superclasses.
	 */
	private void putFields(Map map, Object o) {
		try {
			// Subclass fields are read before superclass fields; a superclass field with the same
			// name overwrites the subclass value.
			for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
				for (java.lang.reflect.Field field : c.getDeclaredFields()) {
					if (!Modifier.isStatic(field.getModifiers())) {
						// setAccessible lets private fields be read; without it field.get throws
						// IllegalAccessException.
						field.setAccessible(true);
						map.put(field.getName(), field.get(o));
					}
				}
			}
		} catch (IllegalAccessException e) {
			throw new WsRuntimeException(e);
		}
	}

	/**
	 * The value's label in the dict; with more "true" the value is several codes split by ",".
	 */
	private Object spell(Dict dict, Object oValue, String sMore) {
		// A null dict or value comes back unchanged and keeps its type; every other path returns a
		// String.
		if (dict == null || oValue == null) {
			return oValue;
		}
		// With more "true", "r,g" gives "red,green"; otherwise "r,g" is looked up as one code and
		// falls back to itself. Codes are not trimmed, so " g" differs from "g".
		String[] codes = "true".equals(sMore) ? oValue.toString().split(",") : new String[] { oValue.toString() };
		StringBuffer sLabel = new StringBuffer();
		for (String sCode : codes) {
			if (sLabel.length() > 0) {
				sLabel.append(',');
			}
			sLabel.append(dict.getLabel(sCode));
		}
		return sLabel.toString();
	}

	private void appendXml(StringBuffer sXML, List listRecord) {
		for (Object oRecord : listRecord) {
			sXML.append("<record>");
			if (oRecord instanceof Map) {
				for (Object o : ((Map) oRecord).entrySet()) {
					Map.Entry entry = (Map.Entry) o;
					// Keys become tag names without escaping; values are escaped, and null becomes
					// an empty element.
					sXML.append("<").append(entry.getKey()).append(">");
					sXML.append(escape(entry.getValue()));
					sXML.append("</").append(entry.getKey()).append(">");
				}
			} else {
				// A non-map record (JSON text) is written escaped as element content.
				sXML.append(escape(oRecord));
			}
			sXML.append("</record>");
		}
	}

	private StringBuffer getJson(List listRecord) {
		StringBuffer sJSON = new StringBuffer();
		for (Object oRecord : listRecord) {
			if (sJSON.length() > 0) {
				sJSON.append(',');
			}
			if (!(oRecord instanceof Map)) {
				// A non-map record is appended raw; this serves WS_TYPE_JSON results.
				sJSON.append(oRecord);
				continue;
			}
			JsonUtil.beginMap(sJSON);
			String sSep = "";
			for (Object o : ((Map) oRecord).entrySet()) {
				Map.Entry entry = (Map.Entry) o;
				// Every value is written as a quoted string of its toString, so numbers become
				// strings and null becomes "".
				JsonUtil.makePair(sJSON, String.valueOf(entry.getKey()), entry.getValue() == null ? "" : entry.getValue().toString(), sSep);
				sSep = ",";
			}
			JsonUtil.endMap(sJSON);
		}
		return sJSON;
	}

	private static String escape(Object oValue) {
		// A null here gives an empty string, unlike escapeXml, which writes "null".
		return oValue == null ? "" : FormatUtil.escapeXml(oValue.toString());
	}
}
